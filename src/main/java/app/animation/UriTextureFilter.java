package app.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.filters.core.Filter;
import app.graphics.GlTexture;

/**
 * A sprite drawn from an image file (a frame strip): init() uploads the image, each update moves
 * to the next key frame.
 */
public class UriTextureFilter extends Filter {
    public final String uri;
    public final ImageSource source;
    public GlTexture texture;
    public int frameIndex;

    public UriTextureFilter(String uri, ImageSource source) {
        this.uri = uri;
        this.source = source;
    }

    @Override
    public void init() {
        if (!initialized) {
            Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
            if (bitmap != null) {
                texture = new GlTexture(0).uploadBitmap(bitmap);
            }
        }
        super.init();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        int frames = source.keyFrames != null ? source.keyFrames.length : 0;
        frameIndex = frames > 0 ? (frameIndex + 1) % frames : 0;
    }

    @Override
    public int getFaceMode() {
        return 1;
    }
}
