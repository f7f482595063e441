// Small replacement for the ShotWatch library, written for this project: not the real library.
package com.abangfadli.shotwatch;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches MediaStore images while registered; when the newest image's path or name contains
 * "screenshot", the listener is called once for it, on the main thread.
 */
public class ShotWatch {

    public interface Listener {
        void onScreenShotTaken(ScreenshotData screenshotData);
    }

    private final ContentResolver contentResolver;
    private final Listener listener;
    private final ContentObserver observer;
    private String lastSeen;

    public ShotWatch(ContentResolver contentResolver, Listener listener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkNewestImage();
            }
        };
    }

    public void register() {
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        contentResolver.unregisterContentObserver(observer);
    }

    private void checkNewestImage() {
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(0);
            String path = cursor.getString(1);
            String text = (name + " " + path).toLowerCase();
            // MediaStore reports one new image several times; each is told once.
            if (text.contains("screenshot") && !text.equals(lastSeen)) {
                lastSeen = text;
                listener.onScreenShotTaken(new ScreenshotData(name, path));
            }
        } finally {
            cursor.close();
        }
    }
}
