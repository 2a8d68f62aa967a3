package com.brarivel.quickvideo.ralvevel.download;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs off the UI thread: refills the screen's list with the downloaded videos (the media store's
 * "Downloaded_" videos whose files are there, newest first), then shows the list or the empty tip.
 */
public class VideoListLoader implements Runnable {
    public final DownloadDetailActivity activity;

    public VideoListLoader(DownloadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).getName().startsWith("Downloaded_") && !paths.contains(path)
                        && new File(path).exists()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.videoPaths = paths;
                activity.videoCount = paths.size();
                activity.loadingView.stop();
                activity.loadingView.setVisibility(View.GONE);
                if (paths.size() > 0) {
                    activity.videoAdapter = activity.new VideoListAdapter(null);
                    activity.videoList.setLayoutManager(new LinearLayoutManager(activity));
                    activity.videoList.setAdapter(activity.videoAdapter);
                    activity.videoList.setVisibility(View.VISIBLE);
                    activity.noVideoTips.setVisibility(View.GONE);
                } else {
                    activity.videoList.setVisibility(View.GONE);
                    activity.noVideoTips.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
