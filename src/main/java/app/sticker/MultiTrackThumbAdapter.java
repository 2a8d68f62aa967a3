/*
 * Adapter for a strip of thumbnails whose cell count comes from itemCount and cell widths from
 * widths, not from items. A position with an EffectItem shows its bitmap. A position past the end
 * of items shows a border drawable when showBorder is set and otherwise keeps what the recycled
 * view last held. Callers must fill widths with at least itemCount entries and set itemCount
 * before notifying.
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

public class MultiTrackThumbAdapter extends RecyclerView.Adapter<MultiTrackThumbAdapter.VideoThumbViewHolder>
{

    public List<EffectItem> items = new ArrayList<>();
    public List<Bitmap> thumbs = new ArrayList<>();
    public String tag = MultiTrackThumbAdapter.class.getName();
    public LayoutInflater inflater;
    public List<Integer> widths;
    /**
     * Overwritten on each bind, so it holds the last bound position; the holder constructor logs
     * it.
     */
    public int currentPosition;
    public int itemCount;
    public boolean showBorder;

    /** Width of the whole strip: the sum of the item widths. */
    public int getTotalWidth() {
        // Sums only up to the shorter of itemCount and widths, and a null widths gives 0. Example:
        // itemCount 4 with widths [100, 120, 80] gives 300.
        int total = 0;
        if (widths != null) {
            for (int i = 0; i < Math.min(itemCount, widths.size()); i++) {
                total += widths.get(i);
            }
        }
        return total;
    }

    public MultiTrackThumbAdapter(Context context, int thumbnailDuration)
    {
        // Only the inflater is kept from the constructor arguments.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        Log.d(tag, "getItemCount: itemCount = " + itemCount);
        Log.d(tag, "getItemCount: lists.size = " + items.size());
        // The count is itemCount alone; items may be shorter.
        return itemCount;
    }

    @Override
    public VideoThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new VideoThumbViewHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoThumbViewHolder holder, int position)
    {
        currentPosition = position;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams();
        // Throws if widths is null or has no entry for this position.
        layoutParams.width = widths.get(position);
        holder.thumbLayout.setLayoutParams(layoutParams);
        holder.thumbView.setLayoutParams((FrameLayout.LayoutParams) holder.thumbView.getLayoutParams());
        // True when position < items.size(). Example: 3 items and itemCount 5 leave positions 3
        // and 4 to the border branch.
        if (items.size() - 1 >= position)
        {
            Log.d(tag, "onBindViewHolder: position= " + position);
            Log.d(tag, "onBindViewHolder: lists.index = " + items.get(position).index);
            Log.d(tag, "onBindViewHolder: lists.size = " + items.size());
            Log.d(tag, "onBindViewHolder: lists.time()= " + items.get(position).timeMs);
            holder.thumbView.setImageBitmap(items.get(position).bitmap);
        }
        else if (showBorder)
        {
            // If showBorder is false this branch is skipped, and the image from the holder's
            // previous binding stays.
            holder.thumbView.setImageResource(R.drawable.new_thumb_border);
        }
    }



    /**
     * An inner class, so it reads the adapter's tag and currentPosition.
     */
    public final class VideoThumbViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public FrameLayout thumbLayout;

        public VideoThumbViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.thumb);
            thumbLayout = view.findViewById(R.id.thumb_layout);
            Log.d(tag, "VideoHolder: position = " + currentPosition);
        }
    }



}
