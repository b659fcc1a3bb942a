/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PList (not served
 * here): a parsed document and its root value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PList {
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
