/*
 * A long press switches the photo grid into multi-select mode and toggles the pressed item's
 * selection, removing it if present and adding it otherwise, then updates the cell's look.
 * Returning true consumes the event, so no normal click follows.
 */
package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.MediaItem;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final MediaItem item;
    public final RecyclerView.ViewHolder holder;
    public final MediaGridAdapter gallery;

    public ImageLongClickListener(MediaGridAdapter gallery, MediaItem item, RecyclerView.ViewHolder holder) {
        this.gallery = gallery;
        this.item    = item;
        this.holder  = holder;
    }
    @Override
    public boolean onLongClick(View v) {
        gallery.multiSelect = true;
        if ((gallery.selectedItems.contains(item))){
            gallery.removeSelectedItem(item);
            gallery.setItemSelected((MediaGridAdapter.MediaViewHolder)holder, false);
        } else {
            gallery.addSelectedItem(item);
            gallery.setItemSelected((MediaGridAdapter.MediaViewHolder)holder, true);
        }
        return true;
    }
}
