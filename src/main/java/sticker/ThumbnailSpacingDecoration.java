/*
 * Adds outer spacing only to the first and last RecyclerView items, using thumbnailCount to find
 * the last one. Middle items keep the offsets they are given unchanged.
 */
package sticker;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ThumbnailSpacingDecoration extends RecyclerView.ItemDecoration {
    public int startSpacing;
    /**
     * Neither constructor sets endSpacing, so it stays 0 until the field is assigned directly.
     */
    public int endSpacing;
    public int thumbnailCount;

    public ThumbnailSpacingDecoration(int startSpacing, int thumbnailCount) {
        this.startSpacing = startSpacing;
        this.thumbnailCount = thumbnailCount;
    }

    public ThumbnailSpacingDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This stays -1 when no holder is found. getAdapterPosition can also return -1, and then
        // neither edge branch matches.
        int position = -1;
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder != null) {
             position = holder.getAdapterPosition();
        }

         Log.d("123", "getItemOffsets: position = " + position);
         Log.d("123", "getItemOffsets: mThumbnailsCount = " + thumbnailCount);
        // Only the first and the last item get the outer spacing
        if (position == 0 && thumbnailCount == 1) {
            outRect.left = startSpacing;
            outRect.right = endSpacing;
        } else if (position == 0) {
            outRect.left = startSpacing;
            outRect.right = 0;
        } else if (position == thumbnailCount - 1) {
            outRect.left = 0;
            outRect.right = endSpacing;
        }
    }
}
