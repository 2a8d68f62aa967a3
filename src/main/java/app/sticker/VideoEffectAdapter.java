/*
 * Shows a fixed strip of 16 effect thumbnails. addItem appends an EffectItem and its bitmap to two
 * lists and refreshes that row. On bind, rows that have an item get that item's width, a 34dp
 * height, a 3dp top margin and the item's bitmap. Rows past the end of items are left as inflated
 * or as last bound. clearBitmaps recycles the collected bitmaps.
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

import app.crypto.DensityUtils;
import model.EffectItem;

public class VideoEffectAdapter extends RecyclerView.Adapter {
    public LayoutInflater inf;
    public List<EffectItem> items = new ArrayList<>();
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Written on each bind and read only by the holder constructor's log, so the log shows the
     * position bound last.
     */
    public int currentPosition;
    public String tag = VideoEffectAdapter.class.getName();

    public final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public FrameLayout thumbLayout;

        public EffectViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.thumb);
            this.thumbLayout = (FrameLayout) view.findViewById(R.id.thumb_layout);
            String tag = VideoEffectAdapter.this.tag;
            Log.d(tag, "VideoHolder: position = " + VideoEffectAdapter.this.currentPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Always 16, however many items exist.
        return 16;
    }

    /**
     * Only the inflater is taken from the arguments; the int is not stored.
     */
    public VideoEffectAdapter(Context context, int i) {
        this.inf = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
        this.currentPosition = position;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) effectViewHolder.thumbLayout.getLayoutParams();
        // True only when position < items.size(). For example, with 5 items, rows 0..4 are filled.
        if (this.items.size() - 1 >= position) {
            // The item's position field is used directly as the row width in pixels.
            layoutParams.width = this.items.get(position).position;
            layoutParams.height = DensityUtils.dpToPx(34);
            layoutParams.topMargin = DensityUtils.dpToPx(3);
            effectViewHolder.thumbLayout.setLayoutParams(layoutParams);
            // Sets the thumb's current parameters back on it unchanged.
            effectViewHolder.thumb.setLayoutParams((FrameLayout.LayoutParams) effectViewHolder.thumb.getLayoutParams());
            effectViewHolder.thumb.setImageBitmap(this.items.get(position).bitmap);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(this.inf.inflate(R.layout.new_video_effect_item_layout, parent, false));
    }

    /**
     * Recycles each non-null bitmap, nulls its slot and then empties the list. The items keep
     * references to the same bitmaps, because addItem puts effectItem.bitmap in both lists.
     */
    public void clearBitmaps() {
        int i = 0;
        while (true) {
            if (i >= this.bitmaps.size()) {
                this.bitmaps.clear();
                return;
            }
            if (!(this.bitmaps.get(i) == null || this.bitmaps.get(i) == null)) {
                this.bitmaps.get(i).recycle();
                this.bitmaps.set(i, null);
            }
            i = i + 1;
        }
    }

    public void addItem(EffectItem effectItem) {
        this.items.add(effectItem);
        this.bitmaps.add(effectItem.bitmap);
        // The row count is fixed at 16, so the new item's row is refreshed rather than inserted.
        notifyItemChanged(this.items.size() - 1);
    }
}
