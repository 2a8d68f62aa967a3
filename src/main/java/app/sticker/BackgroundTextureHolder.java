/*
 * Holds the two image views of one background texture cell and the listeners that
 * BackgroundAdapter copies in on each bind. The static currentPosition is shared by all holders.
 * It starts at -1 and is overwritten by TextureClickListener after every tap with that cell's
 * adapter position.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTextureHolder extends BaseStickerViewHolder {
    public Context context;
    public BackgroundAdapter.BitmapListener bitmapListener;
    public BackgroundAdapter.TabListener tabListener;
    public ImageView texture;
    public ImageView selectedTexture;
    /**
     * Static, so one value is shared by every holder and survives view recycling.
     */
    public static int currentPosition = -1;
    public static List<Bitmap> cachedBitmaps = new ArrayList();

    public BackgroundTextureHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.texture = (ImageView) itemView.findViewById(R.id.iv_bg_texture);
        // Overlay view; BackgroundAdapter gives it the same size and margins as the texture.
        this.selectedTexture = (ImageView) itemView.findViewById(R.id.iv_bg_texture_select);
        Log.d("23", "New_BgBlurAndBitmapRvHolder: ");
    }
}
