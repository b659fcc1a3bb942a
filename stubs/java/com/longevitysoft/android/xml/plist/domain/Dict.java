/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.Dict (not served
 * here): a <dict> of keyed values.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {
    private final Map<String, PListObject> configMap = new LinkedHashMap<>();

    public void putConfig(String key, PListObject value) {
        configMap.put(key, value);
    }

    /** The text value under key, or null. */
    public PString getConfiguration(String key) {
        return (PString) configMap.get(key);
    }

    public PArray getConfigurationArray(String key) {
        return (PArray) configMap.get(key);
    }

    public PListObject getConfigurationObject(String key) {
        return configMap.get(key);
    }
}
