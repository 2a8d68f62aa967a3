/*
 * Shows a grid of animation thumbnails decoded from 26 asset images, A.png to Z.png, under
 * lottie_animation_thumbs/mobilo. The row count comes from names, while the asset path and cache
 * are looked up by row position. The first bind of a row decodes its asset once, stores it in
 * bitmapCache and also appends it to bitmaps and to a new StickerInfo in stickers. Each bind
 * attaches a StickerLoadListener, which reads the listener, context and cache back through this
 * class.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.audio.PathAppender;
import app.editor2.StringJoinUtil;
import app.music.UiInflater;
import model.StickerInfo;

public class StickerThumbAdapter extends RecyclerView.Adapter {
    /**
     * Indexed by row position, 0 to 25. Binding a row at 26 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] assetPaths;
    /**
     * Grows in first-bind order, not row order.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Keyed by row position; an absent key reads as null and triggers a decode on bind.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public Context context;
    public StickerListener listener;
    /**
     * Its size alone sets the number of rows.
     */
    public List<String> names = new ArrayList<>();
    public String tag = StickerThumbAdapter.class.getName();
    /**
     * -1 matches no row, so no selection icon is shown.
     */
    public int selectedIndex = -1;
    /**
     * One entry per first-time bind, so the order follows scrolling rather than position.
     */
    public List<StickerInfo> stickers = new ArrayList<>();

    public interface StickerListener {
    }

    public StickerThumbAdapter(Context context) {
        String[] paths = new String[26];
        StringBuilder builder = new StringBuilder("lottie_animation_thumbs");
        String separator = File.separator;
        // Only the first path is built through PathAppender with a builder prefix; the rest go
        // through StringJoinUtil.join with the same parts.
        paths[0] = PathAppender.join(builder, separator, "mobilo", separator, "A.png");
        paths[1] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "B.png");
        paths[2] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "C.png");
        paths[3] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "D.png");
        paths[4] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "E.png");
        paths[5] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "F.png");
        paths[6] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "G.png");
        paths[7] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "H.png");
        paths[8] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "I.png");
        paths[9] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "J.png");
        paths[10] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "K.png");
        paths[11] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "L.png");
        paths[12] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "M.png");
        paths[13] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "N.png");
        paths[14] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "O.png");
        paths[15] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "P.png");
        paths[16] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "Q.png");
        paths[17] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "R.png");
        paths[18] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "S.png");
        paths[19] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "T.png");
        paths[20] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "U.png");
        paths[21] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "V.png");
        paths[22] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "W.png");
        paths[23] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "X.png");
        paths[24] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "Y.png");
        paths[25] = StringJoinUtil.join("lottie_animation_thumbs", separator, "mobilo", separator, "Z.png");
        this.assetPaths = paths;
        new HashMap<>();
        this.context = context;
    }

    /**
     * Static accessor used by StickerLoadListener to reach the listener.
     */
    public static StickerListener getListener(StickerThumbAdapter adapter) {
        return adapter.listener;
    }

    public static Context getContext(StickerThumbAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns null when the asset cannot be opened. A failure while closing the stream is ignored
     * and the decoded bitmap is still returned.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream inputStream;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
            // decodeStream yields null for data it cannot decode, and that null is returned as is.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            return bitmap;
        } catch (IOException e2) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return this.names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AnimationThumbAdapter.AnimationViewHolder animationViewHolder = (AnimationThumbAdapter.AnimationViewHolder) holder;
        // Thumbnails are decoded from the assets once and then served from the cache
        if (this.bitmapCache.get(i) == null) {
            Bitmap loadAssetBitmap = loadAssetBitmap(this.context, this.assetPaths[i]);
            StickerInfo stickerInfo = new StickerInfo();
            stickerInfo.bitmaps.add(loadAssetBitmap);
            this.stickers.add(stickerInfo);
            this.bitmaps.add(loadAssetBitmap);
            this.bitmapCache.put(i, loadAssetBitmap);
        }
        animationViewHolder.imageView.setImageBitmap(this.bitmapCache.get(i));
        // A new listener is made on each bind, carrying this row's position.
        animationViewHolder.imageView.setOnClickListener(new StickerLoadListener(this, i));
        // Only the row equal to selectedIndex shows the icon. The default -1 shows none.
        if (this.selectedIndex == i) {
            animationViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            animationViewHolder.selectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses AnimationThumbAdapter's holder type, which onBindViewHolder casts back to.
        return new AnimationThumbAdapter.AnimationViewHolder(UiInflater.inflate(viewGroup, R.layout.item_animate, viewGroup, false));
    }
}
