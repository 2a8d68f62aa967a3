package app.preview.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.PreviewHelper;

/**
 * A folder picker: lists the folders of currentFolder (".." goes up), makes a new folder, and on
 * "use folder" sets currentPath to the folder shown (its path in DCIM, or its full path outside
 * DCIM). Subclasses act on currentPath when dismissed.
 */
public class FolderDialogBase extends DialogFragment {
    public File currentFolder;
    /** The folder picked; null until the picker's positive button is pressed. */
    public String currentPath;
    public ArrayAdapter<String> folderAdapter;
    public final List<File> folders = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        folderAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigateTo(folders.get(position));
            }
        });
        navigateTo(new PreviewHelper(getActivity()).getOutputDirectory());
        return new AlertDialog.Builder(getActivity())
                .setTitle(currentFolder.getAbsolutePath())
                .setView(listView)
                .setPositiveButton(R.string.use_folder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A folder in DCIM is kept by its path there, as the media store's save helpers
                        // read it (under DCIM/); one elsewhere by its full path.
                        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                        String folder = currentFolder.getAbsolutePath();
                        currentPath = folder.equals(dcim) ? "" : folder.startsWith(dcim + File.separator) ? folder.substring(dcim.length() + 1) : folder;
                    }
                })
                .setNeutralButton(R.string.new_folder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText nameInput = new EditText(getActivity());
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.new_folder)
                                .setView(nameInput)
                                .setPositiveButton(android.R.string.ok, new CreateFolderDialogListener(FolderDialogBase.this, nameInput))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows the folders of folder (and ".." above them when it has a parent). */
    public void navigateTo(File folder) {
        currentFolder = folder;
        folders.clear();
        folderAdapter.clear();
        if (folder.getParentFile() != null) {
            folders.add(folder.getParentFile());
            folderAdapter.add("..");
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child);
                    folderAdapter.add(child.getName());
                }
            }
        }
        if (getDialog() != null) {
            getDialog().setTitle(folder.getAbsolutePath());
        }
    }
}
