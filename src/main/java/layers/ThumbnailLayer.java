/*
 * Crossfades from a small, downscaled copy of the first item to the item itself. setItems builds
 * the preview bitmap and lays it out in the current bounds. draw paints the full image and then
 * the preview at alpha 1 - fraction, so the preview fully covers the image at 0 and is gone at 1.
 * setBounds re-lays out the preview, and release frees only the preview's asset.
 */
package layers;

import android.graphics.Bitmap;

import java.util.List;

import app.texture.BitmapAsset;
import app.texture.LayerCanvas;
import assets.AssetLoader;
import imaging.BitmapScaler;
import model.ImageItem;

public class ThumbnailLayer extends BaseLayer {

    /**
     * setItems sets this to 10 dp plus 0.5.
     */
    public float size = 10;
    public ImageItem previewImage;
    public ImageItem currentImage;

    public ThumbnailLayer() {
    }

    @Override
    public void setBounds(int x1, int y1, int x2, int y2) {
        super.setBounds(x1, y1, x2, y2);
        if(previewImage != null) {
            previewImage.layout(bounds);
        }
    }

    @Override
    public void prepare() {

    }

    @Override
    public void draw(LayerCanvas canvas, float fraction) {
        try {
            if (currentImage == null || previewImage == null || currentImage.asset == null)
                return;
            canvas.drawTexture(currentImage.asset, currentImage.destRect, bounds);
            // For example, fraction 0.25 draws the preview at alpha 0.75.
            canvas.drawTextureAlpha(previewImage.asset, 0, 1 - fraction, previewImage.destRect, bounds);
        } catch (Exception e) {

        }

    }

    @Override
    public void setItems(List<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // An empty list keeps the earlier currentImage, so the preview is rebuilt from it.
        if (items.size() > 0)
            this.currentImage = items.get(0);

        if (currentImage != null) {
            size = AssetLoader.Holder.INSTANCE.getDensity() * 10;
            size += 0.5f;
            float scale = 0.125f;
            BitmapScaler scaler = new BitmapScaler(currentImage.asset.bitmap, scale);
            // With density 3, size is 30.5, and 0.125 × 30.5 = 3.81 is truncated to 3 before being
            // passed to scale.
            Bitmap bitmap = scaler.scale((int) (scale * size));
            this.previewImage = new ImageItem();
            this.previewImage.asset = new BitmapAsset(bitmap);
            if(previewImage.asset != null)
                this.previewImage.asset.ready2 = false;
            previewImage.bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            previewImage.layout(bounds);

        }

    }

    @Override
    public void release() {
        if (previewImage != null && previewImage.asset != null) {
            previewImage.asset.release();
        }
        // The preview is cleared even when it had no asset, so draw returns early until setItems
        // runs again.
        previewImage = null;
    }

    @Override
    public int getType() {
        return 1;
    }
}
