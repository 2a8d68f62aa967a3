package app.sticker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Row that hosts the nested colour list. It is used for the type-1 section of BackgroundAdapter.
 */
public class ColorPaletteHolder extends BaseStickerViewHolder {
    public ColorAdapter colorAdapter;
    public BackgroundAdapter.ColorListener colorListener;
    public LinearLayoutManager mLinearLayoutManager;
    public RecyclerView rvFilteredImages;

    public ColorPaletteHolder(Context context, View itemView) {
        super(itemView);
        this.rvFilteredImages = (RecyclerView) itemView.findViewById(R.id.list_color);
        // Each holder creates its own ColorAdapter, so every palette row has its own adapter
        // instance.
        this.colorAdapter = new ColorAdapter(context);
        this.rvFilteredImages.setAdapter(this.colorAdapter);
        this.mLinearLayoutManager = new LinearLayoutManager(1, false);
        this.mLinearLayoutManager.r1(0);
        this.rvFilteredImages.setLayoutManager(this.mLinearLayoutManager);
        this.colorAdapter.selectListener = new ColorAdapter.ColorSelectListener() {
        };
    }
}
