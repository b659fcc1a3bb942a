/*
 * Stands in for OkHttpFinal's cn.finalteam.okhttpfinal.HttpRequest (not served here): download over
 * okhttp into a file, reporting start, progress and the outcome on the main thread.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        callback.onStart();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean done = false;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        save(body, target, callback);
                        done = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainHandler.post(done ? callback::onDone : callback::onFailure);
            }
        });
    }

    private static void save(ResponseBody body, File target, final FileDownloadCallback callback) throws IOException {
        long total = body.contentLength();
        long start = SystemClock.elapsedRealtime();
        long read = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                read += n;
                final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final long speed = read * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                    mainHandler.post(() -> callback.onProgress(percent, speed));
                }
            }
        }
    }
}
