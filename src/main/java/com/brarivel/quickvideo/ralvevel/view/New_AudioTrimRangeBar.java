/*
 * Implements an audio trim bar as a RecyclerView whose items lie under a set of overlay views that
 * mark the kept range. The range runs between two pixel edges, scrollPanelLeft and
 * scrollPanelRight, with a selection marker between them. onMeasure sizes the range panel from
 * those edges, and onLayout places every overlay from them and caches their hit rectangles. On
 * ACTION_DOWN, onTouchEvent uses those rectangles to decide what a drag moves. Dragging a handle
 * rewrites an edge, updates the listener fragment's trim time and text, and pauses playback. On
 * release, the edges become times that clip and restart the audio. pixelToTime and timeToPixel
 * convert between edges and milliseconds through rangeWidth and duration, which must be set first.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import app.editor2.AudioTrimFragment;
import app.editor2.VisualizerSetupTask;

import app.crypto.DensityUtils;
import app.crypto.TimeFormatter;


import app.filter.LogHelper;

import app.filter.TimeLog;
import model.VideoClip;

import app.audio.crop.TimeTextUpdater;

public class New_AudioTrimRangeBar extends RecyclerView {


    /**
     * Starting value of editMode; setEditMode only stores a new mode and triggers a relayout.
     */
    public static final int DEFAULT_FLAG=0;

    static {
        ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Trim range in milliseconds as last given to the setters; touch drags write the fragment's
     * own trimStartTime and trimEndTime, not these fields.
     */
    public long trimStartTime;
    public long trimEndTime;
    /**
     * Pixel width that stands for the whole duration; the track runs from the head position (40dp)
     * to 40dp plus this width.
     */
    public int rangeWidth;
    /**
     * Measured in onMeasure along with the overlays, but not placed by onLayout.
     */
    public List<New_BubbleHandleView> bubbleHandles = new ArrayList<>();
    public long duration;
    public TrimRangeListener listener;
    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    public boolean dragging;
    public String tag = this.getClass().getName();
    public int editMode =  DEFAULT_FLAG;
    /**
     * A 5dp gap used by onLayout as the top of the panel, selection, head and end views; the masks
     * and the center handle start at 0.
     */
    public int topMargin;

    /**
     * Long-press detector. ACTION_DOWN inside the range panel queues message 2 for 400ms later,
     * and when it arrives longPressed becomes true. A horizontal move of more than 7dp removes the
     * message. ACTION_UP removes it and clears the flag.
     */
    public Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Log.d(tag, "handleMessage: 123");
                    longPressed = true;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public boolean longPressed = false;

    public New_AudioTrimRangeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Stack<Integer> pullUps = new Stack<>();
        topMargin = DensityUtils.dpToPx(5);
    }

    /**
     * Overlay views placed by onLayout. They must be assigned before the first measure, because
     * onMeasure, onLayout and dispatchDraw use them without null checks.
     */
    public RelativeLayout scrollPanelView;
    public RelativeLayout leftMaskView;
    public RelativeLayout rightMaskView;
    public RelativeLayout selectionView;

    public RelativeLayout headView;
    public RelativeLayout endView;
    /**
     * Left and right pixel edges of the kept range in this view's coordinates. They start at 0dp
     * and 180dp until setTrimStartTime and setTrimEndTime replace them.
     */
    public int scrollPanelLeft = DensityUtils.dpToPx(0);
    public int scrollPanelRight = DensityUtils.dpToPx(180);
    /**
     * Pixel x of the selection marker's left side. While it is dragged, it is held between the two
     * range edges.
     */
    public int selectionLeft = 0;


    /**
     * Auto-scroll right: scrolls 45px and reposts itself every 100ms until removeCallbacks stops
     * it, as ACTION_UP and every handle move do.
     */
    public Runnable scrollRightRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: ");
            New_AudioTrimRangeBar.this.smoothScrollBy(45, 0);
            New_AudioTrimRangeBar.this.postDelayed(this, 100);

        }
    };
    /**
     * Auto-scroll left, the mirror of scrollRightRunnable.
     */
    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: left");
            New_AudioTrimRangeBar.this.smoothScrollBy(-45, 0);
            New_AudioTrimRangeBar.this.postDelayed(this, 100);

        }
    };
    public RelativeLayout centerHandleView;


    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
    }

    /**
     * Snapshots taken on ACTION_DOWN. Each move adds the total finger offset from downX to these
     * rather than a per-event delta, so rounding does not build up over the gesture.
     */
    public int scrollPanelLeftOnDown = 0;
    public int scrollPanelRightOnDown = 0;
    public int selectionLeftOnDown = 0;

    /**
     * Pixel x where time 0 sits, 40dp from the left; pixelToTime and timeToPixel both offset by
     * it.
     */
    private int getHeadPosition() {
        return DensityUtils.dpToPx(40);
    }



    /**
     * Hit rectangles refreshed at the end of each onLayout and read on ACTION_DOWN, so a touch is
     * tested against the last laid-out positions.
     */
    public Rect scrollPanelRect = new Rect();
    public Rect leftMaskRect = new Rect();
    public Rect rightMaskRect = new Rect();
    public Rect selectionRect = new Rect();
    public Rect centerHandleRect = new Rect();

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(tag, "dispatchDraw: ");
        drawChild(canvas, headView, getDrawingTime());
        drawChild(canvas, endView, getDrawingTime());
        drawChild(canvas, leftMaskView, getDrawingTime());
        drawChild(canvas, rightMaskView, getDrawingTime());

        drawChild(canvas, selectionView, getDrawingTime());
    }

    /**
     * Where the current gesture started, fixed at ACTION_DOWN. Move handling checks the left
     * handle, then the right handle, then the selection, and the first match wins.
     */
    public boolean inScrollPanelRect = false;
    public boolean inLeftHandle = false;
    public boolean inRightHandle = false;
    public boolean inSelection = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:

                downX = ev.getX();
                downY = ev.getY();

                // The masks act as handles: a press on a mask starts a drag of the matching edge.
                inScrollPanelRect = scrollPanelRect.contains((int) downX, (int) downY);
                inLeftHandle = leftMaskRect.contains((int) downX, (int) downY);
                inRightHandle = rightMaskRect.contains((int) downX, (int) downY);
                inSelection = selectionRect.contains((int) downX, (int) downY);
                centerHandleRect.contains((int) downX, (int) downY);


                scrollPanelLeftOnDown = scrollPanelLeft;
                scrollPanelRightOnDown = scrollPanelRight;
                int scrollPanelWidth = scrollPanelView.getMeasuredWidth();


                selectionLeftOnDown = selectionLeft;

                // Only a press on the range panel can become a long press; removing any pending
                // message first keeps at most one queued per gesture.
                if (inScrollPanelRect) {
                    longPressHandler.removeMessages(2);
                    longPressHandler.sendEmptyMessageDelayed(2, 400);
                }

                break;

            case MotionEvent.ACTION_UP:

                // Ends any selection drag and auto-scroll, whichever region the gesture began in.
                dragging = false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(tag, "onTouchEvent: up ");

                longPressHandler.removeMessages(2);
                longPressed = false;

                // The trim is applied only after a handle drag. The edges become times, the clip
                // is cut, playback restarts with progress updates, and visualizer setup is posted
                // 500ms later. The listener must be a non-null AudioTrimFragment, because the cast
                // and requireNonNull run outside the try; anything thrown inside the try is
                // swallowed.
                if (inLeftHandle || inRightHandle) {
                    int startTime = pixelToTime(scrollPanelLeft);
                    int endTime = pixelToTime(scrollPanelRight);
                    AudioTrimFragment fragment = (AudioTrimFragment) listener;
                    Objects.requireNonNull(fragment);
                    try {
                        Log.d(tag, "onHandleUp: startTime = " + startTime);
                        Log.d(tag, "onHandleUp: endTime = " + endTime);
                        Log.d(tag, "onHandleUp: getDuration = " + fragment.audioInfo.durationMs);
                        fragment.audioInfo.clip(startTime, endTime, VideoClip.DEFAULT);
                        fragment.audioInfo.player.play();
                        fragment.progressRunning = true;
                        fragment.updateProgress();
                        fragment.getActivity().getWindow().getDecorView().postDelayed(new VisualizerSetupTask(fragment), 500L);
                    } catch (Exception e) {
                        // failures while applying the trim are ignored
                    }
                }

                // Relayout so the overlays settle on the final edges.
                requestLayout();
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:


                Log.d(tag, "onTouchEvent: inScrollPlanRect = " + inScrollPanelRect);

                // A horizontal move of more than 7dp from the press point cancels the pending long
                // press, so a drag is not taken for one.
                if (Math.abs(DensityUtils.pxToDp(getContext(), ev.getX() - downX)) > 7) {
                    longPressHandler.removeMessages(2);
                }

                LogHelper.log(new StringBuilder("onTouchEvent: isLongPress = "), longPressed, tag);
                // Once a long press has fired in the panel, returning false skips both the handle
                // logic and the list's own scrolling.
                if (inScrollPanelRect && longPressed) {
                    return false;
                }

                if (inLeftHandle) {
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);

                    float range = x - downX;
                    // Example: 40dp at density 2 is 80px. With leftOnDown 120 and a finger offset
                    // of -60 the edge would be 60, at or left of 80 while moving left, so it is
                    // clamped to 80.
                    scrollPanelLeft = scrollPanelLeftOnDown + (int) range;

                    if (scrollPanelLeft <= getHeadPosition()) {
                        if (range < 0) {
                            range = 0;
                            scrollPanelLeft = getHeadPosition();
                        }
                    }

                    // If the edge meets or passes the right edge while moving right, it snaps to
                    // the right mask's left side, which onLayout put at scrollPanelRight. The
                    // range then collapses to zero width instead of turning negative.
                    if (scrollPanelRight - scrollPanelLeft <= 0) {
                        if (range > 0) {
                            scrollPanelLeft = rightMaskView.getLeft();
                        }
                    }

                    // Live feedback: stores the new start in the fragment and shows the kept
                    // length, formatted, followed by " / " and the full duration. Playback is
                    // paused while dragging.
                    if (listener != null) {
                        int startTime = pixelToTime(scrollPanelLeft);

                        AudioTrimFragment fragment = (AudioTrimFragment) listener;
                        if (fragment.audioInfo != null) {
                            Log.d("clip", "onClipSelectionChang: startTime= " + startTime);
                            LogHelper.log(new StringBuilder().append("onClipSelectionChang: clipEndTime= "), fragment.trimEndTime,
                                    "clip");
                            long clipStartTime = fragment.trimStartTime = startTime;
                            TextView durationView = fragment.trimTimeText;
                            StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(fragment.trimEndTime - clipStartTime)).append(" / ");
                            TimeTextUpdater.setElapsedText(fragment.audioInfo.durationMs, builder, durationView);
                        }
                        try {
                            fragment.audioInfo.player.pause();
                        } catch (Exception e) {
                            // the player may not be ready yet
                        }
                    }

                    // The panel width follows the edges so it stretches at once. Returning false
                    // before super keeps the RecyclerView from scrolling during a handle drag.
                    ViewGroup.LayoutParams layoutParams = scrollPanelView.getLayoutParams();
                    int scrollViewWidth = (scrollPanelRight - scrollPanelLeft);
                    TimeLog.logTimed("onLeftHandleMove: scrollViewWidth = ", scrollViewWidth, tag);
                    Log.d(tag, "onLeftHandleMove: mScrollPanelLeft = " + scrollPanelLeft);
                    layoutParams.width = scrollViewWidth;

                    scrollPanelView.setLayoutParams(layoutParams);
                    scrollPanelView.requestLayout();

                    requestLayout();
                    invalidate();
                    return false;
                }

                // Right edge drag, mirroring the left. It is clamped at getEndPosition while
                // moving right. If it crosses the left edge while moving left, it snaps to the
                // left mask's right side, which is scrollPanelLeft as of the last layout.
                if (inRightHandle) {
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    float range = x - downX;

                    scrollPanelRight = scrollPanelRightOnDown + (int) range;
                    Log.d(tag, "onRightHandleMove: mScrollPanelRight = " + scrollPanelRight);
                    Log.d(tag, "onRightHandleMove: mRangeWidth = " + rangeWidth);

                    if (scrollPanelRight >= getEndPosition()) {
                        if (range > 0) {
                            range = 0;
                            scrollPanelRight = getEndPosition();
                        }
                    }

                    if (scrollPanelRight - scrollPanelLeft <= 0) {
                        if (range < 0) {
                            scrollPanelRight = leftMaskView.getRight();
                        }
                    }

                    // Stores the new end in the fragment and shows the kept length against the
                    // full duration; playback is paused.
                    if (listener != null) {
                        int endTime = pixelToTime(scrollPanelRight);

                        AudioTrimFragment fragment = (AudioTrimFragment) listener;
                        if (fragment.audioInfo != null) {
                            long clipEndTime = fragment.trimEndTime = endTime;
                            TextView durationView = fragment.trimTimeText;
                            StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(clipEndTime - fragment.trimStartTime)).append(" / ");
                            TimeTextUpdater.setElapsedText(fragment.audioInfo.durationMs, builder, durationView);
                        }
                        try {
                            fragment.audioInfo.player.pause();
                        } catch (Exception e) {
                            // the player may not be ready yet
                        }
                    }

                    ViewGroup.LayoutParams layoutParams = scrollPanelView.getLayoutParams();
                    int scrollViewWidth = (scrollPanelRight - scrollPanelLeft);
                    TimeLog.logTimed("onRightHandleMove: scrollViewWidth = ", scrollViewWidth, tag);
                    layoutParams.width = scrollViewWidth;

                    scrollPanelView.setLayoutParams(layoutParams);
                    scrollPanelView.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;

                }

                // Selection drag: moves the marker by the finger offset and clamps it to an edge
                // only when moving toward that edge. dragging stays true until ACTION_UP.
                if (inSelection) {
                    dragging = true;
                    if (listener != null) {
                        int scrollX = pixelToTime(selectionLeft);

                    }

                    float range = x - downX;
                    selectionLeft =  selectionLeftOnDown+ (int)range;

                    if ( selectionLeft>= scrollPanelRight) {
                        if (range > 0) {
                            range = 0;
                            selectionLeft = scrollPanelRight;
                        }
                    }

                    if (selectionLeft < scrollPanelLeft) {
                        if (range < 0) {
                            selectionLeft = scrollPanelLeft;
                        }
                    }

                    requestLayout();
                    invalidate();
                    return false;

                }


                break;

        }

        // Presses, releases and moves not handled above reach the RecyclerView, so it can scroll
        // the list.
        return super.onTouchEvent(ev);


    }





    /**
     * The given listener must be an AudioTrimFragment, since the touch code casts it to that type.
     */
    public void setAudioTrimRangeBarListener(TrimRangeListener listener) {

        this.listener = listener;

    }


    /**
     * Returns the right side of the last visible item, capped at the screen width, or 0 without a
     * LinearLayoutManager.
     */
    private int getEndVisiblePosition() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

        int position = linearLayoutManager.findLastVisibleItemPosition();

        View lastVisibleChildView = linearLayoutManager.findViewByPosition(position);

        Log.d(tag, "getScrollXDistance: position = " + position);
        if (lastVisibleChildView.getRight() > screenWidth) {
            return screenWidth;
        } else {
            return lastVisibleChildView.getRight();
        }
    }

    public float downX = 0;
    public float downY = 0;

    /**
     * Pixel x of the track end, head position plus rangeWidth; this is the upper bound for the
     * right edge.
     */
    private int getEndPosition() {
        return DensityUtils.dpToPx(40) + rangeWidth;
    }

    /**
     * Estimates how far the screen center sits into the content, assuming every item is as wide as
     * the first visible one. Example: position 3, width 100, left at -30 gives 3*100+30 = 330
     * scrolled, plus half of a 1080 screen gives 870.
     */
    private int getScrollXDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

        int position = linearLayoutManager.findFirstVisibleItemPosition();

        View firstVisibleChildView = linearLayoutManager.findViewByPosition(position);

        int itemWidth = firstVisibleChildView.getWidth();
        Log.d(tag, "getScrollXDistance: firstVisibleChildView.getLeft() = " + firstVisibleChildView.getLeft());

        Log.d(tag, "getScrollXDistance: range = " + (position * itemWidth - firstVisibleChildView.getLeft()));
        int range = position * itemWidth - firstVisibleChildView.getLeft();
        return range + screenWidth / 2;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Log.d(tag, "onLayout: mScrollPanelLeft = " + scrollPanelLeft);
        Log.d(tag, "onLayout: mScrollPanelRight = " + scrollPanelRight);

        Log.d(tag, "onLayout: mScrollPanelView.getMeasuredWidth()= " + scrollPanelView.getMeasuredWidth());

        scrollPanelView.layout(scrollPanelLeft, topMargin, scrollPanelRight, scrollPanelView.getMeasuredHeight());

        selectionView.layout(selectionLeft, topMargin, selectionLeft + selectionView.getMeasuredWidth(), topMargin + selectionView.getMeasuredHeight());

        leftMaskView.layout(scrollPanelLeft - leftMaskView.getMeasuredWidth(), 0, scrollPanelLeft, leftMaskView.getMeasuredHeight());
        rightMaskView.layout(scrollPanelRight, 0, scrollPanelRight + rightMaskView.getMeasuredWidth(), rightMaskView.getMeasuredHeight());

        // Centered on centerX, which stays 0 unless a caller assigns it.
        centerHandleView.layout(centerX - centerHandleView.getMeasuredWidth() / 2, 0, centerX + centerHandleView.getMeasuredWidth() / 2, centerHandleView.getMeasuredHeight());


        headView.layout(getHeadPosition(), topMargin, scrollPanelLeft, topMargin + headView.getMeasuredHeight());
        endView.layout(scrollPanelRight, topMargin, getEndPosition(), topMargin + endView.getMeasuredHeight());

        scrollPanelView.getHitRect(scrollPanelRect);
        leftMaskView.getHitRect(leftMaskRect);
        rightMaskView.getHitRect(rightMaskRect);
        selectionView.getHitRect(selectionRect);
        centerHandleView.getHitRect(centerHandleRect);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);


        ViewGroup.LayoutParams params = scrollPanelView.getLayoutParams();

        params.width = scrollPanelRight - scrollPanelLeft;

        scrollPanelView.setLayoutParams(params);
        measureChild(scrollPanelView, widthSpec, heightSpec);
        measureChild(selectionView, widthSpec, heightSpec);
        measureChild(leftMaskView, widthSpec, heightSpec);
        measureChild(rightMaskView, widthSpec, heightSpec);
        measureChild(centerHandleView, widthSpec, heightSpec);
        measureChild(headView, widthSpec, heightSpec);
        measureChild(endView, widthSpec, heightSpec);
        for (int i = 0; i < bubbleHandles.size(); i++) {
            New_BubbleHandleView bubbleHandleView = bubbleHandles.get(i);
            measureChild(bubbleHandleView, widthSpec, heightSpec);
        }
    }

    public int centerX = 0;

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Example: with a head of 80px, rangeWidth 800 and duration 60000, x = 480 gives
     * (480-80)/800*60000 = 30000 ms. With rangeWidth 0 the float division yields infinity or NaN,
     * which the int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
     */
    public final int pixelToTime(int x) {
        return (int) (((float) (x - getHeadPosition())) / rangeWidth * getmDuration());
    }

    /**
     * Inverse of pixelToTime: 30000 ms maps back to 30000/60000*800+80 = 480. duration must be
     * non-zero.
     */
    public final int timeToPixel(int startTime) {
        return (int) ((float) startTime / duration * rangeWidth + getHeadPosition());
    }


    public long getTrimEndTime() {
        return trimEndTime;
    }

    /**
     * Also moves the selection marker to the new end. No layout is requested, so the views move
     * only at the next layout pass.
     */
    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime = trimEndTime;
        scrollPanelRight = selectionLeft = timeToPixel((int) trimEndTime);
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    /**
     * Needs duration and rangeWidth set first; like setTrimEndTime, it requests no layout.
     */
    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
        scrollPanelLeft = timeToPixel((int) trimStartTime);
    }

    public long getmDuration() {
        return duration;
    }

    public void setRangeWidth(int rangeWidth) {


        this.rangeWidth = rangeWidth;

    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        requestLayout();
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    /**
     * Declares no methods; the touch code casts the listener to AudioTrimFragment to reach its
     * fields.
     */
    public interface TrimRangeListener {

    }

}
