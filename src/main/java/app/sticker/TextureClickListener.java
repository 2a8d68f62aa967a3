/*
 * Handles a tap on a background texture cell. Adapter position 1, the first texture after the
 * palette row, calls the activity's selectBackground(0) instead of loading an image. Other
 * positions decode their asset file into a bitmap and pass it, with its path, to
 * BackgroundFragment.onBitmapSelect. Both branches refresh the fragment's adapter, and every tap
 * stores its position in the static currentPosition.
 */
package app.sticker;

import analytics.Analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;


import java.io.InputStream;

import app.editor2.BackgroundFragment;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public class TextureClickListener implements View.OnClickListener {
    public final BackgroundTextureHolder holder;
    public final int position;
    /**
     * Holds the asset path given by BackgroundAdapter; it is cast to String wherever it is used.
     */
    public final Object url;

    public TextureClickListener(BackgroundTextureHolder holder, int position, Object url) {
        this.holder = holder;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Log.d("123", "onClick:3 position = " + this.position);
        // Compares the adapter position, so this matches background_18.jpg, the first texture row.
        if (this.position == 1) {
            BackgroundAdapter.TabListener tabListener = this.holder.tabListener;
            if (tabListener != null) {
                // The tab listener must be a BackgroundFragment attached to a
                // New_VideoEditActivity for these casts to work.
                BackgroundFragment fragment = (BackgroundFragment) tabListener;
                ((New_VideoEditActivity) fragment.getActivity()).selectBackground(0);
                fragment.backgroundAdapter.notifyDataSetChanged();
            }
        } else if (this.holder.bitmapListener != null) {
            Analytics.logEvent(this.holder.context, "edit_click_sticker_tab_para", (String) this.url);
            BackgroundAdapter.BitmapListener bitmapListener = this.holder.bitmapListener;
            Context context = this.holder.context;
            String path = (String) this.url;
            Bitmap bitmap = null;
            try {
                // Any failure here, including an OutOfMemoryError, leaves bitmap null, and
                // onBitmapSelect still receives that null with the path.
                InputStream stream = context.getResources().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options());
                Log.d("123", "getImageFromAssetsFile:image.getByteCount();" + bitmap.getByteCount());
                stream.close();
            } catch (Exception | OutOfMemoryError e) {
            }
            BackgroundFragment fragment = (BackgroundFragment) bitmapListener;
            fragment.onBitmapSelect(bitmap, (String) this.url);
            fragment.backgroundAdapter.notifyDataSetChanged();
        }
        // Runs after either branch, even when no listener is set, so the position is recorded for
        // every tap.
        BackgroundTextureHolder.currentPosition = this.position;
    }
}
