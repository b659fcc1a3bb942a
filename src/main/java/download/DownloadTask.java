/*
 * A single HTTP download, set up through chained setters and run by start. Set the path and the
 * listener before start; the callbacks run on the HTTP client's thread, not the caller's.
 */
package download;

import app.utils.AppHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fetches url into path on okhttp's thread; the listener hears progress (when the length is
 * known), then completed or error.
 */
public class DownloadTask {
    public String url;
    public String path;
    public DownloadListener listener;

    public DownloadTask(String url) {
        this.url = url;
    }

    /**
     * Returns this so setPath and setListener can be chained after DownloadManager.create.
     */
    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        AppHelper.newCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.error(DownloadTask.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status is reported as an IOException carrying the code, and no file is
                // opened.
                if (!response.isSuccessful()) {
                    listener.error(DownloadTask.this, new IOException("HTTP " + response.code()));
                    return;
                }
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(path)) {
                    // An unknown length is -1, so no progress callbacks follow.
                    int total = (int) response.body().contentLength();
                    int soFar = 0;
                    byte[] buffer = new byte[8192];
                    // Each read moves at most 8192 bytes. For example, a 20000-byte body gives
                    // progress at 8192, 16384 and then 20000 when the reads fill the buffer.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        soFar += n;
                        if (total > 0) {
                            listener.progress(DownloadTask.this, soFar, total);
                        }
                    }
                } catch (IOException e) {
                    listener.error(DownloadTask.this, e);
                    return;
                }
                // Called after try-with-resources has closed the file, so the bytes are written
                // out by then.
                listener.completed(DownloadTask.this);
            }
        });
    }
}
