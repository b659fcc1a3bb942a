/*
 * Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PListObject (not
 * served here): any value of a plist tree.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
