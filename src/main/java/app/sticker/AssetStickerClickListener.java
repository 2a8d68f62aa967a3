/*
 * Handles a tap on a sticker in StickerAdapter and passes that sticker's info to the adapter's
 * selection listener; nothing happens when no listener is set. A path containing "dynamicsticker"
 * is treated as animated. Its numbered frames are read from the asset folder and scaled. They are
 * stored on the sticker info and also in the adapter-wide bitmap list, and the info is passed with
 * the flag true. Other stickers are passed with false. Loading failures show a toast instead.
 */
package app.sticker;

import analytics.Analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;


import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.settings.AssetBitmapLoader;
import app.crypto.DensityUtils;
import app.media2.BitmapUtils;

public class AssetStickerClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    public AssetStickerClickListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Counts frames loaded so far; frame file i + 1 is read on each pass.
        int i = 0;
        this.adapter.selectedPosition = this.position;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        if (this.adapter.selectionListener != null) {
            Analytics.logEvent(this.adapter.context, "edit_click_sticker_tab_para", this.adapter.currentPaths[this.position]);
            // Animated stickers are asset folders of numbered frames (1.png, 2.png, ...)
            if (this.adapter.currentPaths[this.position].contains("dynamicsticker")) {
                // If listing the folder fails, the array stays empty. No frames load, and the info
                // still gets an empty list and is passed on.
                String[] strings = new String[0];
                try {
                    strings = this.adapter.context.getResources().getAssets().list(this.adapter.currentPaths[this.position]);
                } catch (Exception e) {
                }
                // Drops this sticker's frames from an earlier tap before its frames are read again.
                this.adapter.bitmaps.removeAll(this.adapter.stickerInfos.get(this.adapter.selectedPosition).bitmaps);
                // The listing supplies only the count. Files are opened by number, so 3 entries
                // read 1.png, 2.png and 3.png.
                while (i < strings.length) {
                    try {
                        // Each frame is decoded from assets and scaled with a 75 dp target before
                        // use.
                        Bitmap bitmap = BitmapUtils.scaleBitmap(AssetBitmapLoader.load(this.adapter.context, this.adapter.currentPaths[this.position] + File.separator + String.valueOf(i + 1) + ".png", new BitmapFactory.Options()), DensityUtils.dpToPx(75), true);
                        bitmaps.add(bitmap);
                        // Also appended to the adapter-wide list.
                        this.adapter.bitmaps.add(bitmap);
                        i++;
                    } catch (Exception e2) {
                        // Returns before the info's list is replaced, so frames appended to the
                        // adapter list on this tap remain there.
                        Toast.makeText(this.adapter.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Storing these frames on the info lets the removeAll on the next tap find and
                // drop them.
                this.adapter.stickerInfos.get(this.adapter.selectedPosition).bitmaps = bitmaps;
                this.adapter.selectionListener.onStickerSelected(this.adapter.stickerInfos.get(this.adapter.selectedPosition), true);
                return;
            }
            try {
                // A null entry throws here, so the catch shows the toast instead of passing null
                // to the listener.
                Objects.requireNonNull(this.adapter.stickerInfos.get(this.adapter.selectedPosition));
                this.adapter.selectionListener.onStickerSelected(this.adapter.stickerInfos.get(this.adapter.selectedPosition), false);
            } catch (Exception e3) {
                Toast.makeText(this.adapter.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
