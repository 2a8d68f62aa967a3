package com.brarivel.quickvideo.ralvevel.New_Frag_fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class New_Frag_AudioManagerLinearLayoutManager extends LinearLayoutManager {
  @Override
  public void n0(RecyclerView.t_2 recycler, RecyclerView.y_2 state) {
    // Exceptions thrown while laying out children are ignored
    try {
      super.n0(recycler, state);
    } catch (Exception ignore) {
    }
  }

  /**
   * The Context argument is never used; only orientation and reverseLayout reach
   * LinearLayoutManager.
   */
  public New_Frag_AudioManagerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(orientation, reverseLayout);
  }

  /**
   * This constructor forwards its XML attributes to the superclass unchanged.
   */
  public New_Frag_AudioManagerLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
