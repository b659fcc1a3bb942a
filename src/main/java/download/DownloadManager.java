/*
 * A shared single instance that creates a new, untracked DownloadTask for each URL.
 */
package download;

public class DownloadManager {
    public static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }
}
