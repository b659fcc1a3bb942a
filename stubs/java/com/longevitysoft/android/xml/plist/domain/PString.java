/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PString (not served
 * here): a text value. The stand-in also keeps <integer>, <real>, <date> and <data> values as their text.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PString extends PListObject {
    private final String value;

    public PString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
