/*
 * Sends a local dismiss_share_anima broadcast and consumes the touch when the adapter's
 * currentPath is a video and not an image. For any other path it returns false, so the view
 * handles the touch itself.
 */
package app.gallery;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import app.media.MediaStoreHelper;
import app.music.BroadcastHelper;

public class ShareTouchListener implements View.OnTouchListener {

    public final GalleryImageAdapter adapter;

    public ShareTouchListener(GalleryImageAdapter galleryImageAdapter) {
        this.adapter = galleryImageAdapter;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The adapter sets currentPath to this page's path before passing the touch on.
        if (!MediaStoreHelper.isImageFile(this.adapter.currentPath) && MediaStoreHelper.isVideoFile(this.adapter.currentPath)) {
            // Sent for each motion event of a gesture, so one tap on a video page sends at least
            // two broadcasts, one for the down and one for the up.
            BroadcastHelper.sendBroadcastAction("dismiss_share_anima", LocalBroadcastManager.getInstance(this.adapter.context));
            return true;
        }
        return false;
    }
}
