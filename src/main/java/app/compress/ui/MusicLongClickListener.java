/*
 * Shows a settings dialog on a long press of a song row, offering rename, delete and cancel.
 * Rename closes that dialog and opens a second one with an edit field, whose confirm button is
 * handled by RenameConfirmListener with the same adapter and position. Delete acts on
 * adapter.items at the stored position: on API 29 and up it only sends a local broadcast, and on
 * older versions it removes the row and file itself, then asks for a list reload. Both dialogs are
 * sized to 330 dp wide and centred vertically after being shown.
 */
package app.compress.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.media.MediaStoreHelper;
import app.music.BroadcastHelper;
import app.music.DialogUtil;
import com.brarivel.quickvideo.ralvevel.R;
import app.crypto.DensityUtils;
import files.FileUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MusicLongClickListener implements View.OnLongClickListener {
        /**
         * Supplies the activity used for dialogs and broadcasts, and the items list read by rename
         * and delete.
         */
        public final MusicCompressAdapter adapter;
        /**
         * Row index captured when the listener is made; rename and delete both read adapter.items
         * at this index.
         */
        public final int position;
    public MusicLongClickListener(MusicCompressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog is built fresh on every long press.
        View dialogView = View.inflate(this.adapter.activity, R.layout.new_dialog_local_music_setting, null);

        final TextView rename = (TextView) dialogView.findViewById(R.id.music_rename);
        final TextView delete =  (TextView)dialogView.findViewById(R.id.music_delete);
        final TextView cancel = (TextView)dialogView.findViewById(R.id.music_cancel);

        final Dialog dialog = new Dialog(this.adapter.activity);

        DialogUtil.setDialogContent(dialog, dialogView, android.R.color.transparent);
        // The platform title divider may be absent, so it is made transparent only when found.
        View divider = dialog.findViewById(this.adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        rename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // The settings dialog is closed before the rename dialog is built, so only one is
                // on screen.
                dialog.dismiss();

                View renameView = View.inflate(adapter.activity, R.layout.new_dialog_local_music_rename, null);
                final EditText renamer = (EditText)renameView.findViewById(R.id.rename_msg);
                final TextView renameCancel = (TextView)renameView.findViewById(R.id.cancel);
                final TextView renameConfirm = (TextView)renameView.findViewById(R.id.confirm);

                final Dialog renameDialog = new Dialog(adapter.activity);

                DialogUtil.setDialogContent(renameDialog, renameView, android.R.color.transparent);
                View divider = renameDialog.findViewById(adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }

                // The edit field starts with the current title and takes focus for editing.
                renamer.setText(adapter.items.get(position).title);
                renamer.setFocusable(true);
                renamer.setFocusableInTouchMode(true);
                renamer.requestFocus();

                // Cancel only dismisses the rename dialog.
                renameCancel.setOnClickListener(new DismissListener(adapter, renameDialog));
                // RenameConfirmListener receives the edit field itself, not its text, so it reads
                // whatever is typed when confirm is pressed.
                renameConfirm.setOnClickListener(new RenameConfirmListener(adapter, renamer, position, renameDialog));
                // Errors from showing or resizing the rename dialog are caught and ignored.
                try {
                    renameDialog.show();
                    WindowManager.LayoutParams tParams = renameDialog.getWindow().getAttributes();
                    tParams.width = Math.round(DensityUtils.dpToPx(330));
                    tParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    tParams.gravity = Gravity.CENTER_VERTICAL;
                    renameDialog.setCancelable(true);
                    renameDialog.setCanceledOnTouchOutside(false);
                    renameDialog.getWindow().setAttributes(tParams);
                } catch (Exception e) {
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                String path = adapter.items.get(position).path;
                // On API 29 and up nothing is deleted here. An intent with action
                // action_delete_music_by_q and the path is sent as a local broadcast, and items is
                // left as is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent("action_delete_music_by_q");
                    intent.putExtra("music_path", path);
                    LocalBroadcastManager.getInstance(adapter.activity).sendBroadcast(intent);
                } else {
                    // The row is removed before the file is deleted, and nothing here calls
                    // notifyDataSetChanged; the list is refreshed by the reload broadcast.
                    adapter.items.remove(position);
                    FileUtils2.deleteFile(path);
                    // A media scan of the deleted path lets the media store drop its entry.
                    new MediaStoreHelper.MediaScanner(adapter.activity.getApplicationContext(), path);
                    // The reload broadcast is delayed 500 ms, giving the delete and scan time to
                    // take effect first.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                        }
                    }, 500);
                }
                // The settings dialog closes after either delete branch.
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams tParams = dialog.getWindow().getAttributes();
            tParams.width = Math.round(DensityUtils.dpToPx(330));
            tParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            tParams.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(tParams);
        } catch (Exception e) {
        }

        // Returning true consumes the long press, so the row's normal click listener does not also
        // fire.
        return true;
    }
}
