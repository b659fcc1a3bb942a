/*
 * Stands in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageErrorListener (not served
 * here): called when a page cannot be shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
