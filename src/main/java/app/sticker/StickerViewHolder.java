package app.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.StickerInfo;

/**
 * Holds the views and the shared state for one bubble sticker cell. Its static loadAssetBitmap
 * decodes both the list thumbnails and the full-size sticker added on tap. The cache map and the
 * StickerInfo list come from StickerListAdapter and are the same objects in every holder the
 * adapter creates.
 */
public class StickerViewHolder extends BaseStickerViewHolder {

        public Context context;
        public ImageView imageView;
        public HashMap<Integer, Bitmap> bitmapCache;
        public List<StickerInfo> stickerInfos;
        /**
         * This list belongs to this holder alone. Each bitmap decoded while binding through it is
         * appended here.
         */
        public List<Bitmap> bitmaps = new ArrayList<>();
        public StickerListAdapter.StickerListener listener;

        public StickerViewHolder(Context context, HashMap<Integer, Bitmap> bitmapCache, List<StickerInfo> stickerInfos, View itemView) {
            super(itemView);
            this.context = context;
            this.bitmapCache = bitmapCache;
            this.stickerInfos = stickerInfos;
            imageView = (ImageView) itemView.findViewById(R.id.iv_sticker);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_sticker_select);
        }

        /**
         * Opens the asset through the context's AssetManager and decodes it with default options,
         * so the bitmap keeps the asset's full size. An IOException while opening or decoding
         * returns null before any logging.
         */
        public static Bitmap loadAssetBitmap(Context context, String assetPath) {
            InputStream inputStream = null;
            Bitmap tmpBitmap = null;
            try {
                AssetManager am = context.getResources().getAssets();
                inputStream = am.open(assetPath);
                tmpBitmap = BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
            } catch (IOException e) {
                return null;
            }
            try {
                Log.d("123", "getImageFromAssetsFile: image isMutable= " + tmpBitmap.isMutable());
                Log.d("123", "getImageFromAssetsFile: bitmap.width = " + tmpBitmap.getWidth());
                Log.d("123", "getImageFromAssetsFile: bitmap.height = " + tmpBitmap.getHeight());
                // The stream is closed only after decoding succeeds. A failure to close is
                // ignored, and the bitmap is still returned.
                inputStream.close();
            } catch (IOException e) {
            }
            return tmpBitmap;
        }
    }
