/*
 * Scroll listener added to ImageSelectorFragment's grid; both callbacks have empty bodies, so
 * scrolling runs no code here.
 */
package app.imageselector;

import androidx.recyclerview.widget.RecyclerView;

public class ImageScrollListener extends RecyclerView.OnScrollListener {
    public ImageScrollListener(ImageSelectorFragment fragment) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
