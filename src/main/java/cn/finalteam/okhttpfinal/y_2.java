/*
 * Builds a query URL by appending name=value pairs from a list of r_2 to a base string, optionally
 * URL-encoding each key and value as UTF-8.
 */
package cn.finalteam.okhttpfinal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class y_2 {

  public static String a(String actionName, List<r_2> listParams, boolean isEncoder){
    StringBuffer sb = new StringBuffer();
    sb.append(actionName);
    // The '?' is added only if the base lacks one and the list is non-empty, so an empty list
    // returns the base unchanged.
    if(sb.indexOf("?", 0) < 0 && listParams.size() > 0){
      sb.append("?");
    }
    int index = 0;
    for(r_2 basicNVP: listParams){
      String key = basicNVP.b();
      String value = basicNVP.c();
      if (isEncoder) {
        try {
          key = URLEncoder.encode(key, "UTF-8");
          value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      sb.append(key).append("=").append(value);
      // Separators go only between pairs: base "u" with [(a,1),(b,2)] gives "u?a=1&b=2".
      if(index + 1 != listParams.size()) sb.append("&");
      index++;
    }

    return sb.toString();
  }
}
