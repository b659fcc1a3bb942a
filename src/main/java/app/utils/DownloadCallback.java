/*
 * Fired by DownloadTask before enqueueing, on failure, and with the saved path.
 */
package app.utils;

public interface DownloadCallback {
    void onPrepare();

    void onError(Throwable e);

    void onSuccess(String path);
}
