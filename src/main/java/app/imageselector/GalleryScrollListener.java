/*
 * Scroll listener that GalleryFragment adds to its grid; both callbacks have empty bodies, so
 * scrolling runs no code here.
 */
package app.imageselector;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryScrollListener extends RecyclerView.OnScrollListener {
    public GalleryScrollListener(GalleryFragment fragment) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
