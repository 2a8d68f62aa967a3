/*
 * Shows a strip of video thumbnail cells. setItemCount sets how many there are, thumbWidths sets
 * each width, and EffectItems appended by addItem supply the bitmaps. Rows past the end of items
 * get a border drawable when showBorder is set. Every bitmap added is also kept in bitmaps, so
 * recycleBitmaps can release them all at once. thumbWidths must be assigned before any bind, since
 * each bind reads it by index.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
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

import model.EffectItem;

public class VideoThumbAdapter extends RecyclerView.Adapter {

    public List<EffectItem> items = new ArrayList<>();
    /**
     * Filled in step with items by addItem; recycleBitmaps empties this list but leaves items as
     * they are, so items can still refer to recycled bitmaps.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    public LayoutInflater inflater;

    public String tag = VideoThumbAdapter.class.getName();

    public boolean showBorder;

    /**
     * Last bound index, read only by the holder's log line.
     */
    public int position;

    /**
     * Zero until setItemCount is called; the constructor argument of the same name is not stored.
     */
    public int itemCount;

    public List<Integer> thumbWidths;

    public VideoThumbAdapter(Context context, int itemCount) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        VideoHolder holder = null;
        // Any exception while binding, such as a null thumbWidths or one shorter than the count,
        // is swallowed and leaves the cell as it was.
        try {
            holder = (VideoHolder) viewHolder;
            position = index;
            RecyclerView.LayoutParams layParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams margin = layParams;
            // With thumbWidths [120, 80], row 1 is 80 px wide; the values are pixels because they
            // go straight into LayoutParams.
            margin.width = thumbWidths.get(index);
            holder.thumbLayout.setLayoutParams(layParams);
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.thumbView.getLayoutParams();
            holder.thumbView.setLayoutParams(imageParams);

            if (items.size() - 1 >= index) {
                holder.thumbView.setImageBitmap(items.get(index).bitmap);
            } else {
                // Without showBorder, a recycled view keeps its earlier image in rows that have no
                // item yet.
                if(showBorder)
                    holder.thumbView.setImageResource(R.drawable.new_thumb_border);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    public void recycleBitmaps() {
        for (int i = 0; i < bitmaps.size(); i++) {
            // Each slot is nulled before the list is cleared; recycle() frees the bitmap's pixels,
            // so that bitmap must not be drawn afterwards.
            if (bitmaps.get(i) != null)
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();
                    bitmaps.set(i, null);
                }
        }
        bitmaps.clear();
    }

    public final class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public FrameLayout thumbLayout;

        public VideoHolder(View masterView) {
            super(masterView);
            this.thumbView = (ImageView) masterView.findViewById(R.id.thumb);
            this.thumbLayout = (FrameLayout) masterView.findViewById(R.id.thumb_layout);
            Log.d(VideoThumbAdapter.this.tag, "VideoHolder: position = "+position);
        }
    }

    public void setItemCount(int count) {
        Log.d(tag, "setItemCount: itemCount = "+count);
        // Only stores the value; the caller must ask for a refresh before the new count is shown.
        this.itemCount = count;
    }

    public void addItem(EffectItem item) {
        try {
            items.add(item);
            bitmaps.add(item.bitmap);
            // notifyItemChanged rebinds a row already counted by itemCount; items beyond itemCount
            // are kept but not shown.
            notifyItemChanged(items.size() - 1);
        } catch (Exception e) {
        }
    }
}
