package com.camera.function.main.ui;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** A staggered grid whose scrolling a subclass can turn off through isScrollEnabled(). */
public class CameraStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public CameraStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public boolean isScrollEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled() && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled() && super.canScrollHorizontally();
    }
}
