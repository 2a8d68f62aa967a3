/*
 * Renames one item of the adapter's list to the text typed into a dialog, keeping the file's
 * extension, and always dismisses that dialog at the end. On Android Q and later, the audio is
 * copied through app-specific external storage into a subfolder of the public music directory via
 * MediaStoreHelper. The temporary copy is then deleted and the new path is scanned, and the list
 * entry is left in place. On older versions the file is renamed in place, the entry at the
 * position is removed, and both the old and new paths are rescanned. Both branches end with a
 * delayed local broadcast asking for local music to be reloaded.
 */
package app.convertlist;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.music.BroadcastHelper;
import files.FileUtils2;

public class RenameClickListener implements View.OnClickListener {
    public final EditText input;
    /**
     * Index into adapter.items taken when the dialog was built; it must still name the same item
     * at click time, because the list is read and removed from by this index.
     */
    public final int position;
    public final Dialog dialog;
    public final MusicConvertAdapter adapter;

    public RenameClickListener(MusicConvertAdapter adapter, EditText input, int position, Dialog dialog) {
        this.adapter = adapter;
        this.input = input;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Empty input skips all file work but still falls through to dismiss the dialog.
        if (this.input.getText().length() > 0) {
            final String path = adapter.items.get(this.position).path;
            final String extension = FileUtils2.getExtension(path);
            final String folder = FileUtils2.getParentPath(path);
            // The new name is the typed text, a dot, then whatever getExtension returns for the
            // old path.
            final String name = this.input.getText().toString() + "." + extension;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The audio is first copied into the app's own external files directory, which
                // then serves as the source for the public copy.
                String savePath = adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + name;
                MediaStoreHelper.copyAudioToFile(adapter.context, path, savePath);

                // Save result to folder
                final String savePathFinal;
                // savePathFinal is built with the same subfolder name that is passed to
                // copyAudioToGallery, so the later scan targets the file just copied.
                if (StorageUtils.useCameraFolder()) {
                    savePathFinal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Camera" + File.separator + name;
                    MediaStoreHelper.copyAudioToGallery(adapter.context, savePath, name, "Camera");
                } else {
                    savePathFinal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + name;
                    MediaStoreHelper.copyAudioToGallery(adapter.context, savePath, name, "Ralvevel - Video editor");
                }

                // Delete used file
                FileUtils2.deleteFile(savePath);

                // Scan file
                new MediaStoreHelper.MediaScanner(adapter.context.getApplicationContext(), savePathFinal);

                // The Handler is bound to the calling thread's looper, so the broadcast fires 500
                // ms after the scan request on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(adapter.context));
                    }
                }, 500);
            } else {
                FileUtils2.renameFile(path, name);
                // Success is judged by the old path no longer existing, not by a return value.
                final boolean renamed = !new File(path).exists();

                File file = new File(folder, name);
                // The new location is scanned only if the rename produced a file at folder/name.
                if (file.exists()) {
                    new MediaStoreHelper.MediaScanner(adapter.context.getApplicationContext(), file.getAbsolutePath());
                }

                // Removal goes by index, so items after this one shift down by one.
                adapter.items.remove(this.position);

                // After 200 ms the old path is deleted if the rename moved it and rescanned so the
                // media store drops its entry. This runs before the 500 ms reload broadcast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (renamed) {
                            FileUtils2.deleteFile(path);
                        }
                        // Scan file
                        new MediaStoreHelper.MediaScanner(adapter.context.getApplicationContext(), path);
                    }
                }, 200);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(adapter.context));
                    }
                }, 500);
            }
        }

        this.dialog.dismiss();
    }
}
