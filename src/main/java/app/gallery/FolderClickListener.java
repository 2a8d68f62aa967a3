/*
 * Handles a tap on an album row: it refreshes the folder list and, when the adapter has a
 * callback, switches the hosting activity from its tabbed view to that album's photo view. The
 * switch hides the tab strip and the selection actions, turns off multi-select on the photo grid,
 * stores the album name in ImageProductionLauncher.albumName and in the title, then loads the
 * folder's photos.
 */
package app.gallery;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import gallery.launch.ImageProductionLauncher;
import model.Folder;
public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter.FolderViewHolder holder;
    public final FolderAdapter adapter;
    public final Folder folder;
    public FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder  = holder;
        this.folder  = folder;
    }
    @Override
    public void onClick(View v) {
        // The result of getAdapterPosition() is not used.
        holder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        FolderAdapter.FolderCallback callback = adapter.callback;
        if (callback != null) {
            // The callback belongs to the hosting activity; show the chosen album there
            New_New_ImageProductionActivity activity = ((New_New_ImageProductionActivity.FolderClickCallback) callback).activity;
            activity.tabStrip.setVisibility(View.GONE);
            activity.viewPager.setAlpha(0.0F);
            activity.tabStrip.setAlpha(0.0F);
            activity.showingAlbums = true;
            MediaGridAdapter mediaAdapter = activity.photoAdapter;
            // Multi-select is turned off and the selection cleared before loading, so a tap in the
            // new album opens the viewer in ImageClickListener instead of toggling a selection.
            mediaAdapter.multiSelect = false;
            mediaAdapter.selectedPositions = null;
            mediaAdapter.clearSelection();
            activity.photoAdapter.notifyDataSetChanged();
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.backButton.setVisibility(View.VISIBLE);
            // One chained assignment stores the name both in the shared static field and in the
            // local used for the title.
            String albumName = ImageProductionLauncher.albumName = folder.name;
            activity.folderNameText.setText(albumName);
            if (folder.name.equals(activity.getResources().getString(R.string.new_my_favorite))) {
                Analytics.logEvent(activity, "album_click_favourite");
            }
            // The pager goes back to its first page before the album's photos are loaded.
            activity.viewPager.setCurrentItem(0);
            activity.loadAlbumPhotos(folder);
        }
    }
}
