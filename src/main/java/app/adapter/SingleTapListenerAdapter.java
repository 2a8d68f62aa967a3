package app.adapter;

import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Single taps on a page of the viewer.
 */
public class SingleTapListenerAdapter implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    public final ImageCardAdapter adapter;

    public SingleTapListenerAdapter(ImageCardAdapter adapter) {
        this.adapter = adapter;
    }

    /** A tap on the picture slides the share panel away, as a touch on a video does. */
    @Override
    public void onSingleTapConfirmed() {
        BroadcastHelper.sendBroadcastAction("dismiss_share_anima", LocalBroadcastManager.getInstance(adapter.context));
    }
}
