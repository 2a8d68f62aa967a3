package app.editor2;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerViewUtils {
    /**
     * Calls Intrinsics.checkNotNullExpressionValue with playerView and message, then looks up id viewId through the activity's view
     * cache.
     */
    public static View findActivityView(New_GlPlayerView playerView, String message, New_VideoEditActivity activity, int viewId) {
        Intrinsics.checkNotNullExpressionValue(playerView, message);
        playerView.getWidth();
        return activity.findCachedViewById(viewId);
    }
}
