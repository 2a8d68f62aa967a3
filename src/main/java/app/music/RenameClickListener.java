/*
 * Handles the confirm button of a rename dialog for the adapter row at position. On Android Q and
 * later, the audio is copied under the new name into the app's external files directory and then
 * into a subfolder of the shared Music collection. On older versions the file is renamed in place
 * and its row is dropped. Both branches post a "reload_local_music" broadcast after 500 ms, which
 * the music list fragment answers by resetting playback and requerying. The dialog is dismissed in
 * every case.
 */
package app.music;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import app.audio.PathAppender;
import files.FileUtils2;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;

public class RenameClickListener implements View.OnClickListener
{
	public final MusicAdapter adapter;
	public final EditText nameInput;
	public final int position;
	public final Dialog dialog;

	public RenameClickListener(MusicAdapter adapter, EditText nameInput, int position, Dialog dialog)
	{
		this.adapter = adapter;
		this.nameInput = nameInput;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// With empty input nothing is renamed and the dialog just closes.
		if (nameInput.getText().length() > 0)
		{
			final String path = adapter.items.get(position).path;
			final String extension = FileUtils2.getExtension(path);
			final String parentPath = FileUtils2.getParentPath(path);
			// The original extension is kept. For example, a "song.mp3" renamed to "track" becomes
			// "track.mp3".
			String fileName = nameInput.getText().toString() + "." + extension;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				String newPath = PathAppender.join(new StringBuilder().append(adapter.activity.getExternalFilesDir(null).getAbsolutePath()), File.separator, fileName);
				MediaStoreHelper.copyAudioToFile(adapter.activity, path, newPath);
				// record real path on gallery
				String realPath;
				// realPath is the path where the gallery copy is expected to land, built from the
				// same folder name passed to copyAudioToGallery. It is used only for the media
				// scan below.
				if (StorageUtils.useCameraFolder())
				{
					realPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Camera" + File.separator + fileName;
					MediaStoreHelper.copyAudioToGallery(adapter.activity, newPath, fileName, "Camera");
				}
				else
				{
					realPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + fileName;
					MediaStoreHelper.copyAudioToGallery(adapter.activity, newPath, fileName, "Ralvevel - Video editor");
				}

				FileUtils2.refreshFile(newPath);
				new MediaStoreHelper.MediaScanner(adapter.activity.getApplicationContext(), realPath);
				// The broadcast reaches the list fragment's reload receiver, which requeries
				// MediaStore and so picks up the new copy.
				new Handler().postDelayed(new Runnable(){

						@Override
						public void run()
						{
							BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
						}
					}, 500);
			}
			else
			{
				FileUtils2.renameFile(path, fileName);
				// Scan the renamed file
				final File file = new File(parentPath, fileName);
				if (file.exists())
					new MediaStoreHelper.MediaScanner(adapter.activity.getApplicationContext(), file.getAbsolutePath());
				// The row is dropped at once; the delayed reload broadcast then rebuilds the whole
				// list.
				adapter.items.remove(position);
				final Handler handler = new Handler();
				// Rescans the old path at 200 ms, before the 500 ms reload broadcast.
				handler.postDelayed(new Runnable(){

						@Override
						public void run()
						{
							FileUtils2.refreshFile(path);
							new MediaStoreHelper.MediaScanner(adapter.activity.getApplicationContext(), path);
						}
					}, 200);
				new Handler().postDelayed(new Runnable(){

						@Override
						public void run()
						{
							BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
						}
					}, 500);
			}
		}
		// Dismissed for both empty and non-empty input.
		dialog.dismiss();
	}
}
