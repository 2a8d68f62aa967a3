/*
 * Nine tiles, three aspect ratios and six collage layouts, drive the camera screen's capture mode.
 * A click on a tile goes through one shared listener, which tells the host CameraPreviewActivity
 * to change the video size or collage layout. It also logs an analytics event and gives only the
 * clicked tile its selected image. It then updates views the activity owns: the switch-video
 * button, the collage indicator, the auto-collage button and the collage background. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, lets other code re-mark a
 * ratio tile without a click. onCreateView binds the tiles and pre-selects the ratio tile that
 * matches the saved camera resolution.
 */
package com.camera.function.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import analytics.Analytics;
import androidx.fragment.app.Fragment;
import app.music.BroadcastHelper;
import com.brarivel.quickvideo.ralvevel.R;
import de.hdodenhof.circleimageview.CircleImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The host activity must be a CameraPreviewActivity whose layout holds ib_switch_video,
 * ib_collage, ib_auto_collage and rl_collage_bg. The click listener and the receiver look these
 * views up there, not in this fragment's own layout.
 */
public class CollageFragment extends Fragment {

    /**
     * Assigned only in onCreateView. It is the parent for all nine tile lookups.
     */
    public View rootView;
    /**
     * Stays null until onCreateView runs. Both handlers dereference it, so neither may run before
     * that.
     */
    public CameraPreviewActivity cameraActivity;

    /**
     * After a ratio click, exactly one of these three shows a _slt image. After a collage click,
     * none of them does.
     */
    public ImageButton ratio16x9Button;
    public ImageButton ratio1x1Button;
    public ImageButton ratio4x3Button;

    /**
     * At most one of these six shows a _slt image, and only after a collage click. A ratio click
     * or a ratio broadcast resets all six to their plain images.
     */
    public ImageButton collage1x2Button;
    public ImageButton collage2x1Button;
    public ImageButton collage2x2Button;
    public ImageButton collage1x3Button;
    public ImageButton collage3x1Button;
    public ImageButton collage3x3Button;

    /**
     * Enables or disables the switch-video button in cameraActivity. It looks the view up on every
     * call, so cameraActivity must already be assigned in onCreateView and its layout must contain
     * ib_switch_video.
     */
    public void updateSwitchVideoButton(boolean state) {
        // The lookup goes to the activity rather than rootView, because the switch-video button
        // belongs to the activity's layout.
        CircleImageView switchVideoButton = (CircleImageView) cameraActivity.findViewById(
                R.id.ib_switch_video);

        // Ratio modes pass true, making the button clickable with its normal icon. Collage modes
        // pass false, leaving it unclickable with the ic_switch_video_useless icon.
        if (state) {
            switchVideoButton.setClickable(true);
            switchVideoButton.setImageResource(R.drawable.ic_switch_video);

            // The background picks its variant from the activity's static aspectRatio. For
            // example, 2.0 is above the 1.9 threshold and selects the _s8 drawable, while 16/9 ≈
            // 1.78 selects the plain one.
            if (CameraPreviewActivity.aspectRatio > 1.9) {
                switchVideoButton.setBackgroundResource(R.drawable.new_bg_switch_video_s8);
            } else {
                switchVideoButton.setBackgroundResource(R.drawable.new_bg_switch_video);
            }
        } else {
            switchVideoButton.setClickable(false);
            switchVideoButton.setImageResource(R.drawable.ic_switch_video_useless);
            // The same 1.9 threshold is applied again so the disabled background uses the same
            // variant as the enabled one.
            if (CameraPreviewActivity.aspectRatio > 1.9) {
                switchVideoButton.setBackgroundResource(R.drawable.new_bg_switch_video_useless_s8);
            } else {
                switchVideoButton.setBackgroundResource(R.drawable.new_bg_switch_video_useless);
            }
        }
    }

    /**
     * One listener shared by all nine tiles and matched by identity with ==. It relies on the
     * fields set in onCreateView being the same instances registered there.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both indicator views are looked up again on every click, from the activity's layout.
            ImageButton collageButton = (ImageButton) cameraActivity.findViewById(R.id.ib_collage);
            ImageButton autoCollapseButton = (ImageButton) cameraActivity.findViewById(R.id.ib_auto_collage);

            // Branches match the clicked view by reference. A view that matches none of the nine
            // skips every branch and only hides rl_collage_bg at the end.
            if (v == ratio16x9Button) {
                //full
                Analytics.logEvent(cameraActivity, "main_click_fullscreen");
                // Ratio tiles change the recording size through applyVideoSize. Collage tiles call
                // messageAnimator instead and never reach this method.
                cameraActivity.applyVideoSize("fs", 0);

                // Every ratio branch re-enables the switch-video button and hides the auto-collage
                // button, which only collage modes show.
                updateSwitchVideoButton(true);
                collageButton.setImageResource(R.drawable.ic_ratio_fs);
                autoCollapseButton.setVisibility(View.INVISIBLE);

                // Each branch rewrites all nine images instead of only the previously selected
                // one. This way the old selection is cleared without knowing which tile held it.
                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9_slt);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == ratio1x1Button) {
                //1x1
                if (CameraApplication.adsEnabled) {
                    // The action string has to match the one a receiver registered elsewhere
                    // listens for. A typo would silently drop the message.
                    BroadcastHelper.sendBroadcastAction("remove_scenes_effect_when_not_full_mode", LocalBroadcastManager.getInstance(cameraActivity));
                }
                Analytics.logEvent(cameraActivity, "main_click_11");
                // "1x1" here matches one of the values parseRatio may return in onCreateView, so a
                // click and the startup selection name the same mode.
                cameraActivity.applyVideoSize("1x1", 0);

                updateSwitchVideoButton(true);
                collageButton.setImageResource(R.drawable.ic_ratio_1x1);
                autoCollapseButton.setVisibility(View.INVISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == ratio4x3Button) {
                //4x3
                if (CameraApplication.adsEnabled) {
                    BroadcastHelper.sendBroadcastAction("remove_scenes_effect_when_not_full_mode", LocalBroadcastManager.getInstance(cameraActivity));
                }
                Analytics.logEvent(cameraActivity, "main_click_43");
                // "4x3" pairs with the ratio_4x3_slt image below. A broadcast of
                // update_4x3_btn_state produces the same tile images, though it makes no size
                // change of its own.
                cameraActivity.applyVideoSize("4x3", 0);

                updateSwitchVideoButton(true);
                collageButton.setImageResource(R.drawable.ic_ratio_4x3);
                autoCollapseButton.setVisibility(View.INVISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == collage1x2Button) {
                //1x2
                Analytics.logEvent(cameraActivity, "collage_click_12");
                // The layout string passed to messageAnimator uses the same rows-by-columns naming
                // as the tile and drawable names.
                cameraActivity.messageAnimator("1x2");

                // Every collage branch disables the switch-video button and shows the auto-collage
                // button, the reverse of the ratio branches.
                updateSwitchVideoButton(false);
                // The collage indicator in the activity takes the icon of the chosen layout, so it
                // reflects the mode even after this panel is hidden.
                collageButton.setImageResource(R.drawable.new_ic_collage_1x2);
                autoCollapseButton.setVisibility(View.VISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2_slt);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == collage2x1Button) {
                //2x1
                Analytics.logEvent(cameraActivity, "collage_click_21");
                // Apart from the event name, layout string and icons, the remaining collage
                // branches repeat the 1x2 branch step for step.
                cameraActivity.messageAnimator("2x1");

                updateSwitchVideoButton(false);
                collageButton.setImageResource(R.drawable.new_ic_collage_2x1);
                autoCollapseButton.setVisibility(View.VISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1_slt);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == collage2x2Button) {
                //2x2
                Analytics.logEvent(cameraActivity, "collage_click_22");
                // A new collage branch must also reset the other eight tiles to their plain
                // images, or two tiles would appear selected.
                cameraActivity.messageAnimator("2x2");

                updateSwitchVideoButton(false);
                collageButton.setImageResource(R.drawable.new_ic_collage_2x2);
                autoCollapseButton.setVisibility(View.VISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2_slt);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == collage1x3Button) {
                //1x3
                Analytics.logEvent(cameraActivity, "collage_click_13");
                cameraActivity.messageAnimator("1x3");

                updateSwitchVideoButton(false);
                collageButton.setImageResource(R.drawable.new_ic_collage_1x3);
                autoCollapseButton.setVisibility(View.VISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3_slt);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == collage3x1Button) {
                //3x1
                Analytics.logEvent(cameraActivity, "collage_click_31");
                cameraActivity.messageAnimator("3x1");

                updateSwitchVideoButton(false);
                collageButton.setImageResource(R.drawable.new_ic_collage_3x1);
                autoCollapseButton.setVisibility(View.VISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1_slt);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

            } else if (v == collage3x3Button) {
                //3x3
                Analytics.logEvent(cameraActivity, "collage_click_33");
                // The 3x3 branch follows the same pattern, so its _slt image is the only selected
                // one among all nine tiles.
                cameraActivity.messageAnimator("3x3");

                updateSwitchVideoButton(false);
                collageButton.setImageResource(R.drawable.new_ic_collage_3x3);
                autoCollapseButton.setVisibility(View.VISIBLE);

                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                collage3x3Button.setImageResource(R.drawable.new_collage_3x3_slt);
            }

            // hide the collage frame
            cameraActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the three actions corresponds to one ratio tile. No action exists for collage
        // tiles, so outside code cannot select a collage tile through this receiver.
        IntentFilter updateIF = new IntentFilter();
        updateIF.addAction("update_4x3_btn_state");
        updateIF.addAction("update_1x1_btn_state");
        updateIF.addAction("update_fs_btn_state");

        // Registration happens in onCreate, before onCreateView assigns any tile field. The
        // receiver therefore relies on none of these actions arriving until the views exist.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, updateIF);
    }

    /**
     * The receiver mirrors the image updates of the three ratio click branches. It does not change
     * the video size, log analytics, touch ib_collage or ib_auto_collage, or hide rl_collage_bg.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. A non-null intent delivered through this filter carries
            // one of the three registered actions, so getAction is not expected to be null here.
            if (intent != null) {
                String action = intent.getAction();

                // Actions are compared with equals, so each sender must use exactly these strings.
                if (action.equals("update_4x3_btn_state")) {
                    //4x3 ratio
                    updateSwitchVideoButton(true);

                    ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);

                    collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

                } else if (action.equals("update_1x1_btn_state")) {
                    //1x1 ratio
                    updateSwitchVideoButton(true);

                    ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                    collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.new_collage_3x3);

                } else if (action.equals("update_fs_btn_state")) {
                    //fs ratio
                    updateSwitchVideoButton(true);

                    // The full-screen broadcast selects the 16x9 tile, matching the "fs" click
                    // branch and the "fs" startup case.
                    ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.new_ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);

                    collage1x2Button.setImageResource(R.drawable.new_collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.new_collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.new_collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.new_collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.new_collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.new_collage_3x3);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.new_fragment_collage, container, false);
        // The cast throws ClassCastException unless getActivity() returns a CameraPreviewActivity.
        // updateSwitchVideoButton and the click listener both depend on this field.
        cameraActivity = (CameraPreviewActivity) getActivity();

        // The tiles come from the fragment's own layout, unlike the activity views the listener
        // and updateSwitchVideoButton use.
        ratio16x9Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_4x3);

        collage1x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x3);

        // All nine tiles share one listener, which is why onClick tells them apart by reference.
        ratio16x9Button.setOnClickListener(buttonClickListener);
        ratio1x1Button.setOnClickListener(buttonClickListener);
        ratio4x3Button.setOnClickListener(buttonClickListener);
        collage1x2Button.setOnClickListener(buttonClickListener);
        collage2x1Button.setOnClickListener(buttonClickListener);
        collage2x2Button.setOnClickListener(buttonClickListener);
        collage1x3Button.setOnClickListener(buttonClickListener);
        collage3x1Button.setOnClickListener(buttonClickListener);
        collage3x3Button.setOnClickListener(buttonClickListener);

        // Preferences are read from the activity's default SharedPreferences, so they are the same
        // store the rest of the app writes the camera settings to.
        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(cameraActivity);
        // A missing key counts as the rear camera. Any stored value other than
        // "default_rear_camera" selects the front camera's resolution key.
        String cameraType = defaultPreference.getString("preference_default_camera", "default_rear_camera");
        String resolution;

        if (cameraType.equals("default_rear_camera")) {
            resolution = "rear_camera_resolution";
        } else {
            resolution = "front_camera_resolution";
        }

        // A single space is the default, marking a missing resolution. The next test maps it to
        // "fs".
        String currentResolution = defaultPreference.getString(resolution, " ");

        String ratio;

        if (currentResolution.equals(" ")) {
            ratio = "fs";
        } else {
            // parseRatio turns the stored resolution into a mode string. A result other than "fs",
            // "1x1" or "4x3" falls to the default case below.
            ratio = cameraActivity.parseRatio(currentResolution);
        }

        // Only the matching tile gets its _slt image. The others keep the images from the layout,
        // and no collage tile starts out selected.
        switch (ratio) {
            case "fs":
                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9_slt);
                break;
            case "1x1":
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                break;
            case "4x3":
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                break;
            // An unrecognised ratio selects the 16x9 tile, the same as the "fs" case.
            default:
                ratio16x9Button.setImageResource(R.drawable.new_ratio_16x9_slt);
                break;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered on the getActivity() instance, matching the registration in onCreate.
        if (updateReceiver != null) {
            // Unregistering in onDestroy pairs with registering in onCreate, so the receiver is
            // active for the fragment's whole lifetime, not just while its view exists.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        }
    }
}
