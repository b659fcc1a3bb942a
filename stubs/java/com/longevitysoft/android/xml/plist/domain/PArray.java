/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PArray (not served
 * here): an <array> of values.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

public class PArray extends PListObject {
    private final List<PListObject> items = new ArrayList<>();

    public void add(PListObject item) {
        items.add(item);
    }

    public PListObject get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
