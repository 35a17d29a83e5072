/*
 * Queries MediaStore on a new thread and builds MediaModel items, sorted by date added with the
 * newest first. The finished list is posted back through the activity's UI thread.
 */
package com.zendetix.photograph.translate.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendetix.photograph.translate.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the device's images, videos and audio from MediaStore, newest first. The query runs off
 * the main thread and the list comes back on it.
 */
public final class MediaLoader {

    private MediaLoader() {
    }

    public static void loadImage(Activity activity, MediaCallback callback) {
        // The flags follow MediaModel's values: 0 for images here, 2 for video and 1 for audio.
        load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, callback);
    }

    public static void loadVideo(Activity activity, MediaCallback callback) {
        load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback);
    }

    public static void loadAudio(Activity activity, MediaCallback callback) {
        load(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, callback);
    }

    // flag 0 is an image, which has no duration
    private static void load(Activity activity, Uri uri, int flag, MediaCallback callback) {
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // Images ask only for the file path. Audio and video also ask for the duration, which
            // becomes column index 1.
            String[] projection = flag == 0
                    ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // A null cursor yields an empty list, and the callback still runs with it.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String duration = flag == 0 ? "" : formatDuration(cursor.getLong(1));
                    list.add(new MediaModel(cursor.getString(0), flag, duration));
                }
                cursor.close();
            }
            // The callback always runs on the main thread, even when the list is empty.
            activity.runOnUiThread(() -> callback.onLoaded(list));
        }).start();
    }

    // 毫秒转为 分:秒
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // The minutes are not wrapped into hours. For example, 125000 ms is 125 s and gives
        // "02:05", while 3725000 ms gives "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface MediaCallback {
        void onLoaded(ArrayList<MediaModel> mediaList);
    }
}
