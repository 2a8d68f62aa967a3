/*
 * Handles the Delete option in the dialog built by VideoOptionsLongClickListener, in the same way
 * as AltDeleteClickListener. From API 29 it only broadcasts action_delete_video_by_q locally with
 * video_path and leaves the work to a receiver. Before API 29 it drops the entry from videoPaths,
 * deletes and rescans the file, and RefreshListRunnable reloads the list 500 ms later.
 */
package app.convertlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.media.MediaStoreHelper;
import files.FileUtils2;

public class DeleteClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final VideoOptionsLongClickListener listener;

    @Override
    public void onClick(View view) {
        // The path is taken before removal, because removing the entry shifts the list.
        String path = this.listener.adapter.fragment.videoPaths.get(this.listener.position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent("action_delete_video_by_q");
            intent.putExtra("video_path", path);
            LocalBroadcastManager.getInstance(this.listener.adapter.fragment.getActivity()).sendBroadcast(intent);
        } else {
            this.listener.adapter.fragment.videoPaths.remove(this.listener.position);
            FileUtils2.deleteFile(path);
            new MediaStoreHelper.MediaScanner(this.listener.adapter.fragment.getActivity().getApplicationContext(), path);
            // The reload resets videoCount and the adapter, which this handler leaves untouched.
            new Handler().postDelayed(new RefreshListRunnable(this), 500);
        }
        this.dialog.dismiss();
    }

    public DeleteClickListener(VideoOptionsLongClickListener videoOptionsLongClickListener, Dialog dialog) {
        this.listener = videoOptionsLongClickListener;
        this.dialog = dialog;
    }
}
