/*
 * Long-press handler for a local music row that opens a small settings dialog with rename, delete
 * and cancel actions. Rename closes that dialog and opens a second one whose edit box starts out
 * holding the song's title; its cancel button uses DismissDialogListener and its confirm button
 * uses RenameClickListener. On Android 10 and later, delete broadcasts a request that carries the
 * file path. On older versions it removes the item, deletes the file, passes the path to a
 * MediaScanner and broadcasts a reload half a second later. Both dialogs are 330dp wide, centred
 * vertically, and close on back but not on a touch outside them.
 */
package app.music;

import android.app.Dialog;
import android.graphics.Color;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarivel.quickvideo.ralvevel.R;

import app.media.MediaStoreHelper;
import app.crypto.DensityUtils;
import files.FileUtils2;

public class MusicItemLongClickListener implements View.OnLongClickListener {
    public final MusicAdapter adapter;
    public final int position;

    public MusicItemLongClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Inflated with no parent, because the dialog supplies the container.
        View settingsLayout = View.inflate(this.adapter.activity, R.layout.new_dialog_local_music_setting, null);

        TextView renameText = (TextView) settingsLayout.findViewById(R.id.music_rename);
        TextView deleteText = (TextView) settingsLayout.findViewById(R.id.music_delete);
        TextView closeText = (TextView) settingsLayout.findViewById(R.id.music_cancel);

        Dialog settingsDialog = new Dialog(this.adapter.activity);
        // A transparent window background lets the layout's own background show.
        DialogUtil.setDialogContent(settingsDialog, settingsLayout, android.R.color.transparent);

        // Looks up the platform title divider by its resource name and makes it transparent; when
        // the dialog has no such view the result is null and nothing is changed.
        View dividerView = settingsDialog.findViewById(this.adapter
                .activity.getResources().getIdentifier("android:id/titleDivider", null, null));

        if (dividerView != null) {
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }

        renameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings dialog closes before the rename dialog opens, so only one dialog is
                // on screen.
                settingsDialog.dismiss();
                final MusicAdapter adapter = MusicItemLongClickListener.this.adapter;
                final int position = MusicItemLongClickListener.this.position;

                View musicLayout = View.inflate(adapter.activity, R.layout.new_dialog_local_music_rename, null);

                EditText renameEdit = (EditText) musicLayout.findViewById(R.id.rename_msg);
                TextView cancelText = (TextView) musicLayout.findViewById(R.id.cancel);
                TextView confirmText = (TextView) musicLayout.findViewById(R.id.confirm);

                Dialog musicDialog = new Dialog(adapter.activity);
                DialogUtil.setDialogContent(musicDialog, musicLayout, android.R.color.transparent);

                View dividerView = musicDialog.findViewById(adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (dividerView != null) {
                    dividerView.setBackgroundColor(Color.TRANSPARENT);
                }

                // The field starts out holding the current title and takes focus, so the user
                // edits the name in place.
                renameEdit.setText(adapter.items.get(position).title);
                renameEdit.setFocusable(true);
                renameEdit.setFocusableInTouchMode(true);
                renameEdit.requestFocus();

                cancelText.setOnClickListener(new DismissDialogListener(adapter, musicDialog));
                // RenameClickListener receives the edit box, the row position and the dialog it
                // belongs to.
                confirmText.setOnClickListener(new RenameClickListener(adapter, renameEdit, position, musicDialog));

                try {
                    WindowManager.LayoutParams params;
                    // The dialog is shown first and its window attributes are adjusted afterwards;
                    // any exception in this block is ignored.
                    musicDialog.show();

                    Window window = musicDialog.getWindow();
                    params = window.getAttributes();

                    // Width is 330dp converted to pixels.
                    params.width = Math.round(DensityUtils.dpToPx(330.0f));
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;

                    // Back dismisses the dialog; a touch outside it does not.
                    musicDialog.setCancelable(true);
                    musicDialog.setCanceledOnTouchOutside(false);

                    musicDialog.getWindow().setAttributes(params);
                } catch (Exception unused) { }
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The path is read before any removal, because removing the item shifts the rows
                // that follow it.
                String musicPath = adapter.items.get(position).path;

                // On Android 10 (Q) and later, the deletion is handed off through a local
                // broadcast named action_delete_music_by_q that carries the path, and the list is
                // not changed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent("action_delete_music_by_q");
                    intent.putExtra("music_path", musicPath);
                    LocalBroadcastManager.getInstance(adapter.activity).sendBroadcast(intent);
                } else {
                    // The item is taken out of the list first, then its file is deleted from
                    // storage.
                    adapter.items.remove(position);
                    FileUtils2.deleteFile(musicPath);

                    new MediaStoreHelper.MediaScanner(adapter.activity.getApplicationContext(), musicPath);
                    // The reload_local_music broadcast goes out 500 ms later, through a Handler
                    // bound to the thread that handles the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                        }
                    }, 500);
                }
                // The settings dialog closes after either delete path.
                settingsDialog.dismiss();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                settingsDialog.dismiss();
            }
        });

        try {
            WindowManager.LayoutParams params;
            // The settings dialog uses the same show-then-size steps and the same 330dp width as
            // the rename dialog.
            settingsDialog.show();

            Window window = settingsDialog.getWindow();
            params = window.getAttributes();

            params.width = Math.round(DensityUtils.dpToPx(330.0f));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;

            settingsDialog.setCancelable(true);
            settingsDialog.setCanceledOnTouchOutside(false);

            settingsDialog.getWindow().setAttributes(params);
        } catch (Exception unused) { }

        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
