/*
 * Sets the visibility of the given content frame and returns the activity's cached view for
 * viewId; expression only labels the null-check message.
 */
package app.editor2;

import android.view.View;
import android.widget.FrameLayout;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public final class EffectViewUtil {
	public static View showLayoutAndFindView(FrameLayout content, String expression, int visibility, New_VideoEditActivity videoEditActivity, int viewId) {
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(content, expression);
		content.setVisibility(visibility);
		return videoEditActivity.findCachedView(viewId);
	}
}
