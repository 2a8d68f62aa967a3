/*
 * Applies the "None" effect to the whole video when clicked, then opens the effect panel. If the
 * dialog has no listener, nothing happens; otherwise the listener is cast to
 * New_VideoEditActivity. A filter is built through EffectUtils.createFilter with the application
 * context and wrapped in a FilterPeriod from 0 to the activity's duration. That period is inserted
 * into the player view's filter periods and the player is refreshed. After that, the content frame
 * is hidden, the effect item row is shown and the filter fragment is displayed.
 */
package app.editor2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import app.filter7.FilterPeriod;
import app.filters.EffectUtils;
import app.filter.GlFilter;
import kotlin.jvm.internal.Intrinsics;

public final class NoneEffectClickListener implements View.OnClickListener {
	public final BottomDialogFragment host;

	public NoneEffectClickListener(BottomDialogFragment bottomDialogFragment) {
		this.host = bottomDialogFragment;
	}

	@Override
	public final void onClick(View view) {
		BottomDialogFragment.BottomDialogListener bottomDialogListener = this.host.listener;
		if (bottomDialogListener != null) {

			New_VideoEditActivity videoEditActivity = (New_VideoEditActivity) bottomDialogListener;

			videoEditActivity.resetPanels();
			Context context = videoEditActivity.getApplicationContext();
			Intrinsics.checkNotNullExpressionValue(context, "applicationContext");

			// The application context is passed so the filter does not hold the activity.
			GlFilter none = EffectUtils.createFilter("None",context);

			New_GlPlayerView playerView = (New_GlPlayerView) videoEditActivity.findCachedView(R.id.player_view_mp);
			// Spanning 0 to duration makes the period cover the full timeline.
			FilterPeriod period = new FilterPeriod(0, videoEditActivity.duration, none);
			playerView.filterPeriods.insertFilter(period);
			// updateFilter runs after the insert so the player picks up the new period list.
			playerView.updateFilter();
			LinearLayout ll_effect_item = (LinearLayout) EffectViewUtil.showLayoutAndFindView((FrameLayout) videoEditActivity.findCachedView(com.karumi.dexter.R.id.content), "content", View.GONE, videoEditActivity, R.id.ll_effect_item);
			Intrinsics.checkNotNullExpressionValue(ll_effect_item, "ll_effect_item");
			ll_effect_item.setVisibility(View.VISIBLE);
			videoEditActivity.showFragment(videoEditActivity.filterFragment);
		}
	}
}
