/*
 * Opens a folder in the hosting ImageProductionActivity when a folder row is clicked. It reaches
 * the activity through the adapter's listener, which must be an
 * ImageProductionActivity.FolderCallback. It switches the screen to album view and clears the
 * photo adapter's selection state. It then records the folder name as the shared album name, shows
 * page 0 and loads the folder's images. Without a listener, only the folder list refresh happens.
 */
package app.adapter;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import model.Folder;
import gallery.launch.ImageProductionLauncher;
import analytics.Analytics;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder holder;
    public final Folder folder;


    public FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        holder.getAdapterPosition();
        // The folder list is refreshed whether or not a listener is set.
        adapter.notifyDataSetChanged();
        FolderAdapter.FolderListener listener = this.adapter.listener;
        if (listener != null) {
            // Throws ClassCastException if the listener is some other FolderListener
            // implementation.
            ImageProductionActivity activity = ((ImageProductionActivity.FolderCallback) listener).activity;
            activity.tabStrip.setVisibility(View.GONE);
            activity.viewPager.setAlpha(0.0F);
            activity.tabStrip.setAlpha(0.0F);
            // Selection mode, selected positions and pending items are all cleared before the new
            // folder loads, so no selection carries over into it.
            activity.inAlbumView = true;
            MediaAdapter mediaAdapter = activity.photoAdapter;
            mediaAdapter.selectionMode = false;
            mediaAdapter.selectedPositions = null;
            mediaAdapter.clearPending();
            activity.photoAdapter.notifyDataSetChanged();
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.closeBtn.setVisibility(View.GONE);
            activity.newBtnBack.setVisibility(View.VISIBLE);
            // The static albumName is shared, and ImageClickListener also overwrites it from the
            // title text.
            String name = ImageProductionLauncher.albumName = this.folder.name;
            activity.folderNameText.setText(name);
            // The favourites event is logged only when the name equals the localized
            // new_my_favorite string.
            if (this.folder.name.equals(activity.getResources().getString(R.string.new_my_favorite))) {
                Analytics.logEvent(activity, "album_click_favourite");
            }
            activity.viewPager.setCurrentItem(0);
            activity.loadFolderImages(this.folder);
        }
    }
}
