/*
 * Fills the palette row with a horizontal list of colors and forwards each picked color.
 * ColorPickerAdapter reports a hex string, which is parsed with Color.parseColor and passed to
 * BackgroundFragment.onEditColor. The colorListener assigned by BackgroundAdapter on bind is what
 * makes that call possible; while it is null, picks are dropped.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.editor2.BackgroundFragment;

public class ColorPaletteHolder extends BaseStickerViewHolder {
    public ColorPickerAdapter colorAdapter;
    public BackgroundAdapter.ColorListener colorListener;
    public LinearLayoutManager mLinearLayoutManager;
    public RecyclerView rvFilteredImages;

    public ColorPaletteHolder(Context context, View itemView) {
        super(itemView);
        this.rvFilteredImages = (RecyclerView) itemView.findViewById(R.id.list_color);
        // Each holder creates its own ColorPickerAdapter, so every palette row has its own adapter
        // instance.
        this.colorAdapter = new ColorPickerAdapter(context, null);
        this.rvFilteredImages.setAdapter(this.colorAdapter);
        // Built as vertical and then switched, so the list ends up horizontal.
        this.mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.rvFilteredImages.setLayoutManager(this.mLinearLayoutManager);
        // The callback reads colorListener when a color is tapped, not when it is created, so a
        // listener assigned later by bind is used.
        this.colorAdapter.selectListener = new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, String colorHex) {
                // The listener must be a BackgroundFragment for this cast to work.
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                if (colorListener != null) {
                    ((BackgroundFragment) colorListener).onEditColor(Color.parseColor(colorHex));
                }
            }
        };
    }
}
