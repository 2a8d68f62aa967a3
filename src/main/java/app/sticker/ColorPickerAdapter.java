package app.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.music.UiInflater;

/**
 * The fixed colour palette of the text and background panels. A tap highlights the swatch and
 * hands its position and "#RRGGBB" value to selectListener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String[] COLORS = {"#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#FF9800", "#FFEB3B",
            "#4CAF50", "#00BCD4", "#2196F3", "#3F51B5", "#9C27B0", "#E91E63"};

    public interface ColorSelectListener {
        void onColorSelected(int position, String colorHex);
    }

    public Context context;
    public ColorSelectListener selectListener;
    public int selectedIndex = -1;

    public ColorPickerAdapter(Context context, ColorSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorAdapter.ColorHolder(UiInflater.inflate(parent, R.layout.new_adapter_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ColorAdapter.ColorHolder holder = (ColorAdapter.ColorHolder) viewHolder;
        holder.backgroundView.setVisibility(View.GONE);
        holder.colorView.setRadius(8);
        holder.colorView.setColor(Color.parseColor(COLORS[position]));
        holder.itemLayout.setBackgroundResource(selectedIndex == position ? R.drawable.new_shape_fliter_item_bg : 0);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(old);
                notifyItemChanged(position);
                if (selectListener != null) {
                    selectListener.onColorSelected(position, COLORS[position]);
                }
            }
        });
    }
}
