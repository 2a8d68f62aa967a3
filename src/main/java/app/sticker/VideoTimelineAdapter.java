/*
 * Shows a strip of timeline thumbnail cells from the EffectItems in items, with getItemCount fixed
 * at 8. A cell whose index has an item takes that item's position as its pixel width, a 5 dp top
 * margin and its bitmap. Cells without an item are left as they were. items is public and nothing
 * in this class adds to it, so callers fill it directly.
 */
package app.sticker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

import app.crypto.DensityUtils;
import model.EffectItem;

public class VideoTimelineAdapter extends RecyclerView.Adapter {

    public List<EffectItem> items = new ArrayList<>();

    public LayoutInflater inflater;

    public String tag = VideoTimelineAdapter.class.getName();

    public int currentPosition;

    /**
     * Only the inflater is taken from the context; itemCount is not stored.
     */
    public VideoTimelineAdapter(Context context, int itemCount) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // This local is only logged; the value returned is the fixed 8 below.
        int itemCount = 0;
        Log.d(tag, "getItemCount: itemCount = "+itemCount);
        Log.d(tag, "getItemCount: lists.size = "+items.size());
        return 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int indexx) {
        TimelineHolder holder = null;
            holder = (TimelineHolder) viewHolder;
            currentPosition = indexx;
            Log.d(tag, "onBindViewHolder: position = "+indexx);
            RecyclerView.LayoutParams layParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams();
        // With 5 items, indices 0 to 4 are sized and filled, and 5 to 7 keep their recycled layout
        // and image.
        if (items.size() - 1 >= indexx) {
                ViewGroup.MarginLayoutParams margin = layParams;
                margin.width = items.get(indexx).position;
                // DensityUtils.dpToPx turns 5 dp into pixels for the screen; only cells with an
                // item get this margin.
                margin.topMargin = DensityUtils.dpToPx(5);
                holder.thumbLayout.setLayoutParams(layParams);
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.thumbView.getLayoutParams();
                holder.thumbView.setLayoutParams(imageParams);
                holder.thumbView.setImageBitmap(items.get(indexx).bitmap);
                return;
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimelineHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    public final class TimelineHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public FrameLayout thumbLayout;

        public TimelineHolder(View masterView) {
            super(masterView);
            this.thumbView = (ImageView) masterView.findViewById(R.id.thumb);
            this.thumbLayout = (FrameLayout) masterView.findViewById(R.id.thumb_layout);
            // currentPosition is the last index bound, not this holder's, because a holder is
            // created before it is bound.
            Log.d(VideoTimelineAdapter.this.tag, "VideoHolder: position = "+ currentPosition);
        }
    }

}
