/*
 * Spots screenshots by watching external image changes and checking only the newest image added
 * since start. The ContentResolver calls onChange on the main looper; each call queries the newest
 * row, skips images older than start, and reports a path once when its display name has a
 * screenshot keyword. The call order is start, then any number of changes, then stop.
 */
package com.galvofen.gaokao.Res;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the image store and reports each new image whose name looks like a screenshot.
 */
public class ScreenshotObserver extends ContentObserver {

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    private final Context context;
    private ScreenshotListener listener;
    /**
     * The last path reported, so the several change notifications one image can cause give only
     * one report.
     */
    private String lastPath;
    /**
     * In seconds, to match the MediaStore DATE_ADDED column.
     */
    private long startTime;

    public ScreenshotObserver(Context context) {
        // The main looper handler makes onChange, and so the listener, run on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        startTime = System.currentTimeMillis() / 1000;
        // true also delivers changes on descendant URIs of the image collection.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Only the newest row is checked; an image added before start is ignored, so an old
            // screenshot does not fire.
            if (cursor == null || !cursor.moveToFirst() || cursor.getLong(2) < startTime) {
                return;
            }
            // Falls back to the display name when the file path column is null.
            String path = cursor.getString(0) != null ? cursor.getString(0) : cursor.getString(1);
            // Lowercased so an English keyword matches whatever its case.
            String name = String.valueOf(cursor.getString(1)).toLowerCase();
            if (!path.equals(lastPath) && (name.contains("screenshot") || name.contains("截屏") || name.contains("截图"))) {
                lastPath = path;
                if (listener != null) {
                    listener.onScreenshot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
