/*
 * Callbacks for a download's lifecycle; DownloadTask in this package calls progress, completed and
 * error.
 */
package download;

public interface DownloadListener {
    void warn(DownloadTask task);

    void paused(DownloadTask task, int soFarBytes, int totalBytes);

    void pending(DownloadTask task, int soFarBytes, int totalBytes);

    void progress(DownloadTask task, int soFarBytes, int totalBytes);

    void connected(DownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes);

    void completed(DownloadTask task);

    void error(DownloadTask task, Throwable e);
}
