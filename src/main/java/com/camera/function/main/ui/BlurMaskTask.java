/*
 * Grabs a frame from the activity's camera renderer, shrinks and blurs it into the iv_blur_mask
 * image, then resizes and animates the two mask panels (mask_square1 above the preview,
 * mask_square2 below it) to frame the preview for a 1x1, 4x3 or any other ratio. run starts on
 * whatever thread executes the task: the capture happens there, and all view work is posted to the
 * UI thread with runOnUiThread. Three activity flags (isFocusLocked, isPanelVisible, isSoundOn)
 * carry state between passes, and each flag decides which animator set is used and how long the
 * slide-in lasts. Finally, 120 ms after the layout is set, CreateSurfaceHandler and then
 * StartSessionHandler are queued on the renderer's mainChain, each given this task.
 */
package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.settings.BitmapBlur;
import app.settings.ScreenMetrics;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * A Runnable handed to a worker or handler: run does the frame capture itself and posts everything
 * else to the activity's UI thread. Each call re-reads screen size, bar heights and button
 * heights, so the layout follows the current screen state.
 */
public class BlurMaskTask implements Runnable {
    /**
     * The activity whose renderer, views, flags and animator sets every step uses; it is public so
     * that the handlers queued at the end, which receive this task, can reach it.
     */
    public final CameraPreviewActivity activity;
    /**
     * A view made visible once the blurred image has been set.
     */
    private final View view;
    /**
     * Ratio key compared with equals: "1x1" and "4x3" get their own panel layouts, and any other
     * string, including unknown ones, takes the final branch that hides both panels.
     */
    private final String ratio;
    private final int extra;

    /**
     * Only stores the references; nothing is captured or laid out until run executes.
     */
    public BlurMaskTask(CameraPreviewActivity activity, View view, String ratio, int extra) {
        this.activity = activity;
        this.view = view;
        this.ratio = ratio;
        this.extra = extra;

    }

    @Override
    public void run() {
        // The capture bitmap is created before captureFrame reads the frame; the calls stay in
        // that order on each run.
        activity.cameraRenderer.createCaptureBitmap();
        Bitmap cameraFrame = activity.cameraRenderer.captureFrame();
        // The frame is flipped here, off the UI thread, and held in a final local so the UI
        // runnable below can use it.
        final Bitmap frame = activity.cameraRenderer.flipBitmap(cameraFrame);
        // Finding views, setting layout params and starting animators all touch views, so this
        // part runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The matrix passed to createBitmap scales both axes by 0.25, so the blur works on
                // one sixteenth of the pixels. For example, a 1080x1920 frame becomes 270x480
                // before it is blurred.
                Matrix mx = new Matrix();
                float scale = 0.25f;

                mx.postScale(scale, scale);

                // The blurred, downscaled copy replaces whatever iv_blur_mask showed before; the
                // ImageView scales it back up when drawn.
                ImageView blurMask = (ImageView)activity.findViewById(R.id.iv_blur_mask);
                blurMask.setImageBitmap(
                        BitmapBlur.blur(
                                Bitmap.createBitmap(frame,
                                        0, 0, frame.getWidth(), frame.getHeight(), mx, false),
                                20,
                                false));

                // The view is shown right after the blurred image is in place, before the panels
                // are resized.
                view.setVisibility(View.VISIBLE);


                final View maskSquare1 = activity.findViewById(R.id.mask_square1);
                final View maskSquare2 = activity.findViewById(R.id.mask_square2);
                final View bottomBar = activity.findViewById(R.id.bottom_bar);
                final View beautyButton = activity.findViewById(R.id.ib_beauty);
                final View galleryButton = activity.findViewById(R.id.civ_gallery);
                final View topBar = activity.findViewById(R.id.top_bar);

                // Heights come from the last layout pass, so they are 0 if the bars or buttons
                // have not been laid out yet; that makes the button-fit test below pass more
                // easily.
                final int topBarHeight = topBar.getHeight();
                // Full screen sizes from ScreenMetrics, not the preview view's own size, so every
                // margin below is measured from the top of the screen.
                int fullScreenWidth = ScreenMetrics.getScreenWidth();
                int fullScreenHeight = ScreenMetrics.getScreenHeight();

                // The same LayoutParams objects are changed in place and then assigned back with
                // setLayoutParams, which requests a new layout.
                final RelativeLayout.LayoutParams square1LayoutParams = (RelativeLayout.LayoutParams)maskSquare1.getLayoutParams();
                final RelativeLayout.LayoutParams square2LayoutParams = (RelativeLayout.LayoutParams)maskSquare2.getLayoutParams();

                // Across this method, a 1x1 pass ends with isPanelVisible true, a 4x3 pass ends
                // with isFocusLocked true, and any other ratio ends with isSoundOn true. Each
                // branch checks these flags in a fixed order to pick its animator set and slide
                // duration.
                if (ratio.equals("1x1")) {
                    // Entered when isFocusLocked is set, the flag that a 4x3 pass leaves behind;
                    // the panels slide in over 100 ms using panelSlideSet.
                    if (activity.isFocusLocked) {
                        // Height of a 4:3 preview at full screen width. For example, a width of
                        // 1080 gives 1080*4/3 = 1440; integer division drops any remainder.
                        int squareHeight4x3 = fullScreenWidth * 4 / 3;

                        int beautyButtonHeight = beautyButton.getHeight();
                        int galleryButtonHeight = galleryButton.getHeight();
                        // Button room needed below the preview: twice the beauty button height
                        // plus the gallery button height. For example, a gallery button of 120 and
                        // a beauty button of 100 give (60+100)*2 = 320.
                        int totalButtonsHeight = (galleryButtonHeight / 2 + beautyButtonHeight) * 2;

                        // The buttons fit if they are shorter than the space left under a 4:3
                        // preview placed below the top bar. For example, with height 2340, top bar
                        // 150 and preview 1440, 2340-1440-150 = 750, and 320 < 750, so they fit.
                        boolean buttonsFit = (totalButtonsHeight < fullScreenHeight - squareHeight4x3 - topBarHeight) ? true : false;

                        if (buttonsFit) {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            // If the buttons fit, the square is centered in the 4:3 area pushed
                            // below the top bar. For example, (1440-1080)/2 + 150 = 330 px of top
                            // panel.
                            int square1Height = square1LayoutParams.height = (squareHeight4x3 - fullScreenWidth) / 2 + topBarHeight;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            // The bottom panel starts right below the square, which is exactly
                            // full width tall. For example, 330 + 1080 = 1410, leaving 2340 - 1410
                            // = 930 px of height.
                            square2LayoutParams.topMargin = square1Height + fullScreenWidth;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            // The slide start uses getHeight, which still returns the size from
                            // the last layout pass, because setLayoutParams above only requests a
                            // new layout. The top panel comes down from above and the bottom one
                            // rises from below.
                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            // The two translations are added with play().with(), so they run
                            // together for 100 ms.
                            activity.panelSlideSet.setDuration(100);
                            activity.panelSlideSet.play(panelTranslation0).with(panelTranslation1);
                            activity.panelSlideSet.start();
                        } else {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            // If the buttons do not fit, the square is centered in the 4:3 area
                            // measured from the screen top, ignoring the top bar. For example,
                            // (1440-1080)/2 = 180, the bottom panel starts at 1260 and is 1080 px
                            // tall.
                            int square1Height = square1LayoutParams.height = (squareHeight4x3 - fullScreenWidth) / 2;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = square1Height + fullScreenWidth;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.panelSlideSet.setDuration(100);
                            activity.panelSlideSet.play(panelTranslation0).with(panelTranslation1);
                            activity.panelSlideSet.start();
                        }
                        activity.isFocusLocked = false;
                    } else if (activity.isSoundOn) {
                        int squareHeight4x3 = fullScreenWidth * 4 / 3;

                        int beautyButtonHeight = beautyButton.getHeight();
                        int galleryButtonHeight = galleryButton.getHeight();
                        int totalButtonsHeight = (galleryButtonHeight / 2 + beautyButtonHeight) * 2;

                        boolean buttonsFit = (totalButtonsHeight < fullScreenHeight - squareHeight4x3 - topBarHeight) ? true : false;

                        if (buttonsFit) {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            int square1Height = square1LayoutParams.height = (squareHeight4x3 - fullScreenWidth) / 2 + topBarHeight;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = square1Height + fullScreenWidth;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            // The same geometry as the isFocusLocked case; only the animator set
                            // differs.
                            activity.squareFromFullAnimSet.setDuration(100);
                            activity.squareFromFullAnimSet.play(panelTranslation0).with(panelTranslation1);
                            activity.squareFromFullAnimSet.start();
                        } else {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            int square1Height = square1LayoutParams.height = (squareHeight4x3 - fullScreenWidth) / 2;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = square1Height + fullScreenWidth;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.squareFromFullAnimSet.setDuration(100);
                            activity.squareFromFullAnimSet.play(panelTranslation0).with(panelTranslation1);
                            activity.squareFromFullAnimSet.start();
                        }
                        activity.isSoundOn = false;
                    } else {
                        int squareHeight4x3 = fullScreenWidth * 4 / 3;

                        int beautyButtonHeight = beautyButton.getHeight();
                        int galleryButtonHeight = galleryButton.getHeight();
                        int totalButtonsHeight = (galleryButtonHeight / 2 + beautyButtonHeight) * 2;

                        boolean buttonsFit = (totalButtonsHeight < fullScreenHeight - squareHeight4x3 - topBarHeight) ? true : false;

                        if (buttonsFit) {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            int square1Height = square1LayoutParams.height = (squareHeight4x3 - fullScreenWidth) / 2 + topBarHeight;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = square1Height + fullScreenWidth;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            // A duration of 0 makes the translations end at once, at translationY
                            // 0.
                            activity.squareInstantAnimSet.setDuration(0);
                            activity.squareInstantAnimSet.play(panelTranslation0).with(panelTranslation1);
                            activity.squareInstantAnimSet.start();
                        } else {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            int square1Height = square1LayoutParams.height = (squareHeight4x3 - fullScreenWidth) / 2;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = square1Height + fullScreenWidth;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.squareInstantAnimSet.setDuration(0);
                            activity.squareInstantAnimSet.play(panelTranslation0).with(panelTranslation1);
                            activity.squareInstantAnimSet.start();
                            activity.isPanelVisible = true;
                        }
                    }
                    // Set on every 1x1 path, so the next 4x3 pass takes its isPanelVisible branch,
                    // unless isSoundOn is checked first and set.
                    activity.isPanelVisible = true;
                } else if (ratio.equals("4x3"))  {
                    // Entered after a non-1x1, non-4x3 pass; it uses fourThreeFromFullAnimSet for
                    // 100 ms and clears isSoundOn.
                    if (activity.isSoundOn) {
                        int squareHeight4x3 = fullScreenWidth * 4 / 3;
                        // Screen height left after a 4:3 preview. For example, 2340 - 1440 = 900.
                        int remainingTotalHeight4x3 = fullScreenHeight - squareHeight4x3;

                        int beautyButtonHeight = beautyButton.getHeight();
                        int galleryButtonHeight = galleryButton.getHeight();
                        int totalButtonsHeight = (galleryButtonHeight / 2 + beautyButtonHeight) * 2;

                        // Room under the preview once the top bar is also taken out. For example,
                        // 900 - 150 = 750, which is then compared with the button height of 320.
                        int remainingShortHeight4x3 = remainingTotalHeight4x3 - topBarHeight;
                        boolean buttonsFit = (totalButtonsHeight < remainingShortHeight4x3) ? true : false;

                        if (buttonsFit) {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            // If the buttons fit, the top panel covers just the top bar, and the
                            // preview starts below it.
                            square1LayoutParams.height = topBarHeight;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            // The bottom panel starts below the bar and preview. For example, 150
                            // + 1440 = 1590, so it is 2340 - 1590 = 750 px tall.
                            square2LayoutParams.topMargin = topBarHeight + squareHeight4x3;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.fourThreeFromFullAnimSet.setDuration(100);
                            activity.fourThreeFromFullAnimSet.play(panelTranslation0).with(panelTranslation1);
                            activity.fourThreeFromFullAnimSet.start();
                        } else {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            // If the buttons do not fit, the preview starts at the very top: the
                            // top panel gets zero height, and the bottom panel fills everything
                            // from 1440 down, 900 px here.
                            square1LayoutParams.height = 0;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            // Same as above but without the top bar offset, so the bottom panel
                            // starts at the preview's 4:3 height.
                            square2LayoutParams.topMargin = squareHeight4x3;
                            square2LayoutParams.height = remainingTotalHeight4x3;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.fourThreeFromFullAnimSet.setDuration(100);
                            activity.fourThreeFromFullAnimSet.play(panelTranslation0).with(panelTranslation1);
                            activity.fourThreeFromFullAnimSet.start();
                        }
                        activity.isSoundOn = false;
                    } else if (activity.isPanelVisible) {
                        int squareHeight4x3 = fullScreenWidth * 4 / 3;
                        int remainingTotalHeight4x3 = fullScreenHeight - squareHeight4x3;

                        int beautyButtonHeight = beautyButton.getHeight();
                        int galleryButtonHeight = galleryButton.getHeight();
                        int totalButtonsHeight = (galleryButtonHeight / 2 + beautyButtonHeight) * 2;

                        int remainingShortHeight4x3 = remainingTotalHeight4x3 - topBarHeight;
                        boolean buttonsFit = (totalButtonsHeight < remainingShortHeight4x3) ? true : false;

                        if (buttonsFit) {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            square1LayoutParams.height = topBarHeight;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = topBarHeight + squareHeight4x3;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.faceLiftAnimatorSet.setDuration(100);
                            activity.faceLiftAnimatorSet.play(panelTranslation0).with(panelTranslation1);
                            activity.faceLiftAnimatorSet.start();
                        } else {
                            // Only this non-fitting case also sets the translucent top bar color,
                            // since the preview now runs under the bar.
                            topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            square1LayoutParams.height = 0;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = squareHeight4x3;
                            square2LayoutParams.height = remainingTotalHeight4x3;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator panelTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator panelTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.faceLiftAnimatorSet.setDuration(100);
                            activity.faceLiftAnimatorSet.play(panelTranslation0).with(panelTranslation1);
                            activity.faceLiftAnimatorSet.start();
                        }
                        activity.isPanelVisible = false;
                    } else {
                        int squareHeight4x3 = fullScreenWidth * 4 / 3;
                        int remainingTotalHeight4x3 = fullScreenHeight - squareHeight4x3;

                        int beautyButtonHeight = beautyButton.getHeight();
                        int galleryButtonHeight = galleryButton.getHeight();
                        int totalButtonsHeight = (galleryButtonHeight / 2 + beautyButtonHeight) * 2;

                        int remainingShortHeight4x3 = remainingTotalHeight4x3 - topBarHeight;
                        boolean buttonsFit = (totalButtonsHeight < remainingShortHeight4x3) ? true : false;

                        if (buttonsFit) {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            square1LayoutParams.height = topBarHeight;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = topBarHeight + squareHeight4x3;
                            square2LayoutParams.height = fullScreenHeight - square2LayoutParams.topMargin;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator focusTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator focusTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            // A duration of 0 here means no visible slide in the no-flag case.
                            activity.focusAnimSet.setDuration(0);
                            activity.focusAnimSet.play(focusTranslation0).with(focusTranslation1);
                            activity.focusAnimSet.start();
                        } else {
                            maskSquare1.setVisibility(View.VISIBLE);
                            maskSquare2.setVisibility(View.VISIBLE);

                            square1LayoutParams.topMargin = 0;
                            square1LayoutParams.height = 0;
                            maskSquare1.setLayoutParams(square1LayoutParams);

                            square2LayoutParams.topMargin = squareHeight4x3;
                            square2LayoutParams.height = remainingTotalHeight4x3;
                            maskSquare2.setLayoutParams(square2LayoutParams);

                            ObjectAnimator focusTranslation0 = ObjectAnimator.ofFloat(maskSquare1, "translationY", new float[]{-maskSquare1.getHeight(), 0.0f});
                            ObjectAnimator focusTranslation1 = ObjectAnimator.ofFloat(maskSquare2, "translationY", new float[]{maskSquare2.getHeight(), 0.0f});
                            activity.focusAnimSet.setDuration(0);
                            activity.focusAnimSet.play(focusTranslation0).with(focusTranslation1);
                            activity.focusAnimSet.start();
                            activity.isFocusLocked = true;
                        }
                    }
                    // Set on every 4x3 path, so the next 1x1 pass takes its panelSlideSet branch,
                    // and the next non-1x1, non-4x3 pass takes its isFocusLocked branch.
                    activity.isFocusLocked = true;
                } else  {
                    // All three sub-branches do the same view work; they differ only in which
                    // flag, if any, they clear before isSoundOn is set.
                    if (activity.isFocusLocked) {
                        maskSquare1.setVisibility(View.GONE);
                        maskSquare2.setVisibility(View.GONE);

                        // Both bars get the translucent background because no panel sits behind
                        // them in this mode.
                        topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                        bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));

                        activity.isFocusLocked = false;
                    } else if (activity.isPanelVisible) {
                        maskSquare1.setVisibility(View.GONE);
                        maskSquare2.setVisibility(View.GONE);

                        topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                        bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));

                        activity.isPanelVisible = false;
                    } else {
                        maskSquare1.setVisibility(View.GONE);
                        maskSquare2.setVisibility(View.GONE);

                        topBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
                        bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));                    }
                    // Set for every ratio in this group, so the next 1x1 or 4x3 pass takes its
                    // animated branch, unless a flag checked earlier is also set.
                    activity.isSoundOn = true;
                }
                // Posted on the decor view, so the runnable runs on the UI thread 120 ms after the
                // panels were set up and their animations started.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both handlers are handed this task, which holds the activity.
                        activity.cameraRenderer.mainChain.runOnDraw(new CreateSurfaceHandler(BlurMaskTask.this));
                        // Queued after CreateSurfaceHandler through the same runOnDraw chain, so
                        // it is queued second.
                        activity.cameraRenderer.mainChain.runOnDraw(new StartSessionHandler(BlurMaskTask.this));
                    }
                }, 120);
            }
        });
    }
}
