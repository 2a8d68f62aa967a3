package app.filter;

import android.content.Context;

/**
 * The filter of an image clip in the image-type stage: it draws the clip's picture in place of the
 * placeholder video frame.
 */
public class BitmapEffect extends GlFilter {
    public BitmapEffect(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }
}
