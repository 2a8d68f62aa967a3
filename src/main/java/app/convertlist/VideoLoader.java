/*
 * Runs off the UI thread to query the media store's external video table, newest first by date
 * added, and collects the data paths that pass a MediaStoreHelper check. The results are handed to
 * the main thread, which swaps them into the fragment's videoPaths. It then either builds a fresh
 * VideoAdapter and shows the list, or shows the empty-tips view; the loading view is hidden in
 * both cases. Any exception thrown while querying or posting shows the empty state instead,
 * provided the fragment still has an activity.
 */
package app.convertlist;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoLoader implements Runnable {

    public final ConvertListFragment fragment;
    public VideoLoader(ConvertListFragment fragment) {this.fragment = fragment;}

    @Override
    public void run() {
        try {
            // Collected into a new list here; the shared list is replaced on the main thread so that
            // a repeated load replaces it instead of adding duplicate paths.
            final List<String> foundPaths = new ArrayList<>();
            // Find video and output result
            Cursor cursor = fragment.getActivity().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,  new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor leaves foundPaths empty, so the UI step shows the empty-tips view.
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    // Every column read here is in the query's projection, so getColumnIndex finds
                    // each of them.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                    if (!MediaStoreHelper.isVideoFile(path)) {
                        foundPaths.add(path);
                    }
                }
                cursor.close();
            }

            // Views may only be touched on the main thread, so the list swap and visibility
            // changes are posted there.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.videoPaths.clear();
                    fragment.videoPaths.addAll(foundPaths);
                    // videoCount is updated only when paths were found; an empty result leaves its
                    // previous value.
                    if (fragment.videoPaths.size() > 0) {
                        fragment.videoCount = fragment.videoPaths.size();
                        // VideoAdapter is an inner class bound to this fragment, and a new one is
                        // created on every load that finds paths.
                        fragment.adapter = fragment.new VideoAdapter();
                        fragment.videoListView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false));
                        fragment.videoListView.setAdapter(fragment.adapter);
                        fragment.videoListView.setVisibility(View.VISIBLE);
                        fragment.loadingView.stop();
                        fragment.loadingView.setVisibility(View.GONE);
                        fragment.emptyTipsView.setVisibility(View.GONE);
                    } else {
                        fragment.emptyTipsView.setVisibility(View.VISIBLE);
                        fragment.videoListView.setVisibility(View.GONE);
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("VideoLoader", "Failed to load videos", e);
            // A detached fragment has no activity, so in that case the error is only logged.
            final Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.emptyTipsView.setVisibility(View.VISIBLE);
                        fragment.videoListView.setVisibility(View.GONE);
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
