/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.PListXMLHandler (not
 * served here): a SAX handler that builds the PList tree of <dict>, <array>, <key>, text values and
 * <true/>/<false/>.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PArray;
import com.longevitysoft.android.xml.plist.domain.PFalse;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PString;
import com.longevitysoft.android.xml.plist.domain.PTrue;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
    private PList plist;
    private final Deque<PListObject> open = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = new PList();
        open.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("dict".equals(qName) || "array".equals(qName)) {
            PListObject container = "dict".equals(qName) ? new Dict() : new PArray();
            attach(container);
            open.push(container);
        } else if ("true".equals(qName)) {
            attach(new PTrue());
        } else if ("false".equals(qName)) {
            attach(new PFalse());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("dict".equals(qName) || "array".equals(qName)) {
            open.pop();
        } else if ("key".equals(qName)) {
            key = text.toString();
        } else if ("string".equals(qName) || "integer".equals(qName) || "real".equals(qName)
                || "date".equals(qName) || "data".equals(qName)) {
            attach(new PString(text.toString()));
        }
    }

    private void attach(PListObject value) {
        PListObject parent = open.peek();
        if (parent instanceof Dict) {
            ((Dict) parent).putConfig(key, value);
        } else if (parent instanceof PArray) {
            ((PArray) parent).add(value);
        } else {
            plist.setRootElement(value);
        }
    }
}
