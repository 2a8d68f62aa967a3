/*
 * Lists colour swatches built from a list of colour strings, with an extra first cell that opens a
 * colour picker instead of choosing a colour. Row 0 is that add button and row i shows
 * colors.get(i - 1), so the count is colors.size() + 1; three colours give rows 0 to 3.
 * ColorSwatchClickListener, attached on each bind, updates selectedIndex and selectedColor and
 * passes the result on through listener.
 */
package app.sticker;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_XCRoundRectImageView;

import java.util.ArrayList;

import app.music.UiInflater;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * -1 matches no row, so no swatch is framed until one is tapped.
     */
    public int selectedIndex = -1;
    public int selectedColor;

    public interface ColorListener {
    }
    public ArrayList<String> colors;

    public ColorListener listener;

    public ColorAdapter(ArrayList<String> colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        // colors must not be null when the count is asked for, since size() is called on it.
        return colors.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        ColorHolder holder = (ColorHolder) viewHolder;

        holder.colorView.setRadius(8);
        holder.backgroundView.setRadius(8);

        // The framed background marks the tapped row; every other row clears its background with
        // resource 0 so a recycled view drops an old frame.
        if(selectedIndex == index){
            holder.itemLayout.setBackgroundResource(R.drawable.new_shape_fliter_item_bg);
        } else {
            holder.itemLayout.setBackgroundResource(0);
        }
        // selectedColor also serves as a scratch value while binding: this value fills the
        // background layer behind the swatch, then the field takes the row's own colour.
        selectedColor = Color.parseColor("#ffffff");
        if(index == 0){
            holder.colorView.setImageResource(R.drawable.new_color_btn_add);
            holder.backgroundView.setVisibility(View.GONE);
        } else {
            if(colors != null){
                holder.backgroundView.setVisibility(View.VISIBLE);
                holder.backgroundView.setColor(selectedColor);

                // Subtracting one skips the add button, so row 1 reads colors.get(0).
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                selectedColor = Color.parseColor(colors.get(index-1));
                holder.colorView.setColor(selectedColor);
            }
        }

        holder.colorView.setOnClickListener(new ColorSwatchClickListener(this, index));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(UiInflater.inflate(parent, R.layout.new_adapter_color_item, parent, false));
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public New_XCRoundRectImageView colorView;
        public FrameLayout itemLayout;
        public New_XCRoundRectImageView backgroundView;

        public ColorHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.frame_item_layout);
            colorView = itemView.findViewById(com.karumi.dexter.R.id.icon);
            backgroundView = itemView.findViewById(R.id.new_background);
        }
    }
}
