/*
 * Stands in for ZLoading's com.zyao89.view.zloading.ZLoadingTextView (not served here): its text
 * with moving dots, tinted by setColorFilter.
 */
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;

public class ZLoadingTextView extends ZLoadingView {
    public ZLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        setImageDrawable(new LoadingDrawable(text, getResources().getDisplayMetrics().density));
    }
}
