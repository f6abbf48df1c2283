// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class VideoMediaQuery {
    private static final String TAG = "VideoMediaQuery";

    /** The device's videos, newest first, from offset on, at most limit of them. */
    @WorkerThread
    public static List<VideoMedia> queryVideos(Context context, int offset, int limit) {
        List<VideoMedia> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null && limit > 0 && cursor.moveToPosition(offset)) {
                do {
                    videos.add(new VideoMedia(cursor.getString(0), cursor.getString(1)));
                } while (videos.size() < limit && cursor.moveToNext());
            }
        } catch (RuntimeException e) {
            // SecurityException without the storage permission.
            Log.w(TAG, "queryVideos: " + e);
        }
        return videos;
    }
}
