/*
 * Runs a RecyclerView track with an extra split marker view that is drawn over the items and can
 * be dragged sideways to pick a time in a clip. A pixel position x maps to time as (x − 40 dp) /
 * rangeWidth × duration, and calculatePxAtTime and positionToX map a time back to pixels.
 * splitViewMiddle is the shared state: onTouchEvent or setSplitViewMiddle writes it, and onLayout
 * reads it to place splitView and to refresh splitViewRect, which the next ACTION_DOWN uses for
 * hit-testing. splitView, scrollPanelView, headView, tailView and cursorView must be assigned
 * before the first measure, because onMeasure and onLayout dereference them. A long press is
 * flagged by a handler message that fires 400 ms after a touch lands in the scroll panel.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crypto.DensityUtils;

import model.VideoClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class New_VideoSplitRangeBar extends RecyclerView {
    /**
     * Receives times in the same unit as currentVideoBean.duration while the split marker is
     * dragged.
     */
    public OnTimeChangeListener rangeListener;
    public String className = this.getClass().getName();

    public static final int DEFAULT_MODE = 0;
    public int editMode = DEFAULT_MODE;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates the view.
     */
    public Handler touchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    // the finger has stayed down long enough to count as a long press
                    Log.d(className, "handleMessage: 123");
                    isLongPressed = true;
                    break;
            }
        }
    };
    public interface OnTimeChangeListener{
        void onTimeChanged(int time);
    }

    /**
     * Supplies the duration used for every pixel-to-time and time-to-pixel conversion. While it is
     * null, caculateTimeAtCertainPx and calculatePxAtTime return 0.
     */
    public VideoClip currentVideoBean;
    /**
     * The pixel length of the whole clip, measured from the 40 dp head offset. getEndPosition and
     * both conversions depend on it.
     */
    public int rangeWidth;
    public RelativeLayout splitView;
    public RelativeLayout headView;
    public RelativeLayout scrollPanelView;
    public RelativeLayout tailView;
    public RelativeLayout cursorView;
    /**
     * Each handle view is measured with the same specs as the fixed child views in onMeasure.
     */
    public List<New_BubbleHandleView> bubbleHandleViews = new ArrayList<>();

    private Stack<String> operationStack = new Stack<>();
    /**
     * Read once at construction and used as the cap in getEndVisiblePosition and as the
     * half-screen offset in getScrollXDistance.
     */
    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    public Rect scrollPanelRect = new Rect();
    public Rect leftHandleRect = new Rect();
    public Rect rightHandleRect = new Rect();
    public Rect tailHandleRect = new Rect();
    /**
     * Refreshed in onLayout from splitView's hit rect, so touches are tested against where the
     * marker was last placed.
     */
    public Rect splitViewRect = new Rect();
    private Rect splitRect = new Rect();

    /**
     * This is the rightmost allowed marker centre. For example, at density 2 with rangeWidth 1000,
     * it is 80 + 1000 = 1080 px.
     */
    private int getEndPosition() {
        return rangeWidth + DensityUtils.dpToPx(40);
    }

    private int getHeadPosition(){
        return DensityUtils.dpToPx(40);
    }
    /**
     * Takes the right edge of the last visible item and caps it at the screen width. A layout
     * manager that is not linear gives 0.
     */
    private int getEndVisiblePosition(){
        if (!(getLayoutManager() instanceof LinearLayoutManager)){
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        View firstVisibleChilidView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        Log.d(className, "getScrollXDistance: position = " + firstVisibleItemPosition);
        if (firstVisibleChilidView.getRight() > screenWidth){
            return screenWidth;
        } else {
            return firstVisibleChilidView.getRight();
        }
    }
    /**
     * The count of items scrolled past times the item width, minus the first visible item's left
     * edge, gives the scrolled distance, assuming equal item widths. For example, width 100, first
     * position 3 and left −40 give 340, and half the screen width is then added.
     */
    private int getScrollXDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)){
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleChilidView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        int itemWidth = firstVisibleChilidView.getWidth();
        Log.d(className, "getScrollXDistance: firstVisibleChildView.getLeft() = " + firstVisibleChilidView.getLeft());
        Log.d(className,"getScrollXDistance: range = " + ((itemWidth * firstVisibleItemPosition) - firstVisibleChilidView.getLeft()));
        int range = (itemWidth * firstVisibleItemPosition) - firstVisibleChilidView.getLeft();
        return screenWidth / 2 + range;
    }


    public boolean isLongPressed = false;
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    /**
     * Clearing any pending message before posting keeps at most one in the queue and restarts the
     * 400 ms countdown on each down in the panel.
     */
    private void checkForLongPressed(){
        touchHandler.removeMessages(2);
        touchHandler.sendEmptyMessageDelayed(2, 400);
    }

    public void setVideoSplitRangeBarListener(OnTimeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public int splitViewMiddle = 0;

    /**
     * Scrolls 45 px and reposts itself every 100 ms until it is removed; ACTION_UP removes both
     * scroll runnables.
     */
    public Runnable scrollRightRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(className, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(scrollRightRunnable, 100);
        }
    };
    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(className, "run: left");
            smoothScrollBy(-45, 0);
            postDelayed(scrollLeftRunnable, 100);
        }
    };

    public int getEditMode() {
        return editMode;
    }

    /**
     * Stores the mode and forces a new layout and redraw.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        requestLayout();
        invalidate();
    }

    /**
     * Defaults to a 0 to 180 dp span; onMeasure sets the scroll panel width to right minus left.
     */
    public int scrollPanelLeft = DensityUtils.dpToPx(0);
    public int scrollPanelRight = DensityUtils.dpToPx(180);
    public long duration;
    public long trimStartTime;
    public long trimEndTime;

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    public VideoClip getCurrentVideoBean() {
        return currentVideoBean;
    }

    public void setCurrentVideoBean(VideoClip currentVideoBean) {
        this.currentVideoBean = currentVideoBean;
    }

    public void setSplitViewMiddle(int splitViewMiddel) {
        this.splitViewMiddle = splitViewMiddel;
    }

    public New_VideoSplitRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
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
     * Draws the split marker after super so it paints on top of the item views.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(className, "dispatchDraw: ");
        drawChild(canvas, splitView, getDrawingTime());
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
    }

    public float touchDownX = 0;
    public float touchDownY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Stores the marker centre at ACTION_DOWN, so each move applies the total distance from the
     * down point rather than a per-event delta.
     */
    public int dragStartMiddle = 0;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float touchEventX = e.getX();
        float touchEventY = e.getY();

        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = e.getX();
                touchDownY = e.getY();
                // These two hit flags are set once per gesture at the down point and hold for the
                // rest of the gesture.
                inScrollPanelRect = scrollPanelRect.contains((int)touchDownX, (int)touchDownY);
                leftHandleRect.contains((int)touchDownX, (int)touchDownY);
                rightHandleRect.contains((int)touchDownX, (int)touchDownY);
                tailHandleRect.contains((int)touchDownX, (int)touchDownY);
                inSplitViewRect = splitViewRect.contains((int)touchDownX, (int)touchDownY);
                scrollPanelView.getMeasuredWidth();
                dragStartMiddle = splitViewMiddle;
                if (inScrollPanelRect){
                    checkForLongPressed();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(className, "onTouchEvent: inScrollPlanRect = " + inScrollPanelRect);
                float distance = touchEventX - touchDownX;
                // moving more than 7 dp cancels the pending long press
                if (Math.abs(DensityUtils.pxToDp(getContext(),distance)) > 7){
                    touchHandler.removeMessages(2);
                }
                Log.d(className, "onTouchEvent: isLongPress = " + isLongPressed);

                if (inSplitViewRect){
                    isDragging = true;
                    // The clamp applies only in the direction of travel. For example, with head 80
                    // and end 1080, a start of 1000 moved +150 reaches 1150 and is held at 1080.
                    splitViewMiddle = dragStartMiddle + (int)distance;
                    if (splitViewMiddle >= getEndPosition() && distance > 0){
                        splitViewMiddle = getEndPosition();
                        distance = 0;
                    }
                    if (splitViewMiddle <= getHeadPosition() && distance < 0){
                        splitViewMiddle = getHeadPosition();
                    }
                    if (rangeListener != null){
                        // The listener gets the time for the position after this move is applied.
                        rangeListener.onTimeChanged(caculateTimeAtCertainPx(splitViewMiddle));
                    }
                    // Requests a new layout so onLayout moves splitView to the new centre and
                    // refreshes its hit rect.
                    requestLayout();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger stops both auto-scroll loops and clears any long-press state.
                isDragging = false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(className, "onTouchEvent: up ");
                if (isLongPressed){
                    touchHandler.removeMessages(2);
                    isLongPressed = false;
                }
                requestLayout();
                invalidate();

                break;
        }
        return super.onTouchEvent(e);
    }

    public boolean inSplitViewRect = false;
    /**
     * Computes (px − head) / rangeWidth × duration, cast to int. For example, head 80, rangeWidth
     * 1000, px 580 and duration 10000 give 5000. A rangeWidth of 0 makes the float division
     * infinite or NaN before the cast.
     */
    private int caculateTimeAtCertainPx(int px){
        if (currentVideoBean == null){
            return 0;
        }
        int currentTime = (int)(((float)(px - getHeadPosition())) / rangeWidth * currentVideoBean.duration);
        Log.d(className, "caculateTimeAtCertainPx: getmDuration = " + currentVideoBean.duration);
        return currentTime;
    }
    /** The pixel of a time in the clip: the inverse of caculateTimeAtCertainPx. */
    public int positionToX(int timeMs) {
        if (currentVideoBean == null || currentVideoBean.duration == 0) {
            return getHeadPosition();
        }
        return getHeadPosition() + (int) ((float) timeMs / currentVideoBean.duration * rangeWidth);
    }

    public boolean inScrollPanelRect = false;
    public boolean isDragging = false;


    /**
     * Forces the scroll panel width to scrollPanelRight − scrollPanelLeft before measuring the
     * fixed child views.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = scrollPanelView.getLayoutParams();
        lp.width = scrollPanelRight - scrollPanelLeft;
        scrollPanelView.setLayoutParams(lp);
        measureChild(scrollPanelView, widthMeasureSpec, heightMeasureSpec);
        measureChild(headView, widthMeasureSpec, heightMeasureSpec);
        measureChild(tailView, widthMeasureSpec, heightMeasureSpec);
        measureChild(cursorView, widthMeasureSpec, heightMeasureSpec);
        measureChild(splitView, widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < bubbleHandleViews.size(); i++){
            measureChild(bubbleHandleViews.get(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // super lays out the item views first, then the marker is placed at the top with its
        // measured height.
        super.onLayout(changed, l, t, r, b);
        Log.d(className, "onLayout: " + "mScrollPanelLeft = " + scrollPanelLeft);
        Log.d(className, "onLayout: " + "mScrollPanelRight = " + scrollPanelRight);
        Log.d(className, "onLayout: mScrollPanelView.getMeasuredWidth()= " + scrollPanelView.getMeasuredWidth());
        Log.d(className, "onLayout: mSplitViewMiddel - mSplitView.getMeasuredWidth() / 2) = " + (splitViewMiddle - splitView.getMeasuredWidth() / 2));
        Log.d(className, "onLayout: mSplitViewMiddel  = " + splitViewMiddle);
        // the split view is centred on splitViewMiddle
        splitView.layout(splitViewMiddle - splitView.getMeasuredWidth() / 2, 0, splitViewMiddle + splitView.getMeasuredWidth() / 2, splitView.getMeasuredHeight());
        splitView.getHitRect(splitViewRect);
    }

    /**
     * Does the same mapping as positionToX without the zero-duration guard, so a duration of 0
     * leaves a float division by zero before the int cast.
     */
    public final int calculatePxAtTime(int timeMillis){
        if (currentVideoBean == null){
            return 0;
        }
        int positionPx = (int)(((float)timeMillis / currentVideoBean.duration) * rangeWidth  + getHeadPosition());
        Log.d(className, "caculatePxAtCertainTime: positionPx = " + positionPx);

        return positionPx;
    }




    public void setDuration(long mDuration) {
        this.duration = mDuration;
    }

    /**
     * The pixel value needs currentVideoBean and rangeWidth already set, otherwise it is 0. No
     * layout is requested here, so the panel takes the new width on the next measure.
     */
    public void setTrimStartTime(long mTrimStartTime) {
        this.trimStartTime = mTrimStartTime;
        this.scrollPanelLeft = calculatePxAtTime((int)mTrimStartTime);
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    /**
     * Like setTrimStartTime, this converts through calculatePxAtTime and waits for the next
     * measure to take effect.
     */
    public void setTrimEndTime(long mTrimEndTime) {
        this.trimEndTime = mTrimEndTime;
        this.scrollPanelRight = calculatePxAtTime((int)mTrimEndTime);
    }

    public long getmDuration() {
        return duration;
    }

    public long getTrimEndTime() {
        return trimEndTime;
    }
}
