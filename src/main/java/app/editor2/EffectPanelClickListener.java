/*
 * Switches the edit screen to the effect panel when clicked. Nothing happens if the dialog has no
 * listener; otherwise the listener must be a New_VideoEditActivity, or the cast throws. The
 * activity's panels are reset, the content frame is hidden, the effect item row is shown, the
 * filter and edit fragments are displayed, and pendingAction is set to 0.
 */
package app.editor2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.karumi.dexter.R;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class EffectPanelClickListener implements View.OnClickListener {
	public final BottomDialogFragment host;

	public EffectPanelClickListener(BottomDialogFragment bottomDialogFragment) {
		this.host = bottomDialogFragment;
	}

	@Override
	public final void onClick(View view) {
		BottomDialogFragment.BottomDialogListener bottomDialogListener = this.host.listener;
		if (bottomDialogListener != null) {
			New_VideoEditActivity videoEditActivity = (New_VideoEditActivity) bottomDialogListener;

			videoEditActivity.resetPanels();
			LinearLayout ll_effect_item = (LinearLayout) EffectViewUtil.showLayoutAndFindView((FrameLayout) videoEditActivity.findCachedView(R.id.content), "content", View.GONE, videoEditActivity, com.brarivel.quickvideo.ralvevel.R.id.ll_effect_item);
			Intrinsics.checkNotNullExpressionValue(ll_effect_item, "ll_effect_item");
			ll_effect_item.setVisibility(View.VISIBLE);
			videoEditActivity.showFragment(videoEditActivity.filterFragment);
			videoEditActivity.showEditFragment();
			// pendingAction is cleared only after the panels and fragments are in place.
			videoEditActivity.pendingAction = 0;
		}
	}
}
