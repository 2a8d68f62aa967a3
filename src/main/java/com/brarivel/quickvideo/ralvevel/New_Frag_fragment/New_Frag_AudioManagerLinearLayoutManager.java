/*
 * A LinearLayoutManager that lays out children just as its parent does, except that any exception
 * from that pass is swallowed, so the list keeps its previous layout instead of crashing.
 */
package com.brarivel.quickvideo.ralvevel.New_Frag_fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class New_Frag_AudioManagerLinearLayoutManager extends LinearLayoutManager {
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Exceptions thrown while laying out children are ignored
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception ignore) {
    }
  }

  /**
   * Builds a plain LinearLayoutManager with this orientation and direction.
   */
  public New_Frag_AudioManagerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  /**
   * Four-argument constructor that RecyclerView calls when a layout XML names this manager in its
   * attributes.
   */
  public New_Frag_AudioManagerLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
