package app.image;

import android.content.Context;

/**
 * Starts an image request for a context: ImageLoader.with(context).load(path).into(view).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }
}
