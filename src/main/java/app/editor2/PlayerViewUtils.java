package app.editor2;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import le.g_2;

public final class PlayerViewUtils {
    /**
     * Calls g_2.e with playerView and message, then looks up id n10 through the activity's view
     * cache.
     */
    public static View findActivityView(New_GlPlayerView playerView, String message, New_VideoEditActivity newVideoEditActivity, int n10) {
        g_2.e(playerView, message);
        playerView.getWidth();
        return newVideoEditActivity._$_findCachedViewById(n10);
    }
}
