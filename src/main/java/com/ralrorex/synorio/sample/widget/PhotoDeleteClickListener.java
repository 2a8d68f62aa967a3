/*
 * Deletes the tapped photo from the owning `MoviePhotoView`'s list, but refuses while only one
 * photo or none is left. It then notifies the adapter of the removal and passes the shortened list
 * to the listener.
 */
package com.ralrorex.synorio.sample.widget;

import android.view.View;
import android.widget.Toast;

import presenter.DemoPresenter;

public class PhotoDeleteClickListener implements View.OnClickListener {
    public final MoviePhotoView.MoviePhotoAdapter adapter;
    public final MoviePhotoView.MoviePhotoAdapter.PhotoViewHolder holder;

    public PhotoDeleteClickListener(MoviePhotoView.MoviePhotoAdapter adapter, MoviePhotoView.MoviePhotoAdapter.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View view) {
        MoviePhotoView photoView = this.adapter.getPhotoView();
        // With one path left, or none, a toast is shown and nothing is removed.
        if (photoView.photoPaths.size() <= 1) {
            Toast.makeText(photoView.getContext(), "At least one picture is required", Toast.LENGTH_SHORT).show();
            return;
        }
        // The position is read at click time; a negative value means the holder has no current
        // adapter position, and the click is ignored.
        int position = this.holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        photoView.photoPaths.remove(position);
        // The rows after the removed one shift up by one.
        this.adapter.notifyItemRangeRemoved(position, 1);
        if (photoView.photoListener != null) {
            ((DemoPresenter) photoView.photoListener).onPhotoListChanged(photoView.photoPaths);
        }
    }
}
