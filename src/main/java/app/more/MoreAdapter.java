/*
 * Binds the camera preview's "more" menu: a RecyclerView whose rows each show an icon picked by
 * the row's current state string and a title picked by its position. Positions 0 to 12 are fixed
 * slots (settings, HDR, pro, grid, touch, timer, sound, vignette, tilt shift, reduction, food,
 * collage, night scene), and the click code indexes titleResIds and the activity's settingValues
 * by the same numbers. Each bound row gets a click handler that reaches the CameraPreviewActivity
 * through the listener. The handler changes camera state, preferences and the slot's settingValues
 * entry, then calls notifyDataSetChanged on the activity's menu adapter so the icons are rebound.
 * The listener has to be set before rows are bound, or the rows get no click handler.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.camera.capture.CameraRenderer;
import app.filter.ReductionFilter;
import app.preview.listener.DialogDismissListener;
import app.preview.listener.MoreItemClickListener;
import app.preview.listener.PreviewInitTask;
import app.preview.listener.ProModeFinishTask;
import app.settings.ScreenMetrics;

import com.base.common.UI.MarqueeTextView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.SettingsActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAdapter extends RecyclerView.Adapter {
    /**
     * One state string per row, such as "hdr_off" or "timer_5s". Each string is looked up in
     * iconMap, and its index picks the title from titleResIds.
     */
    public List<String> items;
    public Context context;
    /**
     * Holds only the row most recently inflated by onCreateViewHolder. It is overwritten each time
     * RecyclerView creates a new holder.
     */
    public View inflatedView;
    /**
     * When null at bind time, rows are drawn but get no click handler. The click code casts it to
     * MoreItemClickListener, so it must be that type to be usable.
     */
    public MoreItemListener listener;
    /**
     * Maps a row's state string to the drawable shown for it. Several slots have a "useless"
     * variant used when the feature is blocked by another mode.
     */
    public Map<String, Integer> iconMap = new HashMap();
    /**
     * Titles in slot order. The array has thirteen entries, so a position of 13 or more would go
     * past the end in onBindViewHolder.
     */
    public int[] titleResIds = {R.string.settings, R.string.new_more_hdr, R.string.more_pro, R.string.new_more_grid, R.string.more_touch, R.string.more_timer, R.string.more_sound, R.string.more_vignette, R.string.more_tilt_shift, R.string.more_reduction, R.string.new_more_food, R.string.new_more_collage, R.string.more_night_scene};
    /**
     * Rebuilt on every bind with one entry per item. Every entry is the li_adapter view found in
     * inflatedView.
     */
    public ArrayList<View> viewArrayList = new ArrayList<>();

    /**
     * Fills iconMap with a drawable for each known state string. Both settings states share one
     * icon because that slot only opens a screen. A state missing from this map makes
     * onBindViewHolder skip the icon, the title and the click handler for that row.
     */
    public MoreAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
        this.iconMap.put("settings_off", R.drawable.ic_settings);
        this.iconMap.put("settings_on", R.drawable.ic_settings);
        this.iconMap.put("hdr_off", R.drawable.ic_more_hdr_off);
        this.iconMap.put("hdr_on", R.drawable.ic_more_hdr_on);
        this.iconMap.put("hdr_useless", R.drawable.ic_more_hdr_useless);
        this.iconMap.put("pro_off", R.drawable.ic_more_pro_off);
        this.iconMap.put("pro_on", R.drawable.ic_more_pro_on);
        this.iconMap.put("grid_none", R.drawable.ic_more_grid_off);
        this.iconMap.put("grid_square", R.drawable.ic_more_grid_square);
        this.iconMap.put("grid_3x3", R.drawable.ic_more_grid_3x3);
        this.iconMap.put("touch_off", R.drawable.ic_more_touch_off);
        this.iconMap.put("touch_on", R.drawable.ic_more_touch_on);
        this.iconMap.put("timer_0s", R.drawable.ic_more_timer_off);
        this.iconMap.put("timer_3s", R.drawable.ic_more_timer_3s);
        this.iconMap.put("timer_5s", R.drawable.ic_more_timer_5s);
        this.iconMap.put("timer_10s", R.drawable.ic_more_timer_10s);
        this.iconMap.put("timer_15s", R.drawable.ic_more_timer_15s);
        this.iconMap.put("sound_off", R.drawable.ic_more_sound_off);
        this.iconMap.put("sound_on", R.drawable.ic_more_sound_on);
        this.iconMap.put("vignette_off", R.drawable.ic_more_vignette_off);
        this.iconMap.put("vignette_on", R.drawable.ic_more_vignette_on);
        this.iconMap.put("tilt_shift_off", R.drawable.ic_more_tilt_shift_off);
        this.iconMap.put("tilt_line_shift", R.drawable.ic_more_linetilt_on);
        this.iconMap.put("tilt_shift_on", R.drawable.ic_more_tilt_shift_on);
        this.iconMap.put("reduction_off", R.drawable.ic_more_reduction_off);
        this.iconMap.put("reduction_on", R.drawable.ic_more_reduction_on);
        this.iconMap.put("food_off", R.drawable.ic_more_food_off);
        this.iconMap.put("food_on", R.drawable.ic_more_food_on);
        this.iconMap.put("food_useless", R.drawable.ic_more_food_useless);
        this.iconMap.put("collage_on", R.drawable.ic_more_collage_on);
        this.iconMap.put("collage_off", R.drawable.ic_more_collage_off);
        this.iconMap.put("collage_useless", R.drawable.ic_more_collage_useless);
        this.iconMap.put("night_off", R.drawable.ic_more_night_off);
        this.iconMap.put("night_on", R.drawable.ic_more_night_on);
        this.iconMap.put("night_useless", R.drawable.ic_more_night_useless);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // The row count follows the state list directly, so growing or shrinking that list changes
        // the menu size after the next notify.
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself. The
        // reference kept here is later used to fill viewArrayList.
        this.inflatedView = LayoutInflater.from(this.context).inflate(R.layout.new_item_more, viewGroup, false);
        return new MoreViewHolder(this.inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The state at this position decides the icon. The position itself decides the title and
        // which branch of the click switch runs.
        String state = this.items.get(position);
        // Rows that are not MoreViewHolder, or whose state has no iconMap entry, are left
        // untouched and get no click handler.
        if ((viewHolder instanceof MoreViewHolder) && this.iconMap.get(state) != null) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
            moreViewHolder.ivMore.setImageResource(this.iconMap.get(state).intValue());
            moreViewHolder.tvName.setText(this.context.getResources().getString(this.titleResIds[position]));
            View view = moreViewHolder.ivMore;
            // Computes the rotation that brings the icon back to 0 degrees. The wrap below keeps
            // the turn within about half a circle. Example: a current rotation of 270 gives -270,
            // which is below -181, so it becomes 90; the view ends at 360, which looks the same as
            // 0.
            float turn = 0.0f - view.getRotation();
            if (turn > 181.0f) {
                turn -= 360.0f;
            } else if (turn < -181.0f) {
                turn += 360.0f;
            }
            // Runs the 100 ms animation on every bind. An icon already at 0 gets a turn of 0 and
            // stays put.
            view.animate().rotationBy(turn).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if (this.listener != null) {
                // The handler captures this bind's position. Since notifyDataSetChanged rebinds
                // every row, the handler is replaced with a fresh one on each refresh.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks for a rebind before the slot's action runs. Most branches also
                        // notify the activity's menu adapter after they change settingValues.
                        MoreAdapter.this.notifyDataSetChanged();
                        // The listener is stored as the empty MoreItemListener type but must be a
                        // MoreItemClickListener, because only that type exposes the activity used
                        // below.
                        MoreItemClickListener clickListener = (MoreItemClickListener) MoreAdapter.this.listener;
                        String timerValue = null;
                        switch (position) {
                            case 0: {
                                long currentTimeMillis = System.currentTimeMillis();
                                CameraPreviewActivity activity = clickListener.activity;
                                // Ignore repeated clicks within one second
                                if (currentTimeMillis - activity.lastSettingsClickTime > 1000L) {
                                    // Stops a running self-timer before the settings screen covers
                                    // the preview.
                                    if (activity.isTimerRunning()) {
                                        activity.stopTimer();
                                    }
                                    activity.hideMoreMenu();
                                    Analytics.logEvent(activity, "main_click_setting");
                                    Intent intent = new Intent(activity, SettingsActivity.class);
                                    // Passes the camera facing and collage state so the settings
                                    // screen can be built for the current mode. CLEAR_TOP reuses
                                    // an existing SettingsActivity in the task instead of stacking
                                    // another one.
                                    intent.putExtra("isCameraFacingFront", activity.cameraRenderer.frontCamera);
                                    intent.putExtra("isCollageMode", activity.collageVisible);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.activity_in, 0);
                                    // The time is recorded only when the screen actually opens, so
                                    // the one-second window counts from the last opening, not from
                                    // the last click.
                                    clickListener.activity.lastSettingsClickTime = System.currentTimeMillis();
                                }
                                break;
                            }
                            case 1: {
                                CameraPreviewActivity activity = clickListener.activity;
                                // HDR can be toggled only in photo mode on a device reporting
                                // high-fps support. Otherwise the else path below shows a toast,
                                // or does nothing in video mode.
                                if (!CameraPreviewActivity.isVideoMode && activity.isHighFpsSupported()) {
                                    // Turning HDR on first disables the effects that conflict with
                                    // it (vignette, tilt shift, noise reduction, food mode). It
                                    // then resets settings, the filter and exposure, so HDR starts
                                    // from a neutral state.
                                    if (activity.settingValues.get(1).equals("hdr_off")) {
                                        activity.openHdr();
                                        if (activity.isVignetteOn()) {
                                            activity.disableVignette();
                                        }
                                        if (activity.isTiltShiftOn()) {
                                            activity.disableTiltShift();
                                        }
                                        if (activity.isTiltShiftMode()) {
                                            activity.disableTiltShift();
                                        }
                                        if (activity.isReductionOn) {
                                            activity.disableNoiseReduction();
                                        }
                                        if (activity.isFoodEnabled()) {
                                            activity.disableFoodMode();
                                        }
                                        activity.resetSettings();
                                        if (activity.filterApplied) {
                                            activity.resetFilter();
                                        }
                                        // Exposure is reset both on the camera and in the
                                        // activity's cached value, so the two stay equal.
                                        if (activity.exposureCompensation != 0) {
                                            activity.cameraPreviewManager.setExposureCompensation(0);
                                            activity.exposureCompensation = 0;
                                        }
                                        if (activity.isAdjustBarsVisible()) {
                                            activity.hideAdjustBars();
                                        }
                                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                        // Show the HDR tip dialog only on first use
                                        if (defaultSharedPreferences.getBoolean("preference_first_use_hdr", true)) {
                                            View dialogView = View.inflate(activity, R.layout.new_dialog_tip, null);
                                            LinearLayout okLayout = (LinearLayout) dialogView.findViewById(R.id.tip_ok);
                                            ((TextView) dialogView.findViewById(R.id.tip_title)).setText(R.string.hdr_dialog_title);
                                            ((TextView) dialogView.findViewById(R.id.tip_msg)).setText(R.string.hdr_dialog_message);
                                            Dialog dialog = new Dialog(activity);
                                            dialog.setContentView(dialogView);
                                            // The transparent window background lets the dialog's
                                            // own layout provide the visible shape.
                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            // The platform title divider is looked up by name. It
                                            // may not exist, in which case it is skipped, and
                                            // otherwise it is made transparent.
                                            View titleDivider = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                                            if (titleDivider != null) {
                                                titleDivider.setBackgroundColor(0);
                                            }
                                            okLayout.setOnClickListener(new DialogDismissListener(activity, dialog));
                                            try {
                                                dialog.show();
                                                // Window size and gravity are applied after show().
                                                // The width is 330 dp converted to pixels, and the
                                                // height wraps the content. Any exception from
                                                // showing or sizing is swallowed, so HDR is still
                                                // enabled.
                                                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                                                attributes.width = Math.round(app.crypto.DensityUtils.dpToPx(activity, 330.0F));
                                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                attributes.gravity = Gravity.CENTER_VERTICAL;
                                                dialog.setCancelable(true);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.getWindow().setAttributes(attributes);
                                            } catch (Exception e) {
                                            }
                                            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                                            editor.putBoolean("preference_first_use_hdr", false);
                                            editor.apply();
                                        }
                                        // The slot is marked on directly, without re-reading the
                                        // camera, and the menu is refreshed so the HDR icon
                                        // switches.
                                        activity.settingValues.set(1, "hdr_on");
                                        activity.moreMenuAdapter.notifyDataSetChanged();
                                        Analytics.logEvent(activity, "main_click_hdr");
                                        break;
                                    }
                                    // Any HDR state other than "hdr_off" is handed to the
                                    // activity's HDR update instead of the enable path above.
                                    activity.updateHdrState();
                                    break;
                                }
                                if (!CameraPreviewActivity.isVideoMode) {
                                    try {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.not_support_hdr), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                    }
                                    // The diagnostic event is sent only when a preview manager
                                    // exists. It reports the SDK level, the camera hardware level
                                    // and high-fps support as one comma-separated string.
                                    if (activity.cameraPreviewManager != null) {
                                        Analytics.logEvent(activity, "hdr_error_para",
                                                Build.VERSION.SDK_INT + "," + activity.cameraHardwareLevel + "," + activity.isHighFpsSupported());
                                    }
                                }
                                break;
                            }
                            case 2: {
                                CameraPreviewActivity activity = clickListener.activity;
                                // Entering pro mode hides the filter panel, adjust bars and
                                // sticker state, turns food mode off, and switches night scene off
                                // if it is on. It then marks night scene and collage as
                                // unavailable with their "useless" icons.
                                if (activity.settingValues.get(2).equals("pro_off")) {
                                    activity.refreshModeState();
                                    Analytics.logEvent(activity, "main_click_pro");
                                    if (activity.isFilterListShown()) {
                                        activity.hideFilterPanel();
                                    }
                                    if (activity.isAdjustBarsVisible()) {
                                        activity.hideAdjustBars();
                                    }
                                    if (activity.effectButton.isSelected()) {
                                        activity.resetStickerState();
                                    }
                                    if (activity.isFoodEnabled()) {
                                        activity.disableFoodMode();
                                    }
                                    if (activity.settingValues.get(12).equals("night_on")) {
                                        activity.toggleNightScene();
                                    }
                                    activity.settingValues.set(12, "night_useless");
                                    activity.settingValues.set(11, "collage_useless");
                                    activity.moreMenuAdapter.notifyDataSetChanged();
                                    // The two delayed tasks run in order, at 300 ms and 400 ms.
                                    // This leaves time for the mode change above to take effect
                                    // before the preview is initialised and pro mode is finished.
                                    activity.proFlag = false;
                                    activity.getWindow().getDecorView().postDelayed(new PreviewInitTask(activity), 300L);
                                    activity.getWindow().getDecorView().postDelayed(new ProModeFinishTask(activity), 400L);
                                    break;
                                }
                                // Any pro state other than "pro_off" returns to normal mode.
                                activity.switchToNormalMode();
                                break;
                            }
                            case 3: {
                                CameraPreviewActivity activity = clickListener.activity;
                                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                                // Cycles the grid between none and 3x3. Any other stored grid
                                // value is written back unchanged. Example: "preference_grid_3x3"
                                // becomes "preference_grid_none", while "preference_grid_square"
                                // stays as it is.
                                String newGrid = "preference_grid_none";
                                String currentGrid = defaultSharedPreferences.getString("preference_grid", "preference_grid_none");
                                if (currentGrid.equals("preference_grid_none")) {
                                    Analytics.logEvent(activity, "main_click_grid_9");
                                    newGrid = "preference_grid_3x3";
                                } else if (currentGrid.equals("preference_grid_3x3")) {
                                    Analytics.logEvent(activity, "main_click_grid_none");
                                } else {
                                    newGrid = currentGrid;
                                }
                                editor.putString("preference_grid", newGrid);
                                editor.apply();
                                // Strip the "preference_" prefix to get the item state key
                                activity.settingValues.set(3, newGrid.substring(11, newGrid.length()));
                                activity.moreMenuAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 4: {
                                CameraPreviewActivity activity = clickListener.activity;
                                // Touch capture is toggled only in the in-memory settingValues
                                // entry, and no preference is written here.
                                if (activity.settingValues.get(4).equals("touch_off")) {
                                    Analytics.logEvent(activity, "main_click_touch_on");
                                    activity.settingValues.set(4, "touch_on");
                                } else {
                                    activity.settingValues.set(4, "touch_off");
                                    Analytics.logEvent(activity, "main_click_touch_off");
                                }
                                activity.moreMenuAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 5: {
                                CameraPreviewActivity activity = clickListener.activity;
                                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                                String currentTimer = defaultSharedPreferences.getString("preference_timer", "0");
                                // Each hashCode test is paired with equals, so only the exact
                                // strings "0", "3", "5", "10" and "15" match.
                                int hashCode = currentTimer.hashCode();
                                if (hashCode == 48 && currentTimer.equals("0")
                                        || hashCode == 51 && currentTimer.equals("3")
                                        || hashCode == 53 && currentTimer.equals("5")
                                        || hashCode == 1567 && currentTimer.equals("10")) {
                                    // The next value of the cycle 0 -> 3 -> 5 -> 10 -> 15, stored below.
                                    timerValue = hashCode == 48 ? "3" : hashCode == 51 ? "5" : hashCode == 53 ? "10" : "15";
                                } else if (hashCode == 1572 && currentTimer.equals("15")) {
                                    // From 15 the cycle wraps to 0. This branch saves, logs and
                                    // refreshes by itself and leaves the switch early, skipping
                                    // the shared code below. The timer is stopped only if it is
                                    // running.
                                    if (activity.isTimerRunning()) {
                                        activity.stopTimer();
                                    }
                                    editor.putString("preference_timer", "0");
                                    editor.apply();
                                    Analytics.logEvent(activity, "main_click_timer_0s");
                                    activity.settingValues.set(5, "timer_0s");
                                    activity.moreMenuAdapter.notifyDataSetChanged();
                                    timerValue = "0";
                                    break;
                                }
                                // For the other steps the timer is stopped unconditionally, then
                                // the new value is saved. The slot state is rebuilt from it, so
                                // "5" becomes "timer_5s".
                                activity.stopTimer();
                                editor.putString("preference_timer", timerValue);
                                editor.apply();
                                Analytics.logEvent(activity, "main_click_timer_" + timerValue + "s");
                                activity.settingValues.set(5, "timer_" + timerValue + "s");
                                activity.moreMenuAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 6: {
                                CameraPreviewActivity activity = clickListener.activity;
                                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                                // The shutter sound preference defaults to off. The slot is set to
                                // the opposite of the old value, and the negated value is stored.
                                boolean soundOn = defaultSharedPreferences.getBoolean("preference_shutter_sound", false);
                                if (soundOn) {
                                    activity.settingValues.set(6, "sound_off");
                                    Analytics.logEvent(activity, "main_click_sound_off");
                                } else {
                                    activity.settingValues.set(6, "sound_on");
                                    Analytics.logEvent(activity, "main_click_sound_on");
                                }
                                activity.moreMenuAdapter.notifyDataSetChanged();
                                editor.putBoolean("preference_shutter_sound", !soundOn);
                                editor.apply();
                                break;
                            }
                            case 7: {
                                CameraPreviewActivity activity = clickListener.activity;
                                // Turning vignette on first hands an active HDR to the activity's
                                // HDR update. It then enables the renderer effect and shows the
                                // strength bar at progress 5.
                                if (activity.settingValues.get(7).equals("vignette_off")) {
                                    Analytics.logEvent(activity, "main_click_vignette");
                                    if (activity.isHdrOn()) {
                                        activity.updateHdrState();
                                    }
                                    activity.settingValues.set(7, "vignette_on");
                                    activity.cameraRenderer.setVignetteEnabled(true);
                                    activity.vignetteSeekBar.setVisibility(View.VISIBLE);
                                    activity.vignetteSeekBar.setProgress(5);
                                    activity.moreMenuAdapter.notifyDataSetChanged();
                                    activity.refreshModeState();
                                    break;
                                }
                                // Any vignette state other than "vignette_off" goes through the
                                // activity's disable path.
                                activity.disableVignette();
                                break;
                            }
                            case 8:
                                // Tilt shift handles its own state in the activity, so this slot
                                // only delegates and logs.
                                clickListener.activity.onTiltShiftClicked();
                                Analytics.logEvent(clickListener.activity, "main_click_blur");
                                break;
                            case 9: {
                                CameraPreviewActivity activity = clickListener.activity;
                                if (activity.settingValues.get(9).equals("reduction_off")) {
                                    // The flag is set before resetSettings and the HDR and tilt
                                    // shift changes, so code reading it during those calls already
                                    // sees reduction as on.
                                    activity.isReductionOn = true;
                                    activity.resetSettings();
                                    if (activity.isHdrOn()) {
                                        activity.updateHdrState();
                                    }
                                    if (activity.isTiltShiftOn()) {
                                        activity.disableTiltShift();
                                    }
                                    if (activity.isTiltShiftMode()) {
                                        activity.disableTiltShift();
                                    }
                                    activity.settingValues.set(9, "reduction_on");
                                    CameraRenderer renderer = activity.cameraRenderer;
                                    ReductionFilter reductionFilter = new ReductionFilter(CameraApplication.appContext);
                                    // Index 0 places the reduction filter at the front of the
                                    // renderer's auxiliary chain.
                                    renderer.auxChain.insertFilter(reductionFilter, 0);
                                    activity.refreshModeState();
                                    // The side button and the bottom bar are hidden, not removed,
                                    // so their layout space is kept while reduction is on.
                                    ImageButton button = activity.sideImageButton;
                                    if (button != null) {
                                        button.setVisibility(View.INVISIBLE);
                                    }
                                    activity.hideAdjustBars();
                                    activity.bottomBarLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    activity.disableNoiseReduction();
                                }
                                // Both the on and off paths refresh the menu and log the same
                                // event.
                                activity.moreMenuAdapter.notifyDataSetChanged();
                                Analytics.logEvent(clickListener.activity, "main_click_reduction");
                                break;
                            }
                            case 10: {
                                CameraPreviewActivity activity = clickListener.activity;
                                CameraRenderer cameraRenderer = activity.cameraRenderer;
                                // Food mode is only available on the back camera
                                if (cameraRenderer != null && !cameraRenderer.frontCamera) {
                                    // Any food state other than "food_off" on the back camera
                                    // turns food mode off. With the front camera or no renderer,
                                    // the click does nothing.
                                    if (activity.settingValues.get(10).equals("food_off")) {
                                        Analytics.logEvent(activity, "main_click_food");
                                        activity.enableFoodMode();
                                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                        // The tip is shown only on the first activation. Example:
                                        // with a screen height of 2000 px, the offset is
                                        // round(2000 / 3.5) = 571 px above the bottom. The flag is
                                        // cleared even if the toast throws.
                                        if (defaultSharedPreferences.getBoolean("preference_first_open_color_temperature", true)) {
                                            try {
                                                int screenHeight = ScreenMetrics.getScreenHeight();
                                                Toast toast = Toast.makeText(activity,
                                                        activity.getResources().getString(R.string.first_open_food_mode_tip), Toast.LENGTH_SHORT);
                                                int offset = Math.round(screenHeight / 3.5F);
                                                toast.setGravity(Gravity.BOTTOM, 0, offset);
                                                toast.show();
                                            } catch (Exception e) {
                                            }
                                            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                                            editor.putBoolean("preference_first_open_color_temperature", false);
                                            editor.apply();
                                        }
                                        break;
                                    }
                                    activity.disableFoodMode();
                                }
                                break;
                            }
                            case 11: {
                                CameraPreviewActivity activity = clickListener.activity;
                                // Collage opens only when no picture is being taken and the
                                // preview is in photo mode. Noise reduction is turned off before
                                // the collage layout is shown.
                                if (!activity.isTakingPicture() && !CameraPreviewActivity.isVideoMode) {
                                    Analytics.logEvent(activity, "more_click_collage");
                                    activity.prepareCollage();
                                    activity.disableNoiseReduction();
                                    activity.updateCollageLayout(true);
                                }
                                break;
                            }
                            case 12:
                                // Night scene handles its own state in the activity, so this slot
                                // only delegates.
                                clickListener.activity.toggleNightScene();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
        // Runs on every bind, including rows skipped above.
        this.viewArrayList.clear();
        for (int i = 0; i < this.items.size(); i++) {
            this.viewArrayList.add(this.inflatedView.findViewById(R.id.li_adapter));
        }
    }

    /**
     * Caches the icon and marquee title views of a row, so binding does not look them up again.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivMore;
        public MarqueeTextView tvName;

        public MoreViewHolder(View view) {
            super(view);
            this.ivMore = (ImageView) view.findViewById(R.id.iv_more);
            this.tvName = (MarqueeTextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Has no methods. The click handler only works when the instance set as listener is a
     * MoreItemClickListener.
     */
    public interface MoreItemListener {
    }
}
