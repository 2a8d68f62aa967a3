/*
 * Layout manager for RecyclerView lists whose layout pass swallows any exception thrown by the
 * base LinearLayoutManager, so a failed pass leaves the list as it was instead of crashing.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery.Layout_View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PhotoLinearLayoutManager extends LinearLayoutManager {

    public PhotoLinearLayoutManager(Context context) {
        // The one-argument constructor fixes the orientation to vertical and the item order to not
        // reversed.
        super(context, VERTICAL, false);
    }

    public PhotoLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
