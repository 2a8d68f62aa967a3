/*
 * Creates a folder named by the text field inside the dialog's currentFolder, then reloads the
 * listing through navigateTo. An empty name does nothing. An existing name, a failed mkdirs or an
 * exception each show a toast.
 */
package app.preview.listener;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;

public class CreateFolderDialogListener implements DialogInterface.OnClickListener {
	public final FolderDialogBase dialog;
	public final EditText nameInput;

	public CreateFolderDialogListener(final FolderDialogBase dialog, final EditText nameInput) {
		this.dialog = dialog;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (this.nameInput.getText().length() != 0) {
			try {
				// The name is appended unchanged, so a name containing separators creates nested
				// folders through mkdirs.
				File newFolder = new File(this.dialog.currentFolder.getAbsolutePath() + File.separator + this.nameInput.getText().toString());
				if (!newFolder.exists()) {
					if (newFolder.mkdirs()) {
						// Navigating to the same folder reloads its listing so the new folder
						// appears.
						this.dialog.navigateTo(this.dialog.currentFolder);
					} else {
						Toast.makeText(this.dialog.getActivity(), R.string.new_failed_create_folder, Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						Toast.makeText(this.dialog.getActivity(), R.string.folder_exists, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
				}

			} catch (Exception e) {
				Toast.makeText(this.dialog.getActivity(), R.string.new_failed_create_folder, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
