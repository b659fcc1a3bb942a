/*
 * Holds one poem entry read from a plist Dict, plus a memorised flag kept in the app's
 * SharedPreferences. The constructor reads the text fields through readString and loads the flag
 * stored under the key title + "-" + writer. setHasBeiSong writes the flag back under that same
 * key. Setting title or writer later changes the key that later writes use, but not the flag
 * already loaded.
 */
package com.galvofen.gaokao.ShiCi.Data;

import android.content.SharedPreferences;

import com.galvofen.gaokao.MainApplication;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PString;
import com.longevitysoft.android.xml.plist.domain.PTrue;

import java.io.Serializable;

public class ShiCiData implements Serializable {
  private String title;
  private String writer;
  private String content;
  private String yiwen;
  /**
   * Not read from the Dict, so it stays false until setCenter is called.
   */
  private boolean isCenter;
  private boolean isShi;
  private boolean hasBeiSong;

  public ShiCiData(Dict dict) {
    this.title = readString(dict, "title");
    this.writer = readString(dict, "writer");
    this.content = readString(dict, "content");
    this.yiwen = readString(dict, "yiwen");
    // True only when the node is a PTrue; a missing key or any other node gives false.
    this.isShi = dict.getConfigurationObject("isShi") instanceof PTrue;
    // Built from the raw fields, which may still contain line breaks. For example, title "A" and
    // writer "B" give the key "A-B".
    String key = this.title + "-" + this.writer;
    SharedPreferences preferences = MainApplication.getInstance().getPreferences();
    this.hasBeiSong = preferences.getBoolean(key, false);
  }

  public final String readString(Dict dict, String key) {
    PString contentNode = dict.getConfiguration(key);
    if (null != contentNode) {
      // Turns literal backslash-n sequences in the plist text into real line breaks; a missing key
      // yields an empty string.
      return contentNode.getValue().replace("\\n", "\n");
    }
    return "";
  }

  public String getContent() {
    return content;
  }

  public String getTitle() {
    // Line breaks are stripped only for display, so this can differ from the title used in the
    // preference key.
    return title.replace("\n", "");
  }

  public String getWriter() {
    return writer.replace("\n", "");
  }

  public String getYiwen() {
    return yiwen;
  }

  public boolean isCenter() {
    return isCenter;
  }

  public boolean isHasBeiSong() {
    return hasBeiSong;
  }

  public boolean isShi() {
    return isShi;
  }

  public void setCenter(boolean center) {
    isCenter = center;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setHasBeiSong(boolean hasBeiSong) {
    this.hasBeiSong = hasBeiSong;
    // Uses the same key format as the constructor, so the flag is found the next time this entry
    // is built.
    String key = title + "-" + writer;
    SharedPreferences preferences = MainApplication.getInstance().getPreferences();
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, hasBeiSong);
    editor.apply();
    editor.commit();
  }

  public void setShi(boolean shi) {
    isShi = shi;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setWriter(String writer) {
    this.writer = writer;
  }

  public void setYiwen(String yiwen) {
    this.yiwen = yiwen;
  }
}
