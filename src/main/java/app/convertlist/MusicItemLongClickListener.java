/*
 * Handles a long press on a music row by opening a small settings dialog with rename, delete and
 * cancel actions. Rename closes that dialog and opens a second one whose name field starts with
 * the row's title; its confirm button goes to RenameClickListener with the field, the position and
 * the dialog. Delete works on the row's path. From API 29 it only sends the local broadcast
 * "action_delete_music_by_q" with that path. Below 29 it removes the row from the adapter's items,
 * deletes the file, creates a media scanner for the path and broadcasts "reload_local_music" half
 * a second later.
 */
package app.convertlist;

import android.app.Dialog;
import android.graphics.Color;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;
import app.music.BroadcastHelper;
import app.music.DialogUtil;
import app.media.MediaStoreHelper;
import app.crypto.DensityUtils;
import files.FileUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Built per row; position indexes adapter.items when a button is pressed, not when the listener is
 * created.
 */
public class MusicItemLongClickListener implements View.OnLongClickListener {
    public final MusicConvertAdapter adapter;
    public final int position;
    public MusicItemLongClickListener(MusicConvertAdapter musicConvertAdapter, int position) {
        this.adapter = musicConvertAdapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        View dialogView = View.inflate(this.adapter.context, R.layout.new_dialog_local_music_setting, null);
        final TextView renameButton = (TextView) dialogView.findViewById(R.id.music_rename);
        final TextView deleteButton = (TextView) dialogView.findViewById(R.id.music_delete);
        final TextView cancelButton = (TextView) dialogView.findViewById(R.id.music_cancel);
        final Dialog settingsDialog = new Dialog(this.adapter.context);
        DialogUtil.setDialogContent(settingsDialog, dialogView, android.R.color.transparent);

        // The title divider is looked up by name and made transparent only if present, as for the
        // rename dialog below.
        int div_id = this.adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider_title = settingsDialog.findViewById(div_id);
        if (divider_title != null) {
            divider_title.setBackgroundColor(Color.TRANSPARENT);
        }

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog is dismissed before the rename dialog is built, so only one
                // of them is on screen.
                settingsDialog.dismiss();
                final MusicConvertAdapter adapter = MusicItemLongClickListener.this.adapter;
                final int position = MusicItemLongClickListener.this.position;
                View renameDialogView = View.inflate(adapter.context, R.layout.new_dialog_local_music_rename, null);
                final EditText rename_msg = (EditText) renameDialogView.findViewById(R.id.rename_msg);
                final TextView cancel = (TextView) renameDialogView.findViewById(R.id.cancel);
                final TextView confirm = (TextView) renameDialogView.findViewById(R.id.confirm);
                final Dialog renameDialog = new Dialog(adapter.context);
                DialogUtil.setDialogContent(renameDialog, renameDialogView, android.R.color.transparent);
                int div_id2 = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider_title2 = renameDialog.findViewById(div_id2);
                if (divider_title2 != null) {
                    divider_title2.setBackgroundColor(Color.TRANSPARENT);
                }
                // Prefilled with the current title. RenameClickListener receives the EditText
                // itself rather than a copy of its text, so whatever the user types before
                // confirming is available to it.
                rename_msg.setText(adapter.items.get(position).title);
                rename_msg.setFocusable(true);
                rename_msg.setFocusableInTouchMode(true);
                rename_msg.requestFocus();
                cancel.setOnClickListener(new DismissClickListener(MusicItemLongClickListener.this.adapter, renameDialog));
                confirm.setOnClickListener(new RenameClickListener(MusicItemLongClickListener.this.adapter, rename_msg, position, renameDialog));
                // Exceptions from showing or sizing are swallowed; the rename dialog then simply
                // does not appear.
                try {
                    renameDialog.show();
                    WindowManager.LayoutParams layoutParams = renameDialog.getWindow().getAttributes();
                    layoutParams.width = Math.round(DensityUtils.dpToPx(330f));
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    renameDialog.setCancelable(true);
                    renameDialog.setCanceledOnTouchOutside(false);
                    renameDialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e) {
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read before branching; on the pre-29 path this must happen before
                // items.remove, which shifts later rows down by one.
                final String musicPath = MusicItemLongClickListener.this.adapter.items.get(MusicItemLongClickListener.this.position).path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From API 29 the row stays in items here; removing it is left to whichever
                    // receiver handles this action.
                    Intent intent = new Intent("action_delete_music_by_q");
                    intent.putExtra("music_path", musicPath);
                    LocalBroadcastManager.getInstance(MusicItemLongClickListener.this.adapter.context).sendBroadcast(intent);
                } else {
                    MusicItemLongClickListener.this.adapter.items.remove(MusicItemLongClickListener.this.position);
                    FileUtils2.deleteFile(musicPath);
                    // Only the constructor of MediaStoreHelper.MediaScanner is called, with the
                    // deleted path, and no reference to it is kept.
                    new MediaStoreHelper.MediaScanner(MusicItemLongClickListener.this.adapter.context.getApplicationContext(), musicPath);
                    // new Handler() binds to the current thread's Looper, the main one for a
                    // click, and postDelayed runs the reload 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(MusicItemLongClickListener.this.adapter.context));
                        }
                    }, 500L); // Reload local music after the delete

                }
                // The settings dialog closes on both API paths once the delete request is made.
                settingsDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        // Failures while showing the settings dialog are swallowed in the same way as for the
        // rename dialog.
        try{
            settingsDialog.show();
            WindowManager.LayoutParams layoutParams = settingsDialog.getWindow().getAttributes();
            layoutParams.width = Math.round(DensityUtils.dpToPx(330f));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            settingsDialog.setCancelable(true);
            settingsDialog.setCanceledOnTouchOutside(false);
            settingsDialog.getWindow().setAttributes(layoutParams);
        }catch (Exception e){

        }

        // Returning true consumes the long press, so no ordinary click fires for the same touch.
        return true;
    }
}
