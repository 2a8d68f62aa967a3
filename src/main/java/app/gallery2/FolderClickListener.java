/*
 * Handles a tap on a folder row. It marks the row as selected and redraws the whole list so that
 * only this row shows its check icon. If the adapter has a listener, it passes the folder to the
 * fragment for the activity's current tab, then shows the folder name and hides the folder list.
 */
package app.gallery2;

import android.view.View;

import model.Folder;
import app.gallery.ui.ActivityHolderCallback;
import com.lanbetec.imageselector.ImageSelectorActivity;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter.FolderViewHolder holder;
    public final Folder folder;
    public final FolderAdapter adapter;

    public FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than at bind time, so it stays correct after
        // rows move.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            ActivityHolderCallback callback = (ActivityHolderCallback) adapter.listener;
            ImageSelectorActivity activity = callback.activity;
            int currentTab = activity.currentTab;
            // Tab 1 goes to the second page fragment and tab 0 to the first; any other tab selects
            // no album but still updates the name and closes the list.
            if (currentTab == 1) {
                activity.secondPageFragment.selectAlbum(folder);
            } else if (currentTab == 0) {
                activity.firstPageFragment.selectAlbum(folder);
            }
            callback.activity.showFolderName();
            callback.activity.hideFolderList();
        }
    }
}
