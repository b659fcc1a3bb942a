/*
 * Downloads one URL through the system DownloadManager into the app's external Downloads
 * directory, or a cache directory when that is unavailable, and reports the outcome to an optional
 * DownloadCallback. start builds the request, records filePath, enqueues it and registers the
 * receiver. On each completion broadcast the receiver looks up the stored downloadId and calls the
 * callback. setCallback has to be called before start for onPrepare to be seen.
 */
package app.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadTask {
    public Context context;
    public String url;
    public String fileName;
    public String filePath;
    public long downloadId;
    public DownloadManager downloadManager;
    public DownloadCallback callback;
    /**
     * 下载广播接收者
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // The cursor is closed after every broadcast. The receiver stays registered while the
            // download is still pending, running or paused, and goes once it ended or was removed.
            Cursor c = downloadManager.query(query);
            // When the row is missing, no callback is made.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                        context.unregisterReceiver(receiver);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        if (callback != null) {
                            callback.onError(new Exception("下载失败"));
                        }
                        context.unregisterReceiver(receiver);
                        break;
                }
            } else {
                context.unregisterReceiver(receiver);
            }
            c.close();
        }
    };

    public DownloadTask(Context context, String url) {
        // The file name defaults to the last URL path segment, without its query string.
        this(context, url, getFileNameFromUrl(url));
    }

    public DownloadTask(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * start the download task
     */
    public void start() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //在通知栏中显示，默认就是显示的
        request.setAllowedOverRoaming(true);     //漫游网络是否可以下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(fileName);
        request.setDescription("文件正在下载中......");
        request.setVisibleInDownloadsUi(true);

        //应用外部存储的Download目录，不可用时使用缓存目录
        File targetFile = getTargetFile(context);
        // filePath is taken from the same File passed as the destination, so the path given to
        // onSuccess is where the file is written.
        request.setDestinationUri(Uri.fromFile(targetFile));
        filePath = targetFile.getAbsolutePath();

        //获取DownloadManager
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        //将下载请求加入下载队列
        if (downloadManager != null) {
            // onPrepare runs before enqueue and only when the manager was obtained.
            if (callback != null) {
                callback.onPrepare();
            }
            // downloadId has to be set before a completion broadcast is handled, because the
            // receiver filters its query by it.
            downloadId = downloadManager.enqueue(request);
        }
        //注册下载广播
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Uses the fileName field; resolveFile repeats the same lookup for a name passed in, so both
     * give the same path for the same name.
     */
    public final File getTargetFile(Context context) {
        File targetFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (targetFile != null) {
            return new File(targetFile, fileName);
        }
        String cachePath = cn.galvelor.app.BaseMainApplication.getDiskCacheDir(context);
        targetFile = new File(cachePath);
        // The cache directory is created if missing, so the returned file's parent exists.
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return new File(targetFile, fileName);
    }

    /**
     * set the download result callback
     */
    public DownloadTask setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public static File resolveFile(Context context, String fileName) {
        File targetFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (targetFile != null) {
            return new File(targetFile, fileName);
        }
        String cachePath = cn.galvelor.app.BaseMainApplication.getDiskCacheDir(context);
        targetFile = new File(cachePath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return new File(targetFile, fileName);
    }

    public static final String getFileNameFromUrl(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        int endIndex = name.indexOf("?") == -1 ? name.length() : name.indexOf("?");
        return name.substring(0, endIndex);
    }
}
