package app.editor2;

import android.graphics.Bitmap;

import app.sticker.StickerThumbAdapter;

/**
 * What the downloaded animation page does with a pick: path is the animation's json file, isLocal
 * says it is a file rather than an asset, frame is its thumbnail.
 */
public interface StickerSaver extends StickerThumbAdapter.StickerListener {
    void save(String path, boolean isLocal, Bitmap frame);
}
