/*
 * Feeds a RecyclerView with one tile per adjustment, each an icon plus a label, drawn in a
 * highlighted style when its index equals selectedIndex. labels, iconResIds and selectedIconResIds
 * are parallel arrays read at the same index, and labels alone sets the item count. Each bind
 * attaches a new AdjustmentClickListener holding the adapter and that index. A click updates
 * selectedIndex, passes the pick to listener and rebinds every tile so the highlight moves.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.music.UiInflater;

public class AdjustmentAdapter extends RecyclerView.Adapter {

    /**
     * Its length is the item count, so both icon arrays need at least this many entries in the
     * same order; otherwise binding the extra rows throws ArrayIndexOutOfBoundsException.
     */
    public String[] labels = new String[]{"Brightness", "Contrast", "Warmth", "Saturation", "Shadows", "Highlights", "Hue", "Vignette", "Sharpen", "Fade"};
    public int[] iconResIds = new int[]{
            R.drawable.ic_brightness,   // brightness icon
            R.drawable.new_ic_constract,  // contrast icon
            R.drawable.ic_warmth,        // warmth icon
            R.drawable.ic_saturation,
            R.drawable.ic_shadows,
            R.drawable.ic_highlights,
            R.drawable.ic_hue,
            R.drawable.ic_vigette,
            R.drawable.ic_sharpen,
            R.drawable.new_ic_fade
    };

    public int[] selectedIconResIds = new int[]{
            R.drawable.ic_brightness_selected,
            R.drawable.new_ic_constract_selected,
            R.drawable.ic_warmth_selected,
            R.drawable.ic_saturation_selected,
            R.drawable.ic_shadows_selected,
            R.drawable.ic_highlights_selected,
            R.drawable.ic_hue_selected,
            R.drawable.ic_vigette_selected,
            R.drawable.ic_sharpen_selected,
            R.drawable.new_ic_fade_selected
    };

    /**
     * Assigned from outside and may stay null; clicks then still move the highlight but report
     * nothing.
     */
    public OnAdjustmentItemClickListener listener;

    public String tag = AdjustmentAdapter.class.getName();

    /**
     * Starts at 0, so the first tile is drawn highlighted before any click.
     */
    public int selectedIndex = 0;


    public AdjustmentAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        AdjustmentHolder holder = (AdjustmentHolder) viewHolder;

        holder.nameView.setText(labels[index]);
        // Only one index can match, so exactly one tile gets the selected icon and the highlight
        // text colour, and every other tile gets the plain icon and the other colour.
        if(selectedIndex == index){
            holder.iconView.setImageResource(selectedIconResIds[index]);
            holder.nameView.setTextColor(Color.parseColor("#CF06C0"));
        } else {
            holder.iconView.setImageResource(iconResIds[index]);
            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
        }
        // A new listener is made on each bind, so after a holder is recycled its click reports the
        // index it now shows, not the one it showed first.
        holder.iconView.setOnClickListener(new AdjustmentClickListener(this, index));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdjustmentHolder(UiInflater.inflate(parent, R.layout.new_adjustment_item_layout, parent, false));
    }

    public static class AdjustmentHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public AdjustmentHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_ajust_icon);
            nameView = itemView.findViewById(R.id.tv_adjust_name);
        }
    }

    /**
     * Has no methods. AdjustmentClickListener casts the instance to AdjustmentItemListener to reach
     * the fragment.
     */
    public interface OnAdjustmentItemClickListener {
    }
}
