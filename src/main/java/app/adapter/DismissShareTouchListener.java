package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.media.MediaStoreHelper;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DismissShareTouchListener implements View.OnTouchListener {
    public final ImageCardAdapter adapter;

    public DismissShareTouchListener(ImageCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // selectedPath is the path of the touched card, set by the adapter. Returning true consumes the
        // touch only for videos; for images the touch reaches the zoom view.
        if (!MediaStoreHelper.isImageFile(adapter.selectedPath) && MediaStoreHelper.isVideoFile(adapter.selectedPath)) {
            BroadcastHelper.sendBroadcastAction("dismiss_share_anima", LocalBroadcastManager.getInstance(adapter.context));
            return true;
        }
        return false;
    }
}
