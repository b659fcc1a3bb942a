/*
 * Stands in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener (not served
 * here): called when the page shown changes (page is zero-based).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
