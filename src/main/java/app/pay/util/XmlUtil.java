/*
 * Converts an XML message into a map from the names of the root's child elements to their values.
 * Leaf children map to their normalized text, and children with nested elements map to XML text
 * rebuilt by the recursive toXml.
 */
package app.pay.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

public class XmlUtil {
    public static Map parseXmlToMap(String str) throws JDOMException, IOException {
        // Rewrites the first encoding declaration to UTF-8 so that it matches the UTF-8 bytes
        // handed to the parser below.
        String replaceFirst = str.replaceFirst("encoding=\"[^\"]*\"", "encoding=\"UTF-8\"");
        // An empty input string returns null instead of a map.
        if (replaceFirst == null || "".equals(replaceFirst)) {
            return null;
        }
        HashMap hashMap = new HashMap();
        InputStream byteArrayInputStream = new ByteArrayInputStream(replaceFirst.getBytes("UTF-8"));
        SAXBuilder saxBuilder = new SAXBuilder();
        // External entities resolve to nothing so they cannot read local files or remote URLs.
        saxBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // Only the root's direct children become keys, and a repeated child name keeps its last
        // value; for <xml><a> 1 </a><b><c>x</c></b></xml> the map is {a="1", b="<c>x</c>"}.
        for (Element element : saxBuilder.build(byteArrayInputStream).getRootElement().getChildren()) {
            String name = element.getName();
            List<Element> children = element.getChildren();
            if (children.isEmpty()) {
                hashMap.put(name, element.getTextNormalize());
            } else {
                hashMap.put(name, toXml(children));
            }
        }
        byteArrayInputStream.close();
        return hashMap;
    }

    // Writes each element as <name>children text</name>.
    public static String toXml(List list) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!list.isEmpty()) {
            for (Element element : (List<Element>) list) {
                String name = element.getName();
                String textNormalize = element.getTextNormalize();
                List<Element> children = element.getChildren();
                // Attributes are dropped, and the element's own text is written after its children
                // wherever it stood in the source.
                stringBuffer.append("<" + name + ">");
                if (!children.isEmpty()) {
                    stringBuffer.append(toXml(children));
                }
                stringBuffer.append(textNormalize);
                stringBuffer.append("</" + name + ">");
            }
        }
        return stringBuffer.toString();
    }
}
