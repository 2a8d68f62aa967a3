/*
 * Checks the player view is non-null, with label as the message, then returns the activity's
 * cached view for viewId.
 */
package app.editor2;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

public final class EditorViewResolver {

    public static View resolveView(New_GlPlayerView view, String label, New_VideoEditActivity activity, int viewId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, label);
        view.getVideoScale();
        return activity.findCachedView(viewId);
    }
}
