/*
 * Builds a sectioned background picker: one row rendered as a color palette, followed by one row
 * per bundled texture asset. addSection lays out the list by storing each section's starting
 * position in sectionOffsets and one view type per item in viewTypes. getItemCount,
 * getItemViewType and onBindViewHolder all read these two structures, so sections must be added in
 * display order. Binding copies the adapter's listeners into each holder, and taps then reach
 * ColorPaletteHolder and TextureClickListener. Those classes cast the listeners to
 * BackgroundFragment.
 */
package app.sticker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.DensityUtils;
import app.image.ImageLoader;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ColorListener colorListener;
    public Context context;
    /**
     * Set in onCreateViewHolder, so it holds only the texture holder created most recently.
     */
    public BackgroundTextureHolder textureHolder;
    public LayoutInflater inflater;
    /**
     * One entry per row, so its size is the item count and entry p is row p's view type.
     */
    public List<Integer> viewTypes = new ArrayList();
    /**
     * Maps each view type to its section's first adapter position. With the constructor's order
     * this is 1 to 0 and 2 to 1.
     */
    public Map<Integer, Integer> sectionOffsets = new HashMap();
    public BitmapListener bitmapListener;
    public TabListener tabListener;
    public List<String> textures = new ArrayList();
    public List<String> labels = new ArrayList();
    /**
     * Array order fixes display order: texture k appears at adapter position k + 1, after the
     * palette row.
     */
    public static final String[] BG_TEXTURE_PATHS = {"sticker/bg_textures/background_18.jpg","sticker/bg_textures/background_1.jpg", "sticker/bg_textures/background_2.jpg", "sticker/bg_textures/background_3.jpg", "sticker/bg_textures/background_4.jpg", "sticker/bg_textures/background_5.jpg", "sticker/bg_textures/background_6.jpg", "sticker/bg_textures/background_7.jpg", "sticker/bg_textures/background_8.jpg", "sticker/bg_textures/background_9.jpg", "sticker/bg_textures/background_10.jpg", "sticker/bg_textures/background_11.jpg", "sticker/bg_textures/background_12.jpg", "sticker/bg_textures/background_26.jpg", "sticker/bg_textures/background_28.jpg", "sticker/bg_textures/background_29.jpg", "sticker/bg_textures/background_30.jpg", "sticker/bg_textures/background_32.jpg", "sticker/bg_textures/background_33.jpg", "sticker/bg_textures/background_34.jpg", "sticker/bg_textures/background_35.jpg", "sticker/bg_textures/background_36.jpg", "sticker/bg_textures/background_37.jpg", "sticker/bg_textures/background_38.jpg", "sticker/bg_textures/background_39.jpg", "sticker/bg_textures/background_40.jpg", "sticker/bg_textures/background_42.jpg", "sticker/bg_textures/background_43.jpg", "sticker/bg_textures/background_44.jpg", "sticker/bg_textures/background_45.jpg", "sticker/bg_textures/background_46.jpg", "sticker/bg_textures/background_50.jpg", "sticker/bg_textures/background_52.jpg", "sticker/bg_textures/background_53.jpg", "sticker/bg_textures/background_54.jpg", "sticker/bg_textures/background_55.jpg", "sticker/bg_textures/background_56.jpg", "sticker/bg_textures/background_57.jpg", "sticker/bg_textures/background_58.jpg", "sticker/bg_textures/background_13.jpg", "sticker/bg_textures/background_14.jpg", "sticker/bg_textures/background_15.jpg", "sticker/bg_textures/background_16.jpg", "sticker/bg_textures/background_17.jpg"};

    /**
     * These listener interfaces declare no methods. Where they are used, the value is cast to
     * BackgroundFragment to reach its methods.
     */
    public interface BitmapListener {
    }

    public interface ColorListener {
    }

    public interface TabListener {
    }

    public BackgroundAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        for (String path : BG_TEXTURE_PATHS) {
            this.textures.add(path);
        }
        // This single entry only sizes section 1 at one row; its text is never bound.
        this.labels.add("Add Label");
        // The palette section must be added first, because the offsets and TextureClickListener's
        // position check both assume the palette occupies position 0.
        addSection(1, this.labels);
        addSection(2, this.textures);
    }

    @Override
    public int getItemCount() {
        return this.viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewTypes.get(position).intValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.viewTypes.get(position).intValue();
        // Converts the adapter position to an index within its section. For position 3, type 2 has
        // offset 1, so index 2 selects background_2.jpg.
        int sectionPosition = position - this.sectionOffsets.get(Integer.valueOf(type)).intValue();
        switch (type) {
            // The palette row only receives the listener; its colors are set up in the holder's
            // constructor.
            case 1:
                ((ColorPaletteHolder) holder).colorListener = this.colorListener;
                return;
            case 2:
                BackgroundTextureHolder textureHolder = (BackgroundTextureHolder) holder;
                textureHolder.tabListener = this.tabListener;
                textureHolder.bitmapListener = this.bitmapListener;
                String path = this.textures.get(sectionPosition);
                // Square cells, each a fifth of the screen width left after 60 dp. If dpToPx(60)
                // returns 180, a 1080 px screen gives (1080 - 180) / 5 = 180 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (((float) (textureHolder.context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(60))) / 5.0f), (int) (((float) (textureHolder.context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(60))) / 5.0f));
                layoutParams.setMargins(DensityUtils.dpToPx(6), DensityUtils.dpToPx(6), DensityUtils.dpToPx(6), DensityUtils.dpToPx(6));
                textureHolder.texture.setLayoutParams(layoutParams);
                // The selection overlay gets the same params, so it covers the texture exactly.
                textureHolder.selectedTexture.setLayoutParams(layoutParams);
                try {
                    ImageLoader.with(textureHolder.context).load("file:///android_asset/" + path).into(textureHolder.texture);
                } catch (Exception e) {
                }
                // The listener receives the adapter position, not the section index, so position 1
                // there means the first texture, background_18.jpg.
                textureHolder.texture.setOnClickListener(new TextureClickListener(textureHolder, position, path));
                Log.d("123", "bindViewHolder: currentPosition123 = " + BackgroundTextureHolder.currentPosition);
                Log.d("123", "bindViewHolder: currentPosition = " + BackgroundTextureHolder.currentPosition);
                Log.d("123", "bindViewHolder: position = " + position);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = this.inflater;
        switch (viewType) {
            case 1:
                return new ColorPaletteHolder(this.context, layoutInflater.inflate(R.layout.new_item_bgcolor, parent, false));
            case 2:
                this.textureHolder = new BackgroundTextureHolder(this.context, layoutInflater.inflate(R.layout.item_background_texture, parent, false));
                return this.textureHolder;
            // Only types 1 and 2 are produced by addSection here; any other type returns null.
            default:
                return null;
        }
    }

    // Remembers where the section starts and adds one view type entry per item
    public final void addSection(int type, List data) {
        // The offset is the list size before appending, so it equals the section's first row.
        this.sectionOffsets.put(Integer.valueOf(type), Integer.valueOf(this.viewTypes.size()));
        for (int i = 0; i < data.size(); i++) {
            this.viewTypes.add(Integer.valueOf(type));
        }
    }
}
