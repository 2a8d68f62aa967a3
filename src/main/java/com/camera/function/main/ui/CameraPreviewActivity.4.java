package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import base.BaseActivity;
import face.FaceDrawer;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.p009ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.sticker.StickerView;
import com.brarivel.quickvideo.ralvevel.R;
import app.more.BrightnessAdapter;
import more.ModeAdapter;
import app.more.MoreAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Primary camera activity with effects, stickers, sensors, and capture UI.
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {

    public ImageButton colorTemperatureButton;
    public SeekBar exposureSeekBar;
    public ImageButton beautyButton;
    public ImageView exposureIconStart;
    public ImageView exposureIconEnd;
    public SeekBar adjustSeekBar;
    public StickerView stickerView;
    public boolean stickerEnabled;
    public ImageButton captureButton;
    /**
     * Index 12 holds the night-scene state, so the list must have at least 13 entries before
     * toggleNightScene runs.
     */
    public List<String> settingValues;
    public FrameLayout filterRow2Col0;
    public LinearLayout bottomBarLayout;
    public FrameLayout toneLevelNoneLayout;
    public ImageButton exposureButton;
    public FrameLayout faceLiftLevelNoneLayout;
    public FrameLayout bigEyesLevelFrame;
    public ImageView skinNoneIcon;
    public ImageButton effectsButton;
    public ImageView toneIcon;
    public ImageView faceLiftNoneIcon;
    /**
     * 0 when skin smoothing is off, otherwise the stored skin level for the current facing.
     */
    public int currentBeautyLevel;
    public ImageView bigEyesIcon;
    /**
     * 0 when tone is off, otherwise the stored tone level.
     */
    public int currentToneLevel;
    public TextView skinLevel1Text;
    public TextView skinLevel2Text;
    public TextView skinLevel3Text;
    public TextView skinLevel4Text;
    public TextView skinLevel5Text;
    public MoreAdapter modeController;
    public TextView faceliftLevel1Text;
    public TextView faceLiftLevel2Text;
    public TextView faceLiftLevel3Text;
    public TextView faceLiftLevel4Text;
    public TextView aiText;
    public MarqueeTextView modeIndicator;
    public PreviewTimerTask previewTimerTask;
    public TextView bigEyesLevel1Text;
    public TextView bigEyesLevel2Text;
    public TextView bigEyesLevel3Text;
    public TextView bigEyesLevel4Text;
    public TextView bigEyesLevel5Text;
    public ModeAdapter modeAdapter;
    public RecyclerView filterRecyclerView;
    public TextView toneLevel1Text;
    public TextView toneLevel2Text;
    public TextView toneLevel3Text;
    public TextView toneLevel4Text;
    public TextView toneLevel5Text;
    public CameraPreviewManager cameraController2;
    public List<String> availableValues;
    public BrightnessAdapter brightnessAdapter;
    public View previewOverlay;
    public View sideDivider;
    public CameraRenderer cameraSession2;
    public View faceliftIndicator;
    public View bigEyesIndicator;
    /**
     * Starts true and is set true again whenever refreshBeautyForCamera sees the rear camera.
     */
    public boolean isAutoBeautyEnabled = true;
    public boolean isDeleteMode = false;
    public boolean filterApplied = false;
    public boolean beautyOn = false;
    public boolean beautyApplied = false;
    public int burstIndex = 0;
    public ArrayList<String> capturedPaths = new ArrayList<>();
    public boolean focusLocked;
    public boolean exposureLocked;
    /**
     * Filled from cameraController2.isoModes by toggleNightScene. Its first and last entries
     * become the night-off and night-on ISO values.
     */
    public ArrayList<String> isoValues;
    public boolean isLandscape;
    /**
     * beautySelected, isMuted, faceliftOn and bigEyesOn choose the active beauty row. When more
     * than one is true, the earlier one in this order wins.
     */
    public boolean beautySelected;
    public boolean isMuted;
    public boolean faceliftOn;
    public boolean bigEyesOn;

    /**
     * Redraws one level row, saves its level, then re-applies the stored skin and tone levels to
     * the renderer. Only the first true flag among beautySelected, isMuted, faceliftOn and
     * bigEyesOn picks the row and the key, checked in that order. Level 0 selects the "none"
     * button and 1 to 5 select a numbered one. Any other value leaves the whole row unselected but
     * is still saved.
     */
    public final void applyBeautyLevel(int level) {
        if (beautySelected) { //磨皮
            // Every button in the row is reset to unselected first, so at most one stays
            // highlighted after the switch below.
            skinNoneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            filterRow2Col0.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            skinLevel1Text.setTextColor( Color.WHITE );
            skinLevel2Text.setTextColor( Color.WHITE );
            skinLevel3Text.setTextColor( Color.WHITE );
            skinLevel4Text.setTextColor( Color.WHITE );
            skinLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    filterRow2Col0.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinNoneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    skinLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    skinLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    skinLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        } else if (isMuted) { //影调
            toneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            toneLevelNoneLayout.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            toneLevel1Text.setTextColor( Color.WHITE );
            toneLevel2Text.setTextColor( Color.WHITE );
            toneLevel3Text.setTextColor( Color.WHITE );
            toneLevel4Text.setTextColor( Color.WHITE );
            toneLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    toneLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    toneLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    toneLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    toneLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    toneLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        } else if (faceliftOn) { //瘦脸
            // The facelift row's fifth button is aiText, so level 5 highlights it.
            faceLiftNoneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            faceLiftLevelNoneLayout.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceliftLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            aiText.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            faceliftLevel1Text.setTextColor( Color.WHITE );
            faceLiftLevel2Text.setTextColor( Color.WHITE );
            faceLiftLevel3Text.setTextColor( Color.WHITE );
            faceLiftLevel4Text.setTextColor( Color.WHITE );
            aiText.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    faceLiftLevelNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftNoneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    faceliftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceliftLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    aiText.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    aiText.setTextColor(0xFF3D89FB);
                    break;
            }
        } else if (bigEyesOn) { //大眼
            bigEyesIcon.setImageResource(R.drawable.new_ic_beauty_none);
            bigEyesLevelFrame.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            bigEyesLevel1Text.setTextColor( Color.WHITE );
            bigEyesLevel2Text.setTextColor( Color.WHITE );
            bigEyesLevel3Text.setTextColor( Color.WHITE );
            bigEyesLevel4Text.setTextColor( Color.WHITE );
            bigEyesLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    bigEyesLevelFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        }
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        if (beautySelected) { //磨皮
            // Skin level is stored per camera facing. With no renderer it is not saved at all.
            if (cameraSession2 != null) {
                boolean faceFront = cameraSession2.frontCamera;
                if( faceFront ) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
                }
            }

        } else if (isMuted) { //影调
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", level).apply();
        } else if (faceliftOn) { //瘦脸
            sharedPreferences =  PreferenceManager.getDefaultSharedPreferences( this );
            editor = sharedPreferences.edit();
            editor.putInt("preference_beauty_facelift_level", level);
            editor.apply();
        } else if (bigEyesOn) { //大眼
            sharedPreferences =  PreferenceManager.getDefaultSharedPreferences( this );
            editor = sharedPreferences.edit();
            editor.putInt("preference_beauty_bigeyes_level", level);
            editor.apply();
        }
        // Skin and tone levels are read back from preferences rather than taken from level.
        // Whichever row was edited, the renderer gets both stored values.
        boolean faceFront = false;
        int beautyLevel2;
        if (cameraSession2 != null) {
            faceFront = cameraSession2.frontCamera;
            if( faceFront ) {
                // Unsaved defaults differ: the front camera starts at level 5, the rear at 0.
                beautyLevel2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 5);
            } else {
                beautyLevel2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
            }
        } else {
            beautyLevel2 = 0;
        }

        int toneLevel2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        // The effects button hides only when nothing else still uses it: no filter applied and not
        // in delete mode.
        if( beautyLevel2 == 0 ) {
            beautyOn = false;
            if (!filterApplied && !isDeleteMode) {
                effectsButton.setVisibility( View.INVISIBLE );
            }
            currentBeautyLevel = 0;
        } else {
            beautyOn = true;
            effectsButton.setVisibility( View.VISIBLE );
            // Called only when the skin level is non-zero.
            updateHdrState();
            currentBeautyLevel = beautyLevel2;
        }
        // The renderer receives the stored skin level even when it is 0, which switches smoothing
        // off.
        cameraSession2.setBeautyLevel(this, beautyLevel2);

        // This runs after the skin block, so beautyOn already reflects the new skin level. Tone 0
        // hides the effects button only when skin is off too.
        if (toneLevel2 == 0) {
            if (!filterApplied && !isDeleteMode && !beautyOn) {
                effectsButton.setVisibility(View.INVISIBLE);
            }
            currentToneLevel = 0;
        } else {
            effectsButton.setVisibility(View.VISIBLE);
            currentToneLevel = toneLevel2;
        }

        cameraSession2.setToneLevel(toneLevel2);

        // The beauty button shows as active when either skin or tone is non-zero, so skin 0 with
        // tone 3 still shows the active icon.
        if (beautyLevel2 == 0 && toneLevel2 == 0 ) {
            beautyButton.setImageResource(R.drawable.selector_beauty);
        } else {
            beautyButton.setImageResource(R.drawable.selector_beauty_slt);
        }

        // previewOverlay follows the skin level alone, and sideDivider below follows the tone
        // level alone.
        if (beautyLevel2 == 0) {
            previewOverlay.setVisibility(View.INVISIBLE);
        } else {
            previewOverlay.setVisibility(View.VISIBLE);
        }

        if (toneLevel2 == 0) {
            sideDivider.setVisibility(View.INVISIBLE);
        } else {
            sideDivider.setVisibility(View.VISIBLE);
        }
        // Facelift and big-eye levels are only saved above, never passed to the renderer here.
        // Their indicators are always hidden.
        faceliftIndicator.setVisibility(View.INVISIBLE);
        bigEyesIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Only deselects and hides the color temperature control. No stored value is changed here.
     */
    public void hideColorTemperature() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        ColorTemperatureSeekBar colorTemperatureSeekBar = findViewById(R.id.sb_color_temperature);
        colorTemperatureSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Flips the stored night-scene flag and saves a matching ISO value. Does nothing unless
     * focusLocked is set.
     */
    public void toggleNightScene() {
        if (!focusLocked) return;

        // Any exception while copying ISO modes is swallowed, so the toggle still runs with
        // whatever isoValues already holds.
        try {
            if (cameraController2 == null || cameraController2.isoModes == null) {
            } else {
                Iterator<String> isoIterator = cameraController2.isoModes.iterator();
                while (isoIterator.hasNext()) {
                    String isoMode = isoIterator.next();
                    isoValues.add(isoMode);
                }
            }
        } catch (Exception e) {

        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The stored preference, not the on-screen state, decides which way the toggle goes.
        boolean nightOn = sharedPreferences.getBoolean("preference_photo_night_scene", false);
        if (nightOn) {
            // Slot 12 of settingValues carries the night-scene state as "night_on" or "night_off".
            settingValues.set(12, "night_off");
            Analytics.logEvent(this, "main_click_night_off");
            // Off takes the first ISO value and on takes the last. For [auto, 100, 800], on saves
            // 800 and off saves auto. With no ISO values, "auto" is saved and applyIsoSetting is
            // not called.
            if (isoValues.size() > 0) {
                editor.putString("preference_photo_night_scene_iso_value", isoValues.get(0));
                editor.putBoolean("preference_photo_night_scene", false);
                // apply() updates the in-memory preferences at once, so the new ISO value is
                // visible to any read that follows.
                editor.apply();
                this.cameraController2.cameraManager.applyIsoSetting();
            } else {
                editor.putString("preference_photo_night_scene_iso_value", "auto");
                editor.putBoolean("preference_photo_night_scene", false);
                editor.apply();
            }
            this.bottomBarLayout.setVisibility(View.GONE);
        } else {
            // Turning night scene on closes the more menu first.
            hideMoreMenu();
            settingValues.set(12, "night_on");
            Analytics.logEvent(this, "main_click_night_on");
            if (isoValues.size() > 0) {
                editor.putString("preference_photo_night_scene_iso_value", isoValues.get(isoValues.size() - 1));
                editor.putBoolean("preference_photo_night_scene", true);
                editor.apply();
                this.cameraController2.cameraManager.applyIsoSetting();
            } else {
                editor.putString("preference_photo_night_scene_iso_value", "auto");
                editor.putBoolean("preference_photo_night_scene", true);
                editor.apply();
            }
            TextView tvProMode = findViewById(R.id.tv_pro_mode);
            tvProMode.setText(getResources().getString(R.string.more_night_scene));
            // The bottom bar shows the night-scene label only while night scene is on. It is
            // hidden again when turned off.
            this.bottomBarLayout.setVisibility(View.VISIBLE);
            // isLandscape simply mirrors isFoodEnabled() each time night scene is turned on.
            if (this.isFoodEnabled()) {
                this.isLandscape = true;
            } else {
                this.isLandscape = false;
            }
        }

        // Observers are notified in both directions, after slot 12 and the preferences are
        // updated.
        modeController.observable.notifyChanged();
    }

    /**
     * Uses the same flag order as applyBeautyLevel, so the event names the row that was changed.
     * With no flag set, nothing is logged.
     */
    public final void logBeautyParam(int level) {
        if (beautySelected) {
            Analytics.logEventValue(this, "beauty_click_skin_para", String.valueOf(level));
        } else if (isMuted) {
            Analytics.logEventValue(this, "beauty_click_tone_para", String.valueOf(level));
        } else if (faceliftOn) {
            Analytics.logEventValue(this, "beauty_click_facelift_para", String.valueOf(level));
        } else if (bigEyesOn) {
            Analytics.logEventValue(this, "beauty_click_enlarge_para", String.valueOf(level));
        }
    }

    /**
     * On the rear camera the unlock button is hidden while the exposure bar shows. On the front
     * camera the button's visibility is left as it was.
     */
    public void showExposureUnlocked() {
        exposureButton.setImageResource(R.drawable.new_exposure_unlocked);
        exposureButton.setSelected(false);
        if (!cameraSession2.frontCamera) {
            exposureButton.setVisibility(View.INVISIBLE);
            exposureSeekBar.setVisibility(View.VISIBLE);
            exposureIconStart.setVisibility(View.VISIBLE);
            exposureIconEnd.setVisibility(View.VISIBLE);
        } else {
            exposureSeekBar.setVisibility(View.VISIBLE);
            exposureIconStart.setVisibility(View.VISIBLE);
            exposureIconEnd.setVisibility(View.VISIBLE);
        }
        cameraController2.unlockExposure();
    }

    /**
     * captureButton may still be null here. Clicking is re-enabled before resetCaptureUi runs.
     */
    public void onCaptureFinished() {
        ImageButton button = captureButton;
        if (button != null) {
            button.setClickable(true);
        }
        resetCaptureUi();
    }

    /**
     * Picks a beauty mode for the active camera facing. Without a renderer nothing changes.
     */
    public void refreshBeautyForCamera() {
        CameraRenderer cameraSession = cameraSession2;
        if (cameraSession == null) {
            return;
        }
        if (!cameraSession.frontCamera) {
            // Using the rear camera always turns auto beauty back on.
            isAutoBeautyEnabled = true;
            // Delete mode or an applied filter moves the rear camera to 10005 instead of 10003.
            if (!isDeleteMode && !filterApplied) {
                applyBeautyMode(10003);
            } else {
                applyBeautyMode(10005);
            }
        } else if (Build.VERSION.SDK_INT < 21 && CameraApplication.memorySizeMb < 2048L) {
            // Older devices with little memory fall back to mode 10003
            applyBeautyMode(10003);
        } else {
            // The front camera on API 21 or later, or with at least 2048 MB, uses 10002.
            applyBeautyMode(10002);
        }
    }
}
