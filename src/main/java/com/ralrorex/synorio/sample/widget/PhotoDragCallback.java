package com.ralrorex.synorio.sample.widget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import presenter.DemoPresenter;

import java.util.Collections;

/**
 * Reorders photos by drag. The host must be a MoviePhotoAdapter because onMove casts it back to that
 * type.
 */
public class PhotoDragCallback extends ItemTouchHelper.Callback {
    public MoviePhotoView.PhotoAdapterHost host;

    public PhotoDragCallback(MoviePhotoView.PhotoAdapterHost _host) {
        this.host = _host;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public int getMovementFlags(RecyclerView _recyclerView, RecyclerView.ViewHolder _viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean onMove(RecyclerView _recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        MoviePhotoView.MoviePhotoAdapter adapter = (MoviePhotoView.MoviePhotoAdapter) this.host;
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        MoviePhotoView photoView = adapter.getPhotoView();
        // Only the upper bounds are checked against the list size. When they fail, nothing is
        // swapped, but onMove still returns true and the listener is still notified.
        if (fromPosition < photoView.photoPaths.size() && toPosition < photoView.photoPaths.size()) {
            // The list and the adapter are changed together so that adapter positions keep
            // matching photoPaths indexes.
            Collections.swap(photoView.photoPaths, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
        // Undoes the 1.2x enlargement applied in onSelectedChanged so the moved item returns to normal size.
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        // The listener is called on every move, not only when the drag ends, and always with the
        // shared list.
        if (photoView.photoListener != null) {
            ((DemoPresenter) photoView.photoListener).onPhotoListChanged(photoView.photoPaths);
        }
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onSwiped(RecyclerView.ViewHolder _viewHolder, int _direction) {
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-zero action state enlarges the item by 20%.
        if (actionState != 0) {
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void clearView(RecyclerView _recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(_recyclerView, viewHolder);
        // The scale reset is skipped while _recyclerView.isComputingLayout() is true. onMove also resets the scale
        // after each move.
        if (!_recyclerView.isComputingLayout()) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }
    }
}
