package com.ralrorex.synorio.sample.widget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import presenter.DemoPresenter;

import java.util.Collections;

/**
 * Reorders photos by drag. The host must be a MoviePhotoAdapter because k casts it back to that
 * type.
 */
public class PhotoDragCallback extends ItemTouchHelper.Callback {
    public MoviePhotoView.PhotoAdapterHost host;

    public PhotoDragCallback(MoviePhotoView.PhotoAdapterHost _host) {
        this.host = _host;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean g() {
        return false;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean h() {
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public int getMovementFlags(RecyclerView _recyclerView, RecyclerView.ViewHolder _viewHolder) {
        return ItemTouchHelper.Callback.i(15, 0);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean k(RecyclerView _recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        MoviePhotoView.MoviePhotoAdapter adapter = (MoviePhotoView.MoviePhotoAdapter) this.host;
        int fromPosition = viewHolder.e();
        int toPosition = target.e();
        MoviePhotoView photoView = adapter.getPhotoView();
        // Only the upper bounds are checked against the list size. When they fail, nothing is
        // swapped, but k still returns true and the listener is still notified.
        if (fromPosition < photoView.photoPaths.size() && toPosition < photoView.photoPaths.size()) {
            // The list and the adapter are changed together so that adapter positions keep
            // matching photoPaths indexes.
            Collections.swap(photoView.photoPaths, fromPosition, toPosition);
            adapter.mObservable.c(fromPosition, toPosition);
        }
        // Undoes the 1.2x enlargement applied in l so the moved item returns to normal size.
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
    public void m(RecyclerView.ViewHolder _viewHolder, int _direction) {
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void l(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-zero action state enlarges the item by 20%.
        if (actionState != 0) {
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void clearView(RecyclerView _recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(_recyclerView, viewHolder);
        // The scale reset is skipped while _recyclerView.Q() is true. k also resets the scale
        // after each move.
        if (!_recyclerView.Q()) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }
    }
}
