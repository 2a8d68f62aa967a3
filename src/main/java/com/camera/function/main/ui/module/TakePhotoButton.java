/*
 * Draws the camera shutter as a bitmap with rows of ring bitmaps beside it, and turns touches on
 * it into three gestures. A quick tap calls onShutterClick on the activity behind the click
 * listener. A hold posts message 0 to longPressHandler after 300 ms; if the finger has moved at
 * most 20 px, this starts video recording or burst capture, depending on the preference_long_press
 * setting. A horizontal drag past the touch slop slides the button within zoomOffset of the ring
 * centre and reports zoom steps to the scroll listener, then bounces the button back on release.
 * The touch handler and longPressHandler share touchDownX, lastTouchX, longPressPending and
 * dragging, and the listener fields are cast to concrete classes from app.preview.listener whose
 * activity field reaches CameraPreviewActivity.
 */
package com.camera.function.main.ui.module;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

import app.camera.capture.CameraRenderer;

import app.settings.ClickDebouncer;


import app.preview.listener.ShutterAnimRunnable;
import app.preview.listener.TakePhotoListener;
import app.preview.listener.TouchCallback;
import app.preview.listener.ZoomChangeListener;

public class TakePhotoButton extends View {

    /**
     * 空闲时圆环可见性
     */
    public boolean idleRingVisible = true;

    /**
     * 上下文环境
     */
    public Context context;

    /**
     * Receives zoom steps while dragging. It is cast to ZoomChangeListener, whose activity is also
     * used on release to show the avatar and the album thumbnail again.
     */
    public ScrollListener scrollListener;

    /**
     * Cast to TakePhotoListener when a tap completes; any other implementation would fail that
     * cast.
     */
    public ClickListener clickListener;

    /**
     * Cast to app.preview.listener.LongPressListener both in longPressHandler and when a pending
     * long press ends.
     */
    public LongPressListener longPressListener;

    /**
     * Set by longPressHandler when a hold qualifies. The next UP, or a drag start in the
     * ACTION_DOWN branch, clears it and calls handlePress instead of treating the touch as a tap.
     */
    public boolean longPressPending;

    /**
     * Cast to TouchCallback to swap the shutter image between its pressed and normal states on
     * DOWN and UP.
     */
    public TouchListener touchListener;

    /**
     * Kept so setScale can cancel a running scale animation before starting a new one.
     */
    public ValueAnimator scaleAnimator;

    /**
     * Animates buttonCenterX back to the ring centre after a drag.
     */
    public ValueAnimator bounceAnimator;

    public Resources resources;
    //图标paint
    public Paint paint;
    //最小的滑动距离
    public int touchSlop;
    //图像缩放比例
    public float scale = 1f;
    //拍摄按钮图标
    public Bitmap buttonBitmap;
    //放大图标
    public Bitmap zoomInBitmap;
    //缩小图标
    public Bitmap zoomOutBitmap;
    //按钮中心坐标
    public float buttonCenterX, buttonCenterY;
    /**
     * Half the shutter bitmap's height. It is the half-size of the square hit area, and zoomOffset
     * is three times this value.
     */
    public float buttonRadius = 0.0f;
    /**
     * x of the ACTION_DOWN; dragging starts once the finger is more than touchSlop away from it.
     */
    public float touchDownX;
    /**
     * Height reported by onMeasure, equal to the shutter bitmap's height.
     */
    public int measuredHeight;

    //last touch x
    public float lastTouchX;

    /**
     * Time of the ACTION_DOWN, compared on UP against the 300 ms long-press delay.
     */
    public long touchDownTime;
    /**
     * True from the first move past the touch slop until release; it switches onDraw to the
     * pressed rings and zoom icons.
     */
    public boolean dragging = false;
    /**
     * Latest zoom step from zoomStep, reported after each drag event and reset to 0 on release.
     */
    public float scrollFraction = 0;
    /**
     * 空闲时圆环位图
     */
    public Bitmap idleRingBitmap;
    /**
     * 拖动时圆环位图
     */
    public Bitmap pressedRingBitmap;
    /**
     * 圆环中心坐标
     */
    public float ringCenterX, ringCenterY;

    /**
     * 圆环半径及缩放图标偏移
     */
    public float idleRingRadius, pressedRingRadius, zoomOffset;

    /**
     * 按钮中心X动画
     */
    public ValueAnimator.AnimatorUpdateListener centerUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Driven by bounceAnimator, so the button slides back to ringCenterX frame by frame.
            buttonCenterX = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    };

    public ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Driven by scaleAnimator; onDraw scales the shutter bitmap around its centre by this
            // value.
            scale = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Created with the constructing thread's looper. Only message 0 is handled: it is posted 300
     * ms after ACTION_DOWN and removed when UP comes sooner.
     */
    public Handler longPressHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                //判定是否有所移动
                float distance = Math.abs(lastTouchX - touchDownX);
                // Fixed 20 px tolerance against the finger's latest x, independent of touchSlop.
                if (distance <= 20.0f) {
                    // Marks the hold as a long press even when no listener is set, so the
                    // following UP skips the tap path.
                    longPressPending = true;
                    if (longPressListener != null) {
                        // 检查自定义长按业务 默认录制视频
                        app.preview.listener.LongPressListener currentLongPressListener = (app.preview.listener.LongPressListener) longPressListener;
                        // The preference decides the action; a missing value defaults to recording
                        // video.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentLongPressListener.activity);
                        String tmp = preferences.getString("preference_long_press", "long_press_record_video");
                        String channel = CameraApplication.channelId;
                        if (tmp != null) {
                            if (tmp.equals("long_press_record_video")) {  //长按录制视频
                                // Recording starts only in photo mode with the collage view
                                // hidden; otherwise the hold does nothing more.
                                if (!CameraPreviewActivity.isVideoMode && !currentLongPressListener.activity.collageVisible) {
                                    try {
                                        // Without microphone permission, the activity is asked to
                                        // request it and nothing is recorded for this hold.
                                        if (!PermissionUtils.isGranted(android.Manifest.permission.RECORD_AUDIO)) {
                                            currentLongPressListener.activity.requestMicrophonePermission();
                                        } else {
                                            //隐藏贴纸时重置
                                            if (currentLongPressListener.activity.hasStickers()) {
                                                // Stickers are reset and any running recording is
                                                // stopped before a new recording starts.
                                                currentLongPressListener.activity.stickerView.reset();
                                            }
                                            if (currentLongPressListener.activity.isRecording()) {
                                                currentLongPressListener.activity.stopRecording();
                                            }
                                            currentLongPressListener.activity.hideAdjustBars();
                                            currentLongPressListener.activity.dismissPopups();
                                            // Without the capture overlay, the progress bar grows
                                            // to 1.2x over 350 ms and message 275 reaches
                                            // recordHandler as that animation ends. With the
                                            // overlay, it is shown and ShutterAnimRunnable runs 50
                                            // ms later.
                                            if (!currentLongPressListener.activity.shouldShowCaptureOverlay()) {
                                                currentLongPressListener.activity.progressBar.setVisibility(View.VISIBLE);
                                                currentLongPressListener.activity.progressBar.animate().scaleX(1.2F).scaleY(1.2F).setDuration(350L).start();
                                                currentLongPressListener.activity.recordHandler.sendEmptyMessageDelayed(275, 350L);
                                                return;
                                            }
                                            currentLongPressListener.activity.captureOverlay.setVisibility(View.VISIBLE);
                                            currentLongPressListener.activity.getWindow().getDecorView().postDelayed(new ShutterAnimRunnable(currentLongPressListener), 50L);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        return;
                                    }
                                }
                                return;
                            } else if (tmp.equals("long_press_take_pictures") && !CameraPreviewActivity.isVideoMode && !currentLongPressListener.activity.settingValues.get(1).equals("hdr_on") && !currentLongPressListener.activity.collageVisible) { //长按拍照
                                currentLongPressListener.activity.autoFocusEnabled = true;
                                currentLongPressListener.activity.hideAdjustBars();
                                // Setting CameraApplication.isInitialized also disables the drag
                                // block in later ACTION_DOWN events, which runs only while this
                                // flag is false.
                                CameraApplication.isInitialized = true;
                                // Burst capture is driven by message 0 on the activity's
                                // burstHandler.
                                currentLongPressListener.activity.burstHandler.sendEmptyMessage(0);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    };

    public TakePhotoButton(Context context, AttributeSet attributerSet) {
        super(context, attributerSet);
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The drag threshold comes from the system's scaled touch slop, so it scales with screen
        // density.
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.resources = getResources();
        // Tall screens pick the _s8 bitmap. For example, 2160x1080 gives 2.0, above the 1.8
        // cut-off, while 1920x1080 gives about 1.78 and uses the normal bitmap.
        if (getResources().getDisplayMetrics().heightPixels * 1.0F / (getResources().getDisplayMetrics().widthPixels * 1.0F) > 1.8) {
            this.buttonBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_take_photo_s8);
        } else {
            this.buttonBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_take_photo);
        }
        this.zoomInBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_zoom_increase);
        this.zoomOutBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_zoom_decrease);
        // Geometry is derived from the bitmap: the button sits at the screen's horizontal middle,
        // and its top touches the view top because buttonCenterY equals the radius.
        this.buttonRadius = (float) this.buttonBitmap.getHeight() / 2f;
        this.measuredHeight = (int) Math.ceil(this.buttonBitmap.getHeight());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.buttonCenterX = (float) windowManager.getDefaultDisplay().getWidth() / 2f;
        this.buttonCenterY = this.buttonRadius;
        this.ringCenterX = this.buttonCenterX;
        this.ringCenterY = this.buttonCenterY;
        // Drag range: with a radius of 60 px, the button can move 180 px either way from the ring
        // centre.
        this.zoomOffset = this.buttonRadius * 3;
        this.idleRingBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_take_photo_circle_s);
        this.pressedRingBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_take_photo_circle_b);
        // Ring radii are half the ring bitmap widths and set the spacing of the ring rows in
        // onDraw.
        this.idleRingRadius = (float) this.idleRingBitmap.getWidth() / 2.0F;
        this.pressedRingRadius = (float) this.pressedRingBitmap.getWidth() / 2.0F;
        Matrix matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Spacing between neighbouring rings, measured in ring radii.
        int ringOffsetBitmap = 3;
        // Smooths bitmap scaling and edges, which matters while the shutter is drawn scaled.
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        int i;
        //如果处于拖动模式
        if (this.dragging) {
            //循环绘制拖动圆
            for (i = 0; i < 8; i++) {
                // Each pass places one ring on each side, 3 radii further out than the last. The
                // first left ring spans -2.5r to -0.5r and the first right ring +0.5r to +2.5r
                // around ringCenterX, where r is pressedRingRadius.
                canvas.drawBitmap(this.pressedRingBitmap, this.ringCenterX - (2.5F + i * ringOffsetBitmap) * this.pressedRingRadius, this.ringCenterY - this.pressedRingRadius, this.paint);
                canvas.drawBitmap(this.pressedRingBitmap, this.ringCenterX + (0.5F + i * ringOffsetBitmap) * this.pressedRingRadius, this.ringCenterY - this.pressedRingRadius, this.paint);
            }

            //绘制放大提示
            canvas.drawBitmap(this.zoomInBitmap, this.ringCenterX + this.zoomOffset + this.buttonRadius, this.buttonCenterY - this.zoomInBitmap.getHeight() / 2, this.paint);
            //绘制缩小图标
            canvas.drawBitmap(this.zoomOutBitmap, this.ringCenterX - this.zoomOffset - this.zoomOutBitmap.getWidth() - this.buttonRadius, this.buttonCenterY - this.zoomOutBitmap.getHeight() / 2, this.paint);
        } else if (this.idleRingVisible) {
            //绘制空闲圆
            for (i = 0; i < 4; i++) {
                // Idle rows start outside the button. The first right ring spans buttonRadius + r
                // to buttonRadius + 3r, leaving a gap of one ring radius, and three more follow
                // every 3r.
                canvas.drawBitmap(this.idleRingBitmap, this.ringCenterX - this.buttonRadius - (i * ringOffsetBitmap + 3) * this.idleRingRadius, this.ringCenterY - this.idleRingRadius, this.paint);
                canvas.drawBitmap(this.idleRingBitmap, this.ringCenterX + this.buttonRadius + (i * ringOffsetBitmap + 1) * this.idleRingRadius, this.ringCenterY - this.idleRingRadius, this.paint);
            }
        }
        // save and restore keep the scale from affecting later drawing; scaling about the button
        // centre keeps the button in place while it grows or shrinks.
        canvas.save();
        canvas.scale(this.scale, this.scale, this.buttonCenterX, this.buttonCenterY);
        canvas.drawBitmap(this.buttonBitmap, this.buttonCenterX - this.buttonRadius, this.buttonCenterY - this.buttonRadius, this.paint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is always the shutter bitmap's height, so a new bitmap changes it only on the
        // next measure pass.
        setMeasuredDimension(widthMeasureSpec, this.measuredHeight);
    }

    /**
     * The zoom step of a move: movement is reported in 5 px steps of 0.01. An offsetX of -12
     * gives ceil(-2.4) = -2, so the step is -0.02.
     */
    private static float zoomStep(float offsetX) {
        if (offsetX <= 0.0F) {
            return (float) Math.ceil((double) offsetX / 5.0D) / 100.0F;
        }
        // Positive offsets round to nearest instead: 13 gives round(2.6) = 3, so the step is 0.03,
        // and offsets below 2.5 px give 0. Negative offsets round toward zero.
        return Math.round((double) offsetX / 5.0D) / 100.0F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When CameraPreviewActivity.isSoundEnabled is false, every touch is consumed and ignored.
        if (!CameraPreviewActivity.isSoundEnabled) {
            return true;
        }

        // An invisible button declines the gesture so the touch can reach other views.
        if (this.getVisibility() != View.VISIBLE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getX();
                float currentY = event.getY();
                this.lastTouchX = this.touchDownX;
                // The DOWN must land inside the square of side 2 * buttonRadius around the button
                // centre. Returning false means no further events of this gesture arrive.
                if (!(currentY >= this.buttonCenterY - this.buttonRadius) || !(currentY <= buttonCenterY + buttonRadius)) {
                    return false;
                }

                if (!(touchDownX >= this.buttonCenterX - this.buttonRadius) || !(touchDownX <= buttonCenterX + buttonRadius)) {
                    return false;
                }

                touchDownTime = System.currentTimeMillis();
                // The pressed image depends on video mode, whether recording is running, the two
                // prime preferences and an aspect ratio above 1.8. It mirrors the release image
                // chosen on UP.
                if (this.touchListener != null) {
                    SharedPreferences preference;
                    TouchCallback selectedLongPressListener = (TouchCallback) this.touchListener;
                    if (CameraPreviewActivity.isVideoMode) {
                        if (selectedLongPressListener.activity.recordingVideo && CameraPreviewActivity.aspectRatio > 1.8) {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                        } else if (selectedLongPressListener.activity.recordingVideo) {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed);
                        } else {
                            preference = PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity);
                            if (preference.getBoolean("take_filter_photo_to_prime", false) || PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity).getBoolean("take_sticker_photo_to_prime", false)) {
                                if (CameraPreviewActivity.aspectRatio > 1.8) {
                                    selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record_pressed_s8);
                                } else {
                                    selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record_pressed);
                                }
                            } else if (CameraPreviewActivity.aspectRatio > 1.8) {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed_s8);
                            } else {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed);
                            }
                        }
                    } else {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity);
                        if (preferences.getBoolean("take_filter_photo_to_prime", false) || PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity).getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_pressed_s8);
                            } else {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_pressed);
                            }
                        } else if (CameraPreviewActivity.aspectRatio > 1.8) {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
                        } else {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed);
                        }
                    }
                }
                // Long-press timer: message 0 fires after 300 ms unless an ACTION_UP within 300 ms
                // removes it.
                Message message = this.longPressHandler.obtainMessage();
                message.what = 0;

                this.longPressHandler.sendMessageDelayed(message, 300);
                // Drag handling like ACTION_MOVE, run only while neither
                // CameraApplication.isPremium nor isInitialized is set. At DOWN, moveX equals
                // touchDownX, so this block goes on only if dragging is already true. It then ends
                // a pending long press through handlePress and reports the zoom step at once.
                if (!CameraApplication.isPremium && !CameraApplication.isInitialized) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    if (this.dragging || Math.abs(moveX - this.touchDownX) > this.touchSlop) {
                        if (this.longPressPending) {
                            this.longPressPending = false;
                            if (this.longPressListener != null) {
                                ((app.preview.listener.LongPressListener) this.longPressListener).handlePress(event);
                            }
                        }
                        this.dragging = true;
                        if (moveX >= this.ringCenterX - this.zoomOffset && moveX <= this.ringCenterX + this.zoomOffset) {
                            this.buttonCenterX = moveX;
                            this.scrollFraction = zoomStep(moveX - this.lastTouchX);
                            if (this.scrollListener != null) {
                                ((ZoomChangeListener) this.scrollListener).onZoomChanged(this.scrollFraction);
                            }
                        }
                    }
                    this.lastTouchX = moveX;
                    break;
                }
                break;
            // A move past the touch slop starts dragging; within the range the button follows the
            // finger and the zoom step is computed. Zoom is reported after the switch.
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                if (this.dragging || Math.abs(moveX - this.touchDownX) > this.touchSlop) {
                    this.dragging = true;
                    // Outside ringCenterX ± zoomOffset the button stays put and scrollFraction
                    // keeps its last value, which is reported again after the switch.
                    if (moveX >= this.ringCenterX - this.zoomOffset && moveX <= this.ringCenterX + this.zoomOffset) {
                        this.buttonCenterX = moveX;
                        this.scrollFraction = zoomStep(moveX - this.lastTouchX);
                    }
                }
                // Updated on every move, so zoomStep always sees the change since the previous
                // event; 12 px to the right becomes 0.02.
                this.lastTouchX = moveX;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 300 ms cancels the long-press message; a later release relies
                // on longPressPending, which the handler has already set.
                if (System.currentTimeMillis() - this.touchDownTime < 300L) {
                    this.longPressHandler.removeMessages(0);
                }

                // Restores the unpressed image that matches the pressed one set on DOWN.
                if (this.touchListener != null) {
                    SharedPreferences preference;
                    TouchCallback selectedLongPressListener = (TouchCallback) this.touchListener;
                    if (CameraPreviewActivity.isVideoMode) {
                        if (selectedLongPressListener.activity.recordingVideo && CameraPreviewActivity.aspectRatio > 1.8) {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                        } else if (selectedLongPressListener.activity.recordingVideo) {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end);
                        } else {
                            preference = PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity);
                            if (preference.getBoolean("take_filter_photo_to_prime", false) || PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity).getBoolean("take_sticker_photo_to_prime", false)) {
                                if (CameraPreviewActivity.aspectRatio > 1.8) {
                                    selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record_s8);
                                } else {
                                    selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record);
                                }
                            } else if (CameraPreviewActivity.aspectRatio > 1.8) {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                            } else {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                            }
                        }
                    } else {
                        preference = PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity);
                        if (preference.getBoolean("take_filter_photo_to_prime", false) || PreferenceManager.getDefaultSharedPreferences(selectedLongPressListener.activity).getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                            } else {
                                selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo);
                            }
                        } else if (CameraPreviewActivity.aspectRatio > 1.8) {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
                        } else {
                            selectedLongPressListener.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                        }
                    }
                }
                // When a drag ends, the button animates back to the ring centre over 500 ms and
                // the zoom step is cleared. The avatar and album thumbnail reappear unless
                // settingsPanelOpen is set.
                if (this.dragging) {

                    this.dragging = false;
                    // Starts from wherever the finger left the button.
                    this.bounceAnimator = ValueAnimator.ofFloat(this.buttonCenterX, this.ringCenterX);
                    this.bounceAnimator.addUpdateListener(this.centerUpdateListener);
                    this.bounceAnimator.setDuration(500);

                    this.bounceAnimator.start();
                    this.bounceAnimator.setInterpolator(new BounceInterpolator());
                    this.scrollFraction = 0.0F;
                    if (this.scrollListener != null) {
                        ZoomChangeListener selectedZoomChange = (ZoomChangeListener) this.scrollListener;
                        if (!selectedZoomChange.activity.settingsPanelOpen) {

                            selectedZoomChange.activity.avatarView.setVisibility(View.VISIBLE);

                            selectedZoomChange.activity.albumThumbnail.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returns before the zoom report and invalidate below; the bounce animation
                    // redraws through centerUpdateListener.
                    return true;
                } else if (this.longPressPending) {
                    this.longPressPending = false;
                    if (this.longPressListener != null) {
                        ((app.preview.listener.LongPressListener) this.longPressListener).handlePress(event);
                    }
                    return true;
                } else if (this.clickListener != null) {

                    TakePhotoListener selectedClickListener = (TakePhotoListener) this.clickListener;
                    selectedClickListener.activity.dismissPopups();

                    // Analytics run only in photo mode. Front-camera shots log the selfie event,
                    // and other shots or a missing renderer log the plain shutter event.
                    if (!CameraPreviewActivity.isVideoMode) {
                        //摄像头记录点击事件
                        CameraPreviewActivity activity = selectedClickListener.activity;
                        CameraRenderer cameraRenderer = activity.cameraRenderer;
                        if (cameraRenderer == null) {
                            Analytics.logEvent(activity, "main_click_shutter");
                        } else {
                            if (cameraRenderer.frontCamera) {
                                Analytics.logEvent(activity, "main_click_selfieshutter");
                            } else {
                                Analytics.logEvent(activity, "main_click_shutter");
                            }

                        }
                        // activity.cameraId is incremented on each photo-mode tap, and the extra
                        // event is logged only when it reaches exactly 3.
                        int val = ++activity.cameraId;
                        if(val==3){
                            Analytics.logEvent(activity, "main_click_3times");
                        }
                    }

                    // onShutterClick runs only when ClickDebouncer, keyed by R.id.tpb, does not
                    // flag this tap as a rapid repeat.
                    if (!ClickDebouncer.isRapidRepeat(R.id.tpb)) {
                        selectedClickListener.activity.onShutterClick();
                    }
                }
                break;
        }
        // While dragging, the zoom step is reported after every event that reaches this point,
        // including DOWN and MOVE.
        if (this.dragging) {
            float moveX = event.getX();
            float moveY = event.getY();

            // A finger exactly on either edge of the range forces a step of +0.01 or -0.01, so the
            // edge still zooms even though the button no longer moves.
            if (moveX == this.ringCenterX + this.zoomOffset) {
                this.scrollFraction = 0.01F;
            }

            if (moveX == this.ringCenterX - this.zoomOffset) {
                this.scrollFraction = -0.01F;
            }

            if (this.scrollListener != null) {
                ((ZoomChangeListener) this.scrollListener).onZoomChanged(this.scrollFraction);
            }
        }

        this.invalidate();
        return true;
    }

    /**
     * 向拍摄按钮添加图标
     *
     * @param normalBitmapId 图标
     */
    public void setImageResource(int normalBitmapId) {
        // Swapping the bitmap recomputes all geometry from its height and re-centres the button on
        // the screen's middle, so any drag offset in buttonCenterX is dropped.
        this.buttonBitmap = BitmapFactory.decodeResource(this.resources, normalBitmapId);
        this.buttonRadius = (float) this.buttonBitmap.getHeight() / 2.0F;
        this.measuredHeight = (int) Math.ceil(this.buttonBitmap.getHeight());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.buttonCenterX = (float) windowManager.getDefaultDisplay().getWidth() / 2.0F;
        this.buttonCenterY = this.buttonRadius;
        this.ringCenterX = this.buttonCenterX;
        this.ringCenterY = this.buttonCenterY;
        this.zoomOffset = this.buttonRadius * 3.0F;
        this.idleRingRadius = (float) this.idleRingBitmap.getWidth() / 2.0F;
        this.pressedRingRadius = (float) this.pressedRingBitmap.getWidth() / 2.0F;
        this.invalidate();
    }

    /**
     * 设置拍摄按钮监听
     *
     * @param clickListener 监听
     */
    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setOnTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setScale(float scale) {
        // Cancelling first means only one animation writes scale at a time.
        if (this.scaleAnimator != null) {
            this.scaleAnimator.cancel();
        }

        // Animates from the current scale to the target over 500 ms; onDraw applies the value
        // through scaleUpdateListener.
        this.scaleAnimator = ValueAnimator.ofFloat(this.scale, scale);
        this.scaleAnimator.addUpdateListener(this.scaleUpdateListener);
        this.scaleAnimator.setDuration(500);
        this.scaleAnimator.start();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * zoomRatio is the per-event step from zoomStep, not an absolute zoom level.
     */
    public interface ScrollListener {
        void onZoomChanged(float zoomRatio);
    }

    /**
     * Declares no methods; the view casts it to TakePhotoListener to reach the activity.
     */
    public interface ClickListener {
    }

    public interface LongPressListener {

        /**
         * Called with the current MotionEvent when a pending long press ends, either on UP or when
         * a drag starts in the ACTION_DOWN branch.
         */
        void handlePress(MotionEvent event);

    }

    /**
     * Declares no methods; the view casts it to TouchCallback to reach the activity.
     */
    public interface TouchListener {

    }
}
