/*
 * RecyclerView adapter that shows local effects as thumbnails loaded from assets, with at most one
 * highlighted row. onCreateViewHolder inflates the item layout and caches its three views in an
 * EffectHolder. onBindViewHolder loads the thumbnail by the item's name, gives only
 * selectedPosition the selected background and attaches a LocalEffectClickListener for the bound
 * position. clearSelection resets the highlight and redraws every row.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.download.EffectRegistry;
import app.settings.AssetBitmapLoader;

import java.util.List;
import java.util.Objects;

public class EffectAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<EffectRegistry.EffectResource> items;
    /**
     * -1 matches no adapter position, so no row gets the selected background until this is set.
     */
    public int selectedPosition = -1;
    public OnEffectSelectListener listener;

    public EffectAdapter(Context ctx, List<EffectRegistry.EffectResource> list) {
        this.items = list;
        this.context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_effect_item_layout, parent, false);
        EffectHolder holder = new EffectHolder(v);
        holder.thumb = (ImageView) v.findViewById(R.id.effect_thumb_image);
        holder.root = (FrameLayout) v.findViewById(R.id.effect_root);
        holder.panel = (FrameLayout) v.findViewById(R.id.effect_img_panel);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EffectHolder eh = (EffectHolder) holder;
        EffectRegistry.EffectResource item = items.get(position);
        Objects.requireNonNull(item);
        // The asset path comes from the item's name, for example a name of "a" loads
        // effects/thumbs/a.png.
        Bitmap thumb = AssetBitmapLoader.loadBitmap(
                context, "effects/thumbs/" + item.name + ".png"
        );
        eh.thumb.setImageBitmap(thumb);

        if (position == selectedPosition) {
            eh.panel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        } else {
            // Resource 0 clears the background; recycled holders may still carry the selected
            // drawable from another position.
            eh.panel.setBackgroundResource(0);
        }

        // A new listener is made on every bind and keeps the position it was bound with.
        eh.root.setOnClickListener(new LocalEffectClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        List<EffectRegistry.EffectResource> list = items;
        // A null list counts as empty instead of throwing.
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type and so one layout.
        return 0;
    }

    public void clearSelection() {
        // After this no row matches selectedPosition, and notifyDataSetChanged redraws them all
        // without the highlight.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public class EffectHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public FrameLayout root;
        public FrameLayout panel;

        public EffectHolder(View v) {
            super(v);
        }
    }

    public interface OnEffectSelectListener {
    }
}
