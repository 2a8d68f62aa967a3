/*
 * Enters selection mode on a long press and toggles the pressed item in the adapter's pending
 * selection, marking or unmarking its cell. Returning true consumes the long press, so no click is
 * delivered after it.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.MediaItem;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final MediaAdapter adapter;
    public final MediaItem item;
    public final RecyclerView.ViewHolder holder;


    public ImageLongClickListener(MediaAdapter adapter, MediaItem item, RecyclerView.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The mode is set before the toggle and is not cleared here, even when the toggle empties
        // the selection.
        adapter.selectionMode = true;
        if (adapter.pendingItems.contains(item)) {
            adapter.removeItem(item);
            adapter.showSelection((MediaAdapter.ImageHolder) holder, false);

        } else {
            adapter.addItem(item);
            adapter.showSelection((MediaAdapter.ImageHolder) holder, true);
        }
        return true;
    }
}
