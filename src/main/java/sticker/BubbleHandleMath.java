package sticker;

import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;

public final class BubbleHandleMath {
  public static int computeOffset(New_BubbleHandleView view, int index, int offset) {
    // Index 2, measured height 40 and offset 5 give 85.
    return (index * view.getMeasuredHeight()) + offset;
  }
}
