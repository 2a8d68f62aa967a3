package app.sticker;

import analytics.Analytics;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.editor2.AnimationSelectionListener;
import app.editor2.WrappedListener;

/**
 * Adds the tapped animated sticker. thumbPaths, jsonPaths and mBitmaps are all read at the same
 * position.
 */
public class StickerClickListener implements View.OnClickListener {

    public final AnimationThumbAdapter listener;
    public final int position;

    public StickerClickListener(AnimationThumbAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set.
        if (listener.listener != null) {
            Analytics.logEvent(listener.context, "edit_click_sticker_tab_para", listener.thumbPaths[position]);
            // If the bitmap is not in mBitmaps yet or a cast fails, the user gets a retry toast
            // instead of a crash.
            try {
                String animAssetPath = listener.jsonPaths[position];
                Bitmap thumbBitmap = listener.bitmapCache.get(position);
                WrappedListener wrapped = (WrappedListener) ((AnimationSelectionListener) listener.listener).owner.listener;
                wrapped.delegate.addAnimationSticker(animAssetPath, false, thumbBitmap);
                wrapped.delegate.setOpened(false);
            } catch (Exception e) {
                Log.d(listener.tag, "onClick: e = "+e);
                Toast.makeText(listener.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
