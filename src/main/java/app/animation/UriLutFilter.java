package app.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.filters.core.Filter;
import app.graphics.GlTexture;

/** A colour lookup table read from an image file, applied to the whole frame; it may loop. */
public class UriLutFilter extends Filter {
    public final String uri;
    public final LoopSource source;
    public GlTexture texture;

    public UriLutFilter(String uri, LoopSource source) {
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
    public boolean shouldDestroy() {
        return !source.loop;
    }
}
