/*
 * Stands in for ZLoading's com.zyao89.view.zloading.Z_TYPE (not served here): the loading styles
 * the app asks for.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
