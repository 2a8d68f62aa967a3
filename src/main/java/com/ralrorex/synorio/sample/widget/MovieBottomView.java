/*
 * Acts as the bottom menu bar of a slideshow editor: tapping an entry either slides up a matching
 * panel or opens the music picker. Every click goes to onClick, which treats the registered
 * callback as the DemoActivity and ignores the tap while isBusy() reports true. Otherwise it
 * builds the panel from its ViewStub once and keeps it in the activity's field, so later taps
 * reuse the same panel. Opening a panel hides the activity's bottomView, and the duration panel's
 * back button shows it again. setCallback must run before any tap, because a null callback makes
 * every entry inert.
 */
package com.ralrorex.synorio.sample.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.Analytics;

import synorio.demo.TransferPanelTouchListener;
import synorio.demo.FilterPanelTouchListener;
import synorio.demo.DurationPanelTouchListener;
import synorio.demo.PhotoPanelTouchListener;
import synorio.demo.RatioTextHelper;

import com.base.common.music.MusicActivity;
import com.hw.synorio.sample.DemoActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * Each entry registered in onFinishInflate routes back to onClick, which tells the entries apart
 * by view id.
 */
public class MovieBottomView extends ConstraintLayout implements View.OnClickListener {
    /**
     * This must be a DemoActivity, because onClick casts it to that type. While it is null, taps
     * do nothing.
     */
    public MenuCallback callback;

    public MovieBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A marker type with no methods; it only lets the activity be passed in through setCallback.
     */
    public interface MenuCallback {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_filter).setOnClickListener(this);
        findViewById(R.id.rl_transfer).setOnClickListener(this);
        findViewById(R.id.rl_duration).setOnClickListener(this);
        findViewById(R.id.rl_music).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rl_photo) {
            if (callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                // While the activity reports busy, the tap is dropped without any feedback.
                if (!activity.isBusy()) {
                    // the menu is inflated from its stub on first use
                    if (activity.photoView == null) {
                        // inflate() replaces the stub in the hierarchy and returns the inflated
                        // view, so the stub can be found only once. The null check on the field
                        // limits this path to the first tap.
                        activity.photoView = (MoviePhotoView) ((ViewStub) activity.findViewById(R.id.new_movie_menu_photo_stub))
                                .inflate();
                        // The panel stays GONE at alpha 0.4 until the opening steps below run. Its
                        // item list and the activityHandle callback are set only here, once.
                        activity.photoView.setVisibility(GONE);
                        activity.photoView.setItemList(activity.photoList);
                        activity.photoView.setPhotoCallback(activity.activityHandle);
                        activity.photoView.setAlpha(0.4F);
                        // Touches on the panel go to a PhotoPanelTouchListener built with the
                        // activity.
                        activity.photoView.setOnTouchListener(new PhotoPanelTouchListener(activity));
                    }
                    // The bar hides itself before the panel slides in over its place.
                    activity.bottomView.setVisibility(GONE);
                    RelativeLayout layout = activity.photoView;
                    // The panel starts one menu height below its resting spot, then animates to
                    // translationY 0 and alpha 1 over 400 ms. setListener(null) clears any
                    // listener an earlier animation left on the view's animator, such as the one
                    // hide() sets.
                    layout.setTranslationY(layout.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    layout.setVisibility(VISIBLE);
                    layout.animate().setDuration(400L).alpha(1.0F).translationY(0.0F).setListener(null).start();
                    // A background alpha of 80 out of 255 keeps the panel's backdrop mostly
                    // see-through while its content fades to fully opaque.
                    layout.getBackground().setAlpha(80);
                }
            }
        } else if (vid == R.id.rl_filter) {
            if (callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    // Same one-time build as the photo panel, using the filter list and a
                    // FilterPanelTouchListener.
                    if (activity.filterView == null) {
                        activity.filterView = (MovieFilterView) ((ViewStub) activity.findViewById(R.id.new_movie_menu_filter_stub))
                                .inflate();
                        activity.filterView.setVisibility(GONE);
                        activity.filterView.setItemList(activity.filterList);
                        activity.filterView.setFilterCallback(activity.activityHandle);
                        activity.filterView.setAlpha(0.4F);
                        activity.filterView.setOnTouchListener(new FilterPanelTouchListener(activity));
                    }
                    activity.bottomView.setVisibility(GONE);
                    RelativeLayout layout = activity.filterView;
                    layout.setTranslationY(layout.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    layout.setVisibility(VISIBLE);
                    layout.animate().setDuration(400L).alpha(1.0F).translationY(0.0F).setListener(null).start();
                    layout.getBackground().setAlpha(80);
                }
            }
        } else if (vid == R.id.rl_transfer) {
            if (callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    // Same pattern for transitions, using the transfer list and a
                    // TransferPanelTouchListener.
                    if (activity.transferView == null) {
                        activity.transferView = (MovieTransferView) ((ViewStub) activity.findViewById(R.id.new_movie_menu_transfer_stub))
                                .inflate();
                        activity.transferView.setVisibility(GONE);
                        activity.transferView.setItemList(activity.transferList);
                        activity.transferView.setTransferCallback(activity.activityHandle);
                        activity.transferView.setAlpha(0.4F);
                        activity.transferView.setOnTouchListener(new TransferPanelTouchListener(activity));
                    }
                    activity.bottomView.setVisibility(GONE);
                    RelativeLayout layout = activity.transferView;
                    layout.setTranslationY(layout.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    // Unlike the other panels, alpha is reset to 0 before every opening, so the
                    // fade always starts from fully transparent. The background alpha is left as
                    // inflated.
                    layout.setAlpha(0.0F);
                    layout.setVisibility(VISIBLE);
                    layout.animate().setDuration(400L).alpha(1.0F).translationY(0.0F).setListener(null).start();
                }
            }
        } else if (vid == R.id.rl_duration) {
            if (callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    // The duration panel takes no item list; its seek bars are set up in its own
                    // onFinishInflate.
                    if (activity.durationView == null) {
                        activity.durationView = (MovieDurationView) ((ViewStub) activity.findViewById(R.id.movie_menu_dnew_uration_stub))
                                .inflate();
                        activity.durationView.setVisibility(GONE);
                        activity.durationView.setDurationCallback(activity.activityHandle);
                        activity.durationView.setAlpha(0.4F);
                        activity.durationView.setOnTouchListener(new DurationPanelTouchListener(activity));
                    }
                    activity.bottomView.setVisibility(GONE);
                    MovieDurationView durationView = activity.durationView;
                    durationView.setTranslationY(durationView.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    durationView.setVisibility(VISIBLE);
                    durationView.animate().setDuration(400L).alpha(1.0F).translationY(0.0F).setListener(null).start();
                    durationView.getBackground().setAlpha(80);
                    // load the stored times of the selected transition
                    String transName = PreferenceManager.getDefaultSharedPreferences(durationView.context)
                            .getString("transfer_item_name", "LeftRight");
                    // These defaults apply when the stored name matches none of the branches
                    // below. For a known name, the per-transition default applies instead, for
                    // example 5000 ms display time for Window and 3000 ms for Scale.
                    int displayTime = 2000;
                    int transTime = 1000;
                    // The keys follow the pattern name_displaytime and name_transtime, the same
                    // keys MovieDurationView.saveTimes writes, so the two places must change
                    // together.
                    if (transName.equals("LeftRight")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("LeftRight_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("LeftRight_transtime", 1000);
                    } else if (transName.equals("UpDown")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("UpDown_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("UpDown_transtime", 1000);
                    } else if (transName.equals("Window")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Window_displaytime", 5000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Window_transtime", 1000);
                    } else if (transName.equals("Gradient")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Gradient_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Gradient_transtime", 1000);
                    } else if (transName.equals("Tranlation")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Tranlation_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Tranlation_transtime", 1000);
                    } else if (transName.equals("Thaw")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Thaw_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Thaw_transtime", 1000);
                    } else if (transName.equals("Scale")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Scale_displaytime", 3000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Scale_transtime", 1000);
                    }
                    // Stored milliseconds become tenths of a second by integer division: 2000
                    // gives progress 20, 2050 also gives 20, and anything above 10000 is clamped
                    // to the bar's maximum of 100. setProgress triggers onProgressChanged only
                    // when the value actually changes, and it never triggers onStopTrackingTouch,
                    // so loading the values does not save them again.
                    SeekBar displaySeekBar = durationView.displayTimeSeekBar;
                    if (displaySeekBar != null) {
                        displaySeekBar.setProgress(displayTime / 100);
                    }
                    SeekBar transSeekBar = durationView.transTimeSeekBar;
                    if (transSeekBar != null) {
                        transSeekBar.setProgress(transTime / 100);
                    }
                    // The labels are also set explicitly here. This covers the case where progress
                    // already equalled the stored value, so no change callback ran.
                    TextView displayText = durationView.displayTimeText;
                    if (displayText != null) {
                        StringBuilder builder = new StringBuilder("Display time: ");
                        RatioTextHelper.setRatioText(durationView.displayTimeSeekBar.getProgress(), 10.0F, builder, "s", displayText);
                    }
                    TextView transText = durationView.transTimeText;
                    if (transText != null) {
                        StringBuilder builder = new StringBuilder("Transition time: ");
                        RatioTextHelper.setRatioText(durationView.transTimeSeekBar.getProgress(), 10.0F, builder, "s", transText);
                    }
                }
            }
        } else if (vid == R.id.rl_music) {
            if (callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                // The event is logged before the busy check, with isBusy() as "true" or "false",
                // so taps are recorded even when they are ignored.
                Analytics.logEvent(activity, "slideshow_click_music", String.valueOf(activity.isBusy()));
                if (!activity.isBusy()) {
                    // Request code 2002 identifies the music picker's result when it comes back to
                    // the activity. R.anim.activity_in animates the incoming screen, and no exit
                    // animation is used.
                    activity.startActivityForResult(new Intent(activity, MusicActivity.class), 2002);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        } else if (vid == R.id.new_movie_next) {
            if (callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    activity.activityHandle.onNext();
                }
            }
        }
    }

    /**
     * Call this before taps are expected; the callback field explains why.
     */
    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }
}
