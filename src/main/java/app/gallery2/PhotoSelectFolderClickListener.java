/*
 * Handles a tap on a folder row by marking that row as selected and redrawing every row, which
 * clears the old mark. When a listener is set, it tells the listener's activity to switch to this
 * folder and then hide the folder list.
 */
package app.gallery2;

import android.view.View;

import model.Folder;
import app.gallery.ui.PhotoSelectListenerBase;

public class PhotoSelectFolderClickListener implements View.OnClickListener {

    public final PhotoSelectFolderAdapter adapter;
    public final PhotoSelectFolderAdapter.FolderViewHolder holder;
    public final Folder folder;

    public PhotoSelectFolderClickListener(PhotoSelectFolderAdapter adapter, PhotoSelectFolderAdapter.FolderViewHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View view) {
        // Read at tap time; while the row is being removed this is RecyclerView.NO_POSITION (-1),
        // which marks no row.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        PhotoSelectFolderAdapter.OnFolderClickListener listener = adapter.listener;
        if (listener != null) {
            // The listener must be a PhotoSelectListenerBase, otherwise this cast throws.
            PhotoSelectListenerBase folderListener = (PhotoSelectListenerBase) listener;
            folderListener.activity.changeFolder(folder);
            folderListener.activity.hideFolderList();
        }
    }
}
