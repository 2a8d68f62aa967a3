package app.sticker;

import analytics.Analytics;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.editor2.AnimationSelectionListener;
import app.editor2.WrappedListener;

/**
 * Adds the tapped animated sticker. thumbPaths, jsonPaths and bitmapCache are all read at the same
 * position.
 */
public class StickerClickListener implements View.OnClickListener {

    public final AnimationThumbAdapter adapter;
    public final int position;

    public StickerClickListener(AnimationThumbAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set.
        if (adapter.listener != null) {
            Analytics.logEvent(adapter.context, "edit_click_sticker_tab_para", adapter.thumbPaths[position]);
            // If the bitmap is not in bitmapCache yet or a cast fails, the user gets a retry toast
            // instead of a crash.
            try {
                String animAssetPath = adapter.jsonPaths[position];
                Bitmap thumbBitmap = adapter.bitmapCache.get(position);
                WrappedListener wrapped = (WrappedListener) ((AnimationSelectionListener) adapter.listener).owner.listener;
                wrapped.delegate.addAnimationSticker(animAssetPath, false, thumbBitmap);
                wrapped.delegate.setOpened(false);
            } catch (Exception e) {
                Log.d(adapter.tag, "onClick: e = "+e);
                Toast.makeText(adapter.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
