/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PTrue (not served
 * here): a <true/> value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PTrue extends PListObject {
}
