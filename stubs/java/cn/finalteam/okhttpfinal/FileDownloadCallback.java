/*
 * Stands in for OkHttpFinal's cn.finalteam.okhttpfinal.FileDownloadCallback (not served here): what
 * HttpRequest.download reports, on the main thread.
 */
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
    public void onStart() {
    }

    /** progress in percent, networkSpeed in bytes per second. */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
