/*
 * Stands in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnErrorListener (not served
 * here): called when the document cannot be loaded.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
