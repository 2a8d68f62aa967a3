/*
 * Overlays a video trim selector on a horizontally scrolling RecyclerView: two handles bound a
 * selected panel, a progress marker sits between them, and shadow views cover the area outside the
 * selection. inflateViews inflates the overlay views without attaching them; onMeasure sizes them,
 * onLayout positions them from the pixel fields, and dispatchDraw draws them over the list, so
 * inflateViews must run before the first measure. onTouchEvent checks the touch against the
 * rectangles captured during layout, moves the hit handle or marker, and reports times to the
 * listener. pixelToTime and timeToPixel convert linearly between pixels and milliseconds, and both
 * depend on duration, rangeWidth and the head offset.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.crypto.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class New_VideoTrimRangeBar extends RecyclerView {

    public static final int DEFAULT_POSITION = 0;

    static {
        ViewConfiguration.getLongPressTimeout();
    }

    //记录屏幕宽度
    public int screenWidth;

    public List<New_BubbleHandleView> bubbleHandles = new ArrayList<>();
    /**
     * Pixel width that stands for the whole duration; the selectable span runs from
     * getHeadPosition() to getHeadPosition() + rangeWidth.
     */
    public int rangeWidth;
    public String logTag = getClass().getName();
    public VideoTrimRangeListener listener;
    public int editMode = 0;
    public RelativeLayout progressView;
    public RelativeLayout leftShadowView;
    public RelativeLayout rightShadowView;
    public RelativeLayout splitView;
    /**
     * Set while the user drags the progress marker so that updateProgress leaves the finger's
     * position alone; cleared on ACTION_UP and ACTION_CANCEL.
     */
    public boolean isDraggingProgress;
    public long duration;
    public long trimStartTime;
    public long trimEndTime;

    public New_VideoTrimRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        new Stack<>();
        new Rect();
        DensityUtils.dpToPx(0);
        DensityUtils.dpToPx(50);
    }

    /**
     * Places every overlay from the current pixel fields and refreshes the hit rectangles that
     * onTouchEvent tests on the next ACTION_DOWN, so a touch only sees positions from the last
     * layout pass. The left handle ends at mScrollPanelLeft and the right handle starts at
     * mScrollPanelRight, so both sit just outside the panel. The shadows fill from the head
     * position to the left edge and from just past the right edge to the end position.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(logTag, "onLayout: mScrollPanelLeft = " + mScrollPanelLeft);
        Log.d(logTag, "onLayout: mScrollPanelRight = " + mScrollPanelRight);
        Log.d(logTag, "onLayout: mScrollPanelView.getMeasuredWidth()= " + mScrollPanelView.getMeasuredWidth());

        mScrollPanelView.layout(mScrollPanelLeft, topMargin, mScrollPanelRight, mScrollPanelView.getMeasuredHeight());
        mScrollPanelView.getHitRect(mScrollPanelRect);

        progressView.layout(mProgressPosition, topMargin, mProgressPosition + progressView.getMeasuredWidth(),  topMargin + progressView.getMeasuredHeight());
        progressView.getHitRect(mProgressRect);

        mLeftHandleView.layout(mScrollPanelLeft - mLeftHandleView.getMeasuredWidth(), 0, mScrollPanelLeft, mLeftHandleView.getMeasuredHeight());
        mLeftHandleView.getHitRect(mLeftHandleRect);

        mRightHandleView.layout(mScrollPanelRight, 0, mScrollPanelRight + mRightHandleView.getMeasuredWidth(), mRightHandleView.getMeasuredHeight());
        mRightHandleView.getHitRect(mRightHandleRect);

        // The split marker is centred on mSplitPosition, with half its width on each side.
        splitView.layout(mSplitPosition - splitView.getMeasuredWidth() / 2, 0, mSplitPosition + splitView.getMeasuredWidth() / 2, splitView.getMeasuredHeight());
        splitView.getHitRect(mSplitRect);

        leftShadowView.layout(getHeadPosition(), topMargin, mScrollPanelLeft, topMargin + leftShadowView.getMeasuredHeight());
        rightShadowView.layout(mScrollPanelRight + 8, topMargin, getEndPosition(), topMargin + rightShadowView.getMeasuredHeight());

    }

    /**
     * Left end of the selectable span, 40 dp; pixelToTime subtracts this offset and timeToPixel
     * adds it, so this pixel maps to time 0.
     */
    private int getHeadPosition() {
        return DensityUtils.dpToPx(DEFAULT_POSITION + 40);
    }

    /**
     * Right end of the span, the head offset plus rangeWidth, which maps to the full duration; the
     * right handle is clamped here.
     */
    private int getEndPosition() {
        return rangeWidth + DensityUtils.dpToPx(40);
    }

    /**
     * Returns the right edge of the last visible item, capped at the screen width, or 0 when the
     * layout manager is not a LinearLayoutManager.
     */
    private int getEndVisiblePosition() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int position = linearLayoutManager.findLastVisibleItemPosition();
        View view = linearLayoutManager.findViewByPosition(position);
        Log.d(logTag, "getScrollXDistance: position = " + position);
        if (view.getRight() > screenWidth) {
            return screenWidth;
        }
        return view.getRight();
    }

    /**
     * Estimates scroll distance as the first visible position times that item's width, minus its
     * left offset, which holds only if all items share that width, then adds half the screen
     * width. For example, position 3, item width 100 and left -40 give 340, and on a 1080 px
     * screen 540 is added for 880.
     */
    private int getScrollXDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = linearLayoutManager.findViewByPosition(position);
        //获取类型为RecyclerView中Item的宽度
        int itemWidth = firstVisibleChildView.getWidth();
        //获取RecyclerView中第一个Item滑出屏幕的宽度(The left offset of this new child)
        //第一个可见条目离recyclerView左侧边距离
        Log.d(logTag, "getScrollXDistance: firstVisibleChildView.getLeft() = " + firstVisibleChildView.getLeft());
        //滑行的总距离和第一个可见条目离iRecyclerView左侧边距离的差，也就是滑过去的宽度。
        Log.d(logTag, "getScrollXDistance: range = " + (position * itemWidth - firstVisibleChildView.getLeft()));
        int range = position * itemWidth - firstVisibleChildView.getLeft();
        range += screenWidth / 2;
        return range;
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    /**
     * Draws the overlays after the list items so they appear above them; the progress view is
     * drawn last and so sits on top of the handles and shadows.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(logTag, "dispatchDraw: ");
        drawChild(canvas, leftShadowView, getDrawingTime());
        drawChild(canvas, rightShadowView, getDrawingTime());
        drawChild(canvas, mLeftHandleView, getDrawingTime());
        drawChild(canvas, mRightHandleView, getDrawingTime());
        drawChild(canvas, progressView, getDrawingTime());
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * Forces a new measure, layout and redraw after the mode changes.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;

        requestLayout();
        invalidate();
    }

    /**
     * The VideoTrimRangeListener interface that allows a class
     * to pass trim events triggered by dragging the custom video range seekbar
     */
    public interface VideoTrimRangeListener {

        /**
         * Callback fired when the seek handle is moved
         *
         * @param progress time at the position of the moved seek handle
         */
        public void onSeekHandleMoved(int progress);

        public void onLeftHandleMoved(int progress);

        public void onRightHandleMoved(int progress);

        public void onBubbleClicked(New_BubbleHandleView bubbleHandleView);
    }

    /**
     * Sets the panel width to the distance between the two edges before measuring it, so the
     * measured width that onLayout uses follows the current selection.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = mScrollPanelView.getLayoutParams();
        layoutParams.width = mScrollPanelRight - mScrollPanelLeft;
        mScrollPanelView.setLayoutParams(layoutParams);

        measureChild(mScrollPanelView, widthMeasureSpec, heightMeasureSpec);
        measureChild(progressView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mLeftHandleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightHandleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(splitView, widthMeasureSpec, heightMeasureSpec);
        measureChild(leftShadowView, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightShadowView, widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < bubbleHandles.size(); i++) {
            measureChild(bubbleHandles.get(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    /**
     * Must run before the first measure and layout, because those passes dereference every view
     * created here. Each view is inflated with attachToRoot false, so this method does not add it
     * to the list.
     */
    public void inflateViews() {
        //初始化滑动条中间部分的View
        mScrollPanelView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_scroll_panel_layout, this, false);
        //初始化滑动条进度条的view
        progressView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.new_trim_progress_layout, this, false);

        //初始化左边把手的View
        mLeftHandleView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.new_trim_left_handle_layout, this, false);

        //初始化右边把手的View
        mRightHandleView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.new_trim_right_handle_layout, this, false);

        //初始化遮罩层View
        leftShadowView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.new_shadow_view_layout, this, false);
        rightShadowView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.new_shadow_view_layout, this, false);
        //初始化分割线view
        splitView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.new_split_view_layout, this, false);
    }

    public Rect mScrollPanelRect = new Rect();
    public Rect mLeftHandleRect = new Rect();
    public Rect mRightHandleRect = new Rect();
    public Rect mProgressRect = new Rect();
    public Rect mSplitRect = new Rect();
    public int topMargin = DensityUtils.dpToPx(5);
    public float mDownX = 0;
    /**
     * Pixel x of the progress marker; while dragging it is kept between the panel edges.
     */
    public int mProgressPosition = DEFAULT_POSITION;
    public int mSplitPosition = DEFAULT_POSITION;
    public float mDownY = 0;
    public RelativeLayout mScrollPanelView;//中间view
    public RelativeLayout mLeftHandleView;//左边把手
    public RelativeLayout mRightHandleView;//右边把手
    /**
     * Pixel x of the selection's left and right edges in this view's coordinates; setTrimStartTime
     * and setTrimEndTime replace these defaults.
     */
    public int mScrollPanelLeft = DensityUtils.dpToPx(DEFAULT_POSITION);
    public int mScrollPanelRight = DensityUtils.dpToPx(DEFAULT_POSITION + 180);
    /**
     * Snapshots taken on ACTION_DOWN; each move adds the total finger travel since the down event
     * to these, rather than summing deltas between events.
     */
    public int mScrollPanelLeftOnDown = 0;
    public int mScrollPanelRightOnDown = 0;
    public int mProgressPositionOnDown = 0;
    // message 2 marks a long press inside the scroll panel
    public Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Log.d(logTag, "handleMessage: 123");
                    isLongPress = true;
                    break;

            }
        }
    };
    public boolean touchInScrollPanel = false;
    public boolean touchOnLeftHandle = false;
    public boolean touchOnRightHandle = false;
    public boolean touchOnProgress = false;
    public boolean isLongPress = false;

    public long getmDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Uses timeToPixel, so setDuration and setRangeWidth must be called first; with a zero
     * duration the float division yields infinity or NaN, not an exception.
     */
    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
        mScrollPanelLeft = timeToPixel((int) trimStartTime);
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    /**
     * Also moves the progress marker to the new right edge.
     */
    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime = trimEndTime;
        mScrollPanelRight = timeToPixel((int) trimEndTime);
        this.mProgressPosition = mScrollPanelRight;
    }

    public long getTrimEndTime() {
        return trimEndTime;
    }

    public void setVideoTrimRangeBarListener(VideoTrimRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Scrolls the list 45 px right every 100 ms by reposting itself until removeCallbacks stops
     * it, which happens during a handle drag or when the finger lifts.
     */
    public Runnable scrollRightRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(logTag, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(scrollRightRunnable, 100);
        }
    };
    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(logTag, "run: left");
            smoothScrollBy(-45, 0);
            postDelayed(scrollLeftRunnable, 100);
        }
    };

    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Records which targets the down point hits. More than one flag can be true, and the
            // move branch checks the left handle, then the right handle, then the progress marker,
            // so the first match wins.
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                touchInScrollPanel = mScrollPanelRect.contains((int) mDownX, (int) mDownY);
                touchOnLeftHandle = mLeftHandleRect.contains((int) mDownX, (int) mDownY);
                touchOnRightHandle = mRightHandleRect.contains((int) mDownX, (int) mDownY);
                touchOnProgress = mProgressRect.contains((int) mDownX, (int) mDownY);
                boolean touchSplit = mSplitRect.contains((int) mDownX, (int) mDownY);
                mScrollPanelLeftOnDown = mScrollPanelLeft;
                mScrollPanelRightOnDown = mScrollPanelRight;
                int progressBarWidth = mScrollPanelView.getMeasuredWidth();
                mProgressPositionOnDown = mProgressPosition;
                // Schedules the long-press message for 400 ms later; a move of more than 7 dp or
                // lifting the finger cancels it.
                if (touchInScrollPanel) {
                    mMessageHandler.removeMessages(2);
                    mMessageHandler.sendEmptyMessageDelayed(2, 400);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(logTag, "onTouchEvent: inScrollPlanRect = " + touchInScrollPanel);
                float moveDistance = event.getX() - mDownX;
                if (Math.abs(DensityUtils.pxToDp(getContext(), moveDistance)) > 7) {
                    mMessageHandler.removeMessages(2);
                }
                Log.d(logTag, "onTouchEvent: isLongPress = " + isLongPress);
                // Once a long press inside the panel has fired, moves return false without passing
                // the event to the RecyclerView's own handling.
                if (touchInScrollPanel && isLongPress) {
                    return false;
                }
                if (touchOnLeftHandle) {
                    //关闭所有滚动
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    moveDistance = event.getX() - mDownX;
                    // Example: with the panel left at 300 on down and -50 px of travel, the edge
                    // becomes 250; if the head position is 120 and the travel is -200, the result
                    // of 100 is clamped to 120.
                    mScrollPanelLeft = mScrollPanelLeftOnDown + (int) moveDistance;
                    if (mScrollPanelLeft <= getHeadPosition() && moveDistance < 0) {
                        mScrollPanelLeft = getHeadPosition();
                        moveDistance = 0;
                    }
                    // If dragging right pushes the left edge to or past the right edge, the left
                    // edge is set to the right handle's left. onLayout placed that at
                    // mScrollPanelRight, so the panel is left with zero width.
                    if (Integer.compare(mScrollPanelRight - mScrollPanelLeft, 0) <= 0 && moveDistance > 0) {
                        mScrollPanelLeft = mRightHandleView.getLeft();
                    }
                    // Reports the left edge after this event's movement is applied.
                    if (listener != null) {
                        listener.onLeftHandleMoved(pixelToTime(mScrollPanelLeft));
                    }
                    // The new width goes straight into the panel's layout params so the panel
                    // resizes now, not only at the next onMeasure.
                    ViewGroup.LayoutParams layoutParams = mScrollPanelView.getLayoutParams();
                    int setWidth = mScrollPanelRight - mScrollPanelLeft;
                    Log.d(logTag, "onLeftHandleMove: scrollViewWidth = " + setWidth);
                    Log.d(logTag, "onLeftHandleMove: mScrollPanelLeft = " + mScrollPanelLeft);
                    layoutParams.width = setWidth;
                    mScrollPanelView.setLayoutParams(layoutParams);
                    mScrollPanelView.requestLayout();
                    requestLayout();
                    invalidate();
                    // Returning false skips super.onTouchEvent, so the handle drag does not also
                    // scroll the list.
                    return false;
                }
                if (touchOnRightHandle) {
                    //关闭所有滚动
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    moveDistance = event.getX() - mDownX;
                    mScrollPanelRight = mScrollPanelRightOnDown + (int) moveDistance;
                    Log.d(logTag, "onRightHandleMove: mScrollPanelRight = " + mScrollPanelRight);
                    Log.d(logTag, "onRightHandleMove: mRangeWidth = " + rangeWidth);
                    // Mirrors the left-handle clamps: the right edge stops at getEndPosition() and
                    // cannot pass left of the left handle's right edge, which equals
                    // mScrollPanelLeft after layout.
                    if (mScrollPanelRight >= getEndPosition() && moveDistance > 0) {
                        mScrollPanelRight = getEndPosition();
                        moveDistance = 0;
                    }
                    if (Integer.compare(mScrollPanelRight - mScrollPanelLeft, 0) <= 0 && moveDistance < 0) {
                        mScrollPanelRight = mLeftHandleView.getRight();
                    }
                    // Reports the right edge after this event's movement is applied.
                    if (listener != null) {
                        listener.onRightHandleMoved(pixelToTime(mScrollPanelRight));
                    }
                    ViewGroup.LayoutParams layoutParams = mScrollPanelView.getLayoutParams();
                    int setWidth = mScrollPanelRight - mScrollPanelLeft;
                    Log.d(logTag, "onRightHandleMove: scrollViewWidth = " + setWidth);
                    layoutParams.width = setWidth;
                    mScrollPanelView.setLayoutParams(layoutParams);
                    mScrollPanelView.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                }
                if (touchOnProgress) {
                    isDraggingProgress = true;
                    moveDistance = event.getX() - mDownX;
                    // The marker is clamped to the current panel edges, so the reported seek time
                    // stays within the trimmed range.
                    mProgressPosition = mProgressPositionOnDown + (int) moveDistance;
                    if (mProgressPosition >= mScrollPanelRight && moveDistance > 0) {
                        mProgressPosition = mScrollPanelRight;
                        moveDistance = 0;
                    }
                    if (mProgressPosition < mScrollPanelLeft && moveDistance < 0) {
                        mProgressPosition = mScrollPanelLeft;
                    }
                    if (listener != null) {
                        listener.onSeekHandleMoved(pixelToTime(mProgressPosition));
                    }
                    requestLayout();
                    invalidate();
                    return false;

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDraggingProgress = false;
                break;
            // Stops any auto-scroll and any pending long press, and clears the long-press flag for
            // the next gesture.
            case MotionEvent.ACTION_UP:
                isDraggingProgress = false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(logTag, "onTouchEvent: up ");
                mMessageHandler.removeMessages(2);
                if (isLongPress) {
                    isLongPress = false;
                }

                // A tap is less than 10 px of travel on both axes.
                if (Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10 && listener != null) {
                    listener.onBubbleClicked(null);
                }
                requestLayout();
                invalidate();
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps the span starting at getHeadPosition() linearly onto 0..duration. With rangeWidth 900
     * and duration 30000, the pixel head+450 gives 450/900*30000 = 15000 ms; rangeWidth must be
     * nonzero.
     */
    public final int pixelToTime(int pixel) {
        return (int) (((float) (pixel - getHeadPosition()) / (float) rangeWidth) * getmDuration());
    }

    /**
     * Inverse of pixelToTime: 15000 ms of 30000 with rangeWidth 900 gives head+450. Both
     * directions truncate to int, so a round trip can drift slightly.
     */
    public final int timeToPixel(int time) {
        return (int) ((float) time / (float) duration * rangeWidth + getHeadPosition());
    }

    /**
     * Takes a playback time in milliseconds and moves both the progress and split markers to it.
     * It does nothing while the user drags the marker, so playback updates do not fight the
     * finger.
     */
    public void updateProgress(int currentPosition) {

        if (isDraggingProgress) {
            return;
        }
        int headPosition = DensityUtils.dpToPx(20);
        mProgressPosition = timeToPixel(currentPosition);
        mSplitPosition = timeToPixel(currentPosition);
        requestLayout();
        invalidate();
    }
}
