/*
 * Adds leftSpacing before the item at adapter position 0 and rightSpacing after a view whose
 * holder has no adapter position; every other item gets no offsets.
 */
package app.audio.crop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int leftSpacing;
    public int rightSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A missing holder is treated as NO_POSITION, so it lands in the right-spacing branch.
        int position = holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;

        if (position == 0) {
            // First item
            outRect.left = leftSpacing;
            outRect.right = 0;
        } else if (position == RecyclerView.NO_POSITION) {
            // View without a holder position
            outRect.left = 0;
            outRect.right = rightSpacing;
        }
    }

}
