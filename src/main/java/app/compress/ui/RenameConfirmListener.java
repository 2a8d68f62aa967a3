/*
 * Renames a song when the rename dialog's confirm button is pressed, building the new name from
 * the entered text plus the old file's extension. On API 29 and up it copies the audio into the
 * app's files directory, publishes that copy under a Music subfolder, deletes the temporary copy
 * and leaves the original row in place. On older versions it copies the file beside the original,
 * removes the row, and deletes the original after a delay. Both paths finish with a media scan and
 * a delayed "reload_local_music" broadcast, and the dialog is dismissed whatever happens.
 */
package app.compress.ui;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.audio.PathAppender;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.music.BroadcastHelper;
import java.io.File;
import files.FileUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RenameConfirmListener implements View.OnClickListener {
public final MusicCompressAdapter adapter;
public final int position;
public final EditText renamer;
public final Dialog dialog;
    public RenameConfirmListener(final MusicCompressAdapter adapter, final EditText renamer, final int position, final Dialog dialog) {
        this.adapter = adapter;
        this.renamer = renamer;
        this.position = position;
        this.dialog = dialog;
    }
    @Override
    public void onClick(final View v) {
        // An empty name skips all file work; the dialog is still dismissed at the end.
        if (this.renamer.getText().length() > 0) {
            final String path = this.adapter.items.get(this.position).path;
            final String mExt = FileUtils2.getExtension(path);
            final String mPa = FileUtils2.getParentPath(path);
            // For example, text "song" and path "/x/old.mp3" give "song.mp3".
            final String newn = this.renamer.getText().toString() + "." + mExt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final String separator = File.separator;
                // The temporary copy lives in the app's external files directory under the new
                // name.
                final String destPath = PathAppender.join(new StringBuilder().append(this.adapter.activity.getExternalFilesDir(null).getAbsolutePath()), separator, newn);
                MediaStoreHelper.copyAudioToFile(this.adapter.activity, path, destPath);
                String displayPath;
                // The Music subfolder depends on useCameraFolder(). displayPath must name the same
                // folder passed to copyAudioToGallery, since it is the path that gets scanned.
                if (StorageUtils.useCameraFolder()) {
                    final String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + separator + "Camera" + separator + newn;
                    MediaStoreHelper.copyAudioToGallery(this.adapter.activity, destPath, newn, "Camera");
                    displayPath = cameraPath;
                } else {
                    final String appPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + separator + "Ralvevel - Video editor" + separator + newn;
                    MediaStoreHelper.copyAudioToGallery(this.adapter.activity, destPath, newn, "Ralvevel - Video editor");
                    displayPath = appPath;
                }
                // The temporary copy is removed once it has been published.
                FileUtils2.deleteFile(destPath);
                new MediaStoreHelper.MediaScanner(this.adapter.activity.getApplicationContext(), displayPath);
                // The 500 ms delay gives the scan time to run before the list is asked to reload.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(RenameConfirmListener.this.adapter.activity));
                    }
                }, 500L);
            }
            else {
                // The renamed copy is placed in the same parent folder as the original.
                final File file = new File(mPa, newn);
                // If the new path equals the old one, copied is false, so the delayed step below
                // does not delete the file that was just renamed to itself.
                final boolean copied = FileUtils2.copyFile(path, file.getAbsolutePath()) && !file.getAbsolutePath().equals(path);
                if (file.exists()) {
                    // The new file is scanned only if it exists, so a failed copy adds nothing to
                    // the media store.
                    new MediaStoreHelper.MediaScanner(this.adapter.activity.getApplicationContext(), file.getAbsolutePath());
                }
                // The row is removed from items even when the copy failed.
                this.adapter.items.remove(this.position);
                // The original is deleted after 200 ms if the copy was made, before the 500 ms reload
                // broadcast, so the reloaded list no longer shows it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            FileUtils2.deleteFile(path);
                        }
                        // The old path is scanned even when it was kept, so the media store
                        // reflects its current state.
                        new MediaStoreHelper.MediaScanner(RenameConfirmListener.this.adapter.activity.getApplicationContext(), path);
                    }
                }, 200L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(RenameConfirmListener.this.adapter.activity));
                    }
                }, 500L);
            }
        }
        // Runs for both empty and non-empty names.
        this.dialog.dismiss();
    }
}
