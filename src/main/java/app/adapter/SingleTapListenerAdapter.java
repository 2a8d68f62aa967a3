package app.adapter;

import com.image.singleselector.view.imagezoom.ImageViewTouch;

/**
 * Keeps the adapter only; it declares no callback of its own.
 */
public class SingleTapListenerAdapter implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    public final ImageCardAdapter adapter;

    public SingleTapListenerAdapter(ImageCardAdapter adapter) {
        this.adapter = adapter;
    }
}
