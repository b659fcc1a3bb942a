/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PFalse (not served
 * here): a <false/> value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PFalse extends PListObject {
}
