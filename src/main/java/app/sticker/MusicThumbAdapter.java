/*
 * Shows a row of thumbnail cells, each sized and filled from an EffectItem appended through
 * addItem. getItemCount returns 8 no matter how many items exist. Cells whose index has no item
 * yet get only the top margin, so a recycled view keeps the width and image it had before. addItem
 * appends to items and asks the adapter to rebind the new last index.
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

public class MusicThumbAdapter extends RecyclerView.Adapter {

    public List<EffectItem> items = new ArrayList<>();
    public LayoutInflater inflater;

    public String tag = MusicThumbAdapter.class.getName();

    /**
     * Updated on each bind and read only by the log line in the holder constructor.
     */
    public int currentPosition;

    /**
     * The itemCount argument is not kept; the cell count comes from getItemCount alone.
     */
    public MusicThumbAdapter(Context context, int itemCount) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int indexx) {
        MusicHolder holder = null;
        holder = (MusicHolder) viewHolder;
        currentPosition = indexx;
        Log.d(tag, "onBindViewHolder: position = "+indexx);
        Log.d(tag, "onBindViewHolder: lists.size = "+items.size());
        RecyclerView.LayoutParams layParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams(); // 레이아웃 파라미터를 가져온다

        // Both names refer to the same object; the top margin is set whether or not an item exists
        // for this index.
        ViewGroup.MarginLayoutParams margin = layParams;
        margin.topMargin = DensityUtils.dpToPx(5);
        // True when the index is inside items: with 3 items, indices 0 to 2 are filled and 3 to 7
        // are not.
        if (items.size() - 1 >= indexx) {
            // EffectItem.position is used as the cell width in pixels, so cells can differ in
            // width.
            layParams.width = items.get(indexx).position;
            holder.thumbLayout.setLayoutParams(layParams);
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.thumbView.getLayoutParams();
            holder.thumbView.setLayoutParams(imageParams);
            holder.thumbView.setImageBitmap(items.get(indexx).bitmap);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicHolder(inflater.inflate(R.layout.music_thumb_item_layout, parent, false));
    }

    public final class MusicHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public FrameLayout thumbLayout;

        public MusicHolder(View masterView) {
            super(masterView);
            this.thumbView = (ImageView) masterView.findViewById(R.id.thumb);
            this.thumbLayout = (FrameLayout) masterView.findViewById(R.id.thumb_layout);
            Log.d(MusicThumbAdapter.this.tag, "VideoHolder: position = "+ currentPosition);
        }
    }

    /**
     * Appends at the end and passes the new last index to notifyItemChanged. Unlike VideoThumbAdapter.addItem,
     * there is no try and no parallel bitmap list.
     */
    public void addItem(EffectItem item) {
        items.add(item);
        // notifyItemChanged rather than notifyItemInserted fits here because the count is fixed at
        // 8, so the row already exists.
        notifyItemChanged(items.size() - 1);
    }

}
