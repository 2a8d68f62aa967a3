package app.lut;

import android.content.Context;

import filter.MultiTextureFilter;

/** A colour lookup-table filter; the table is the image at lutPath (an asset or a file). */
public class LutFilter extends MultiTextureFilter {
    public final String lutPath;

    public LutFilter(Context context, String lutPath) {
        super(context, "filter/fsh/lut/lookup.glsl");
        this.lutPath = lutPath;
        extraTextureCount = 1;
    }

    @Override
    public void init() {
        super.init();
        if (lutPath != null && lutPath.startsWith("/")) {
            textures[0].uploadBitmap(android.graphics.BitmapFactory.decodeFile(lutPath));
        } else {
            textures[0].loadFromAsset(context, lutPath);
        }
    }
}
