/*
 * Runnable that queries MediaStore for external videos, newest first, and collects the paths that
 * pass a duration and file-type filter. It then switches to the UI thread, replaces the host
 * fragment's path list, and either installs a fresh VideoAdapter or shows the empty tip. On any
 * exception it logs the error and, if the fragment still has an activity, shows the empty state.
 */
package app.compress.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.MediaStoreHelper;

import java.util.ArrayList;

public class VideoLoadTask implements Runnable {
    public final CompressListFragment host;

    public VideoLoadTask(CompressListFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            // Collected into a new list here; the shared list is replaced on the UI thread so that
            // running the task again replaces earlier results instead of appending to them.
            final ArrayList<String> foundPaths = new ArrayList<>();
            // If the fragment is detached, this is null and the next line throws, so control jumps
            // to the catch block, whose null check then skips all view updates.
            Context context = host.getActivity();
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data",
                    "_display_name", "date_added", "_id", "duration"},
                    null, null, "date_added DESC");
            // A null cursor leaves foundPaths empty, so the UI step shows the empty tip.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    cursor.getString(cursor.getColumnIndex("_display_name"));
                    cursor.getLong(cursor.getColumnIndex("date_added"));
                    // A row is kept if its duration is positive or if its path is not judged a
                    // video file; a row with duration 0 whose path is judged a video is dropped.
                    if (cursor.getLong(cursor.getColumnIndex("duration")) > 0 || !MediaStoreHelper.isVideoFile(path)) {
                        foundPaths.add(path);
                    }
                }
                cursor.close();
            }
            // Views may only be touched on the UI thread, so all host fields and views are updated
            // inside this posted block.
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.videoPaths.clear();
                    host.videoPaths.addAll(foundPaths);
                    if (host.videoPaths.size() > 0) {
                        // videoCount is only updated when videos were found; with none, it keeps
                        // its earlier value.
                        host.videoCount = host.videoPaths.size();
                        // VideoAdapter is an inner class of the fragment, so it has to be created
                        // through the host instance.
                        host.adapter = host.new VideoAdapter();
                        host.recyclerView.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
                        host.recyclerView.setAdapter(host.adapter);
                        host.recyclerView.setVisibility(View.VISIBLE);
                        host.loadingView.stop();
                        host.loadingView.setVisibility(View.GONE);
                        host.emptyTipView.setVisibility(View.GONE);
                    } else {
                        host.emptyTipView.setVisibility(View.VISIBLE);
                        host.recyclerView.setVisibility(View.GONE);
                        host.loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Log.w("VideoLoadTask", "Loading videos failed", e);
            // Read again here because the fragment may have lost its activity by the time the
            // error occurred.
            final Activity activity = host.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        host.emptyTipView.setVisibility(View.VISIBLE);
                        host.recyclerView.setVisibility(View.GONE);
                        host.loadingView.stop();
                        host.loadingView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
