/*
 * A RecyclerView that draws a draggable trim range over its scrolling items. Two edge pixel
 * positions, scrollPanelLeft and scrollPanelRight, decide where the selection, masks, handles and
 * progress cursor are measured, laid out and drawn on top of the list. Touches are tested against
 * rectangles captured in onLayout; a drag moves an edge or the cursor by the finger's offset from
 * the down point and then requests a new layout. Pixels and times convert linearly through
 * rangeWidth, duration and a 40 dp head offset. While an edge is dragged, and when it is released,
 * the bar writes trim times straight into MusicCropActivity and drives its player.
 */
package com.ralrorex.synorio.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

import app.audio.crop.ClipItem;
import app.audio.crop.TimeTextUpdater;
import app.audio.crop.VisualizerSetupTask;
import app.crypto.TimeFormatter;

public class MusicCropRangeBar extends RecyclerView {

    public static final int DEFAULT_POSITION = 0;
    public int verticalMargin;

    /**
     * Set through setAudioTrimRangeBarListener; the touch code casts it to MusicCropActivity, so
     * it must be that activity.
     */
    public TrimRangeListener rangeListener;

    /**
     * Kept only as given to the setters; dragging changes the pixel edges and the activity's
     * fields, not these two.
     */
    public long trimStartTime;
    public long trimEndTime;

    public long duration;

    /**
     * All seven overlay views are public fields assigned from outside, and onMeasure and onLayout
     * use each of them, so they must be set before the first measure pass.
     */
    public RelativeLayout leftHandle;

    public RelativeLayout rightHandle;

    public RelativeLayout leftMask;

    public RelativeLayout rightMask;

    public RelativeLayout rangeSelection;

    public RelativeLayout progressBar;
    public RelativeLayout playhead;

    /**
     * Pixel width that stands for the whole duration, starting at getHeadPosition(); it must be
     * set before any time and pixel conversion.
     */
    public int rangeWidth;
    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    public int editMode = 0;

    /**
     * Message 2 is posted 400 ms after a down on the selection and removed when the finger moves
     * or lifts; if it fires first, longPressReady turns on.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 2:
                    // finger stayed on the selection long enough: long press
                    longPressReady = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Pixel x of the selection's left and right edges; they start at 0 dp and 180 dp until the
     * trim setters replace them.
     */
    public int scrollPanelLeft;
    public int scrollPanelRight;
    /**
     * Pixel x of the progress bar's left edge, which a cursor drag keeps between the two selection
     * edges.
     */
    public int cursorPosition;
    public int playheadPosition;
    public float touchDownX;
    public float touchDownY;
    /**
     * Hit flags are fixed at ACTION_DOWN and steer every later move and the lift of the same
     * gesture.
     */
    public boolean dragging;
    /**
     * Edge and cursor positions saved at down, so a move adds the total finger offset to them
     * rather than summing small steps.
     */
    public int leftAtDown;
    public int rightAtDown;
    public int cursorAtDown;

    public boolean touchOnSelection;
    public boolean touchOnLeftHandle;
    public boolean touchOnRightHandle;
    public boolean touchOnCursor;
    public boolean longPressReady  = false;

    public Rect selectionHitRect = new Rect();
    public Rect leftHandleHitRect = new Rect();
    public Rect rightHandleHitRect = new Rect();
    public Rect cursorHitRect = new Rect();
    public Rect playheadHitRect = new Rect();

    public MusicCropRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollPanelLeft = app.crypto.DensityUtils.dpToPx(0.0F);
        scrollPanelRight  = app.crypto.DensityUtils.dpToPx(180.0F);
        cursorPosition = 0;
        playheadPosition  = 0;
        verticalMargin = app.crypto.DensityUtils.dpToPx(5.0F);
    }

    @Override
    public boolean awakenScrollBars(int scrollBarDrawingTime, boolean invalidate) {
        return super.awakenScrollBars(scrollBarDrawingTime, invalidate);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {


        // RecyclerView draws its items first, so the handles, masks and progress bar drawn after
        // it stay on top of the scrolling content.
        super.dispatchDraw(canvas);


            drawChild(canvas, leftHandle, getDrawingTime());
            drawChild(canvas, rightHandle, getDrawingTime());
            drawChild(canvas, leftMask, getDrawingTime());
            drawChild(canvas, rightMask, getDrawingTime());
            drawChild(canvas, progressBar, getDrawingTime());
    }

    public int getEditMode() {
        return editMode;
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    public long getTrimEndTime() {
        return trimEndTime;
    }

    public long getTrimStartTime() {
        return trimStartTime;
    }

    public long getmDuration() {
        return duration;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every overlay is placed from the current edge and cursor positions; the left mask ends
        // exactly at scrollPanelLeft and the right mask starts at scrollPanelRight, so the masks
        // cover what lies outside the range.
        rangeSelection.layout(scrollPanelLeft , verticalMargin, scrollPanelRight , rangeSelection.getMeasuredHeight());
        progressBar.layout(cursorPosition , verticalMargin, cursorPosition + progressBar.getMeasuredWidth(), verticalMargin + progressBar.getMeasuredHeight());
        leftMask.layout(scrollPanelLeft - leftMask.getMeasuredWidth(), 0, scrollPanelLeft, leftMask.getMeasuredHeight());
        rightMask.layout(scrollPanelRight , 0, scrollPanelRight + rightMask.getMeasuredWidth(), rightMask.getMeasuredHeight());
        // Centres the playhead on playheadPosition by shifting it half its measured width each
        // way.
        playhead.layout(playheadPosition - playhead.getMeasuredWidth() / 2, 0, playheadPosition + playhead.getMeasuredWidth() / 2, playhead.getMeasuredHeight());

        // The left handle stretches from the fixed head offset to the left edge, while the right
        // handle is a fixed 8 px strip starting at the right edge.
        leftHandle.layout(getHeadPosition(), verticalMargin,  scrollPanelLeft , verticalMargin + leftHandle.getMeasuredHeight());
        rightHandle.layout(scrollPanelRight, verticalMargin, scrollPanelRight + 8 , verticalMargin + rightHandle.getMeasuredHeight());

        // Hit rectangles are taken after layout so touch tests match what is drawn; the handle
        // touch areas are the mask bounds, not the handle views.
        rangeSelection.getHitRect(selectionHitRect);
        leftMask.getHitRect(leftHandleHitRect);
        rightMask.getHitRect(rightHandleHitRect);
        progressBar.getHitRect(cursorHitRect);
        playhead.getHitRect(playheadHitRect);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The selection's width is set to the gap between the edges before measuring, so the
        // layout that follows gets the dragged width.
        ViewGroup.LayoutParams layoutParams = rangeSelection.getLayoutParams();
        layoutParams.width = scrollPanelRight - scrollPanelLeft;
        rangeSelection.setLayoutParams(layoutParams);
        measureChild(rangeSelection, widthMeasureSpec, heightMeasureSpec);
        measureChild(progressBar, widthMeasureSpec, heightMeasureSpec);
        measureChild(leftMask, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightMask, widthMeasureSpec, heightMeasureSpec);
        measureChild(playhead, widthMeasureSpec, heightMeasureSpec);
        measureChild(leftHandle, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightHandle, widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();

                touchOnSelection = selectionHitRect.contains((int) touchDownX, (int) touchDownY);
                touchOnLeftHandle = leftHandleHitRect.contains((int) touchDownX, (int) touchDownY);
                touchOnRightHandle = rightHandleHitRect.contains((int) touchDownX, (int) touchDownY);
                touchOnCursor = cursorHitRect.contains((int) touchDownX, (int) touchDownY);
                // The playhead test result is not kept, so touching the playhead sets no flag.
                playheadHitRect.contains((int) touchDownX, (int) touchDownY);

                leftAtDown = scrollPanelLeft;
                rightAtDown = scrollPanelRight;
                cursorAtDown = rangeSelection.getMeasuredWidth();
                cursorAtDown = cursorPosition;
                if (touchOnSelection){
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 400);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Converts horizontal travel to dp and rounds it; for example at density 2 a 16 px
                // move gives 8.5, which truncates to 8, above 7, so the pending long press is
                // cancelled.
                int deltatime = Math.abs( (int)((event.getX()-touchDownX) / Utils.getApp().getResources().getDisplayMetrics().density
                        + 0.5f));
                if (deltatime > 7 )
                handler.removeMessages(2);

                // Once the long press has fired, moves on the selection are returned before any
                // drag handling.
                if (touchOnSelection && longPressReady) {
                    //不处理滑动事件，等handler反馈：longpressReady;
                   return false;
                }

                // 左右掩码滑动
                if (touchOnLeftHandle) {

                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);

                    if (rangeListener != null) {
                        // The time shown comes from the edge before this move is applied, so the
                        // text trails the handle by one event.
                        int startTime = pixelToTime(scrollPanelLeft);
                        MusicCropActivity activity = (MusicCropActivity) rangeListener;
                        activity.trimStart = startTime;
                        TextView view = activity.trimTimeText;
                        StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(activity.trimEnd - activity.trimStart)).append(" / ");
                        TimeTextUpdater.setElapsedText(activity.trimData.timestampUs, builder, view);
                        try {
                            activity.trimData.playerHolder.pause();
                        } catch (Exception e) {}
                    }

                        float deltaX = event.getX() - touchDownX;
                        // A move to the left stops at the head offset; a move to the right that
                        // would cross the right edge puts the left edge at the right mask's left,
                        // which onLayout set to scrollPanelRight, leaving a zero-width range.
                        scrollPanelLeft = leftAtDown + (int) deltaX;


                        if (scrollPanelLeft <= getHeadPosition() && deltaX < 0){
                            scrollPanelLeft = getHeadPosition();
                            deltaX = 0;
                        }

                        if (scrollPanelRight  - scrollPanelLeft <= 0 && deltaX > 0){
                            scrollPanelLeft = rightMask.getLeft();
                        }

                        ViewGroup.LayoutParams layoutParams = rangeSelection.getLayoutParams();
                        layoutParams.width = scrollPanelRight - scrollPanelLeft;
                        rangeSelection.setLayoutParams(layoutParams);
                        rangeSelection.requestLayout();
                        requestLayout();
                        invalidate();
                        // Returning without calling super keeps the RecyclerView from scrolling
                        // its items along with the handle drag.
                        return false;

                } else if (touchOnRightHandle) {

                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);

                    if (rangeListener != null) {
                        int endTime = pixelToTime(scrollPanelRight);
                        MusicCropActivity activity = (MusicCropActivity) rangeListener;
                        activity.trimEnd = endTime;
                        TextView view = activity.trimTimeText;
                        StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(activity.trimEnd - activity.trimStart)).append(" / ");
                        TimeTextUpdater.setElapsedText(activity.trimData.timestampUs, builder, view);
                        try {
                            activity.trimData.playerHolder.pause();
                        } catch (Exception e) {}
                    }

                        float deltaX = event.getX() - touchDownX;
                        // Mirrors the left edge: the right edge stops at head plus rangeWidth, and
                        // when it would pass the left edge it is set to the left mask's right,
                        // which equals scrollPanelLeft.
                        scrollPanelRight = rightAtDown + (int) deltaX;


                        if (scrollPanelRight >= getEndPosition() && deltaX > 0){
                            scrollPanelRight = getEndPosition();
                            deltaX = 0;
                        }

                        if (scrollPanelRight - scrollPanelLeft <= 0 && deltaX < 0){
                            scrollPanelRight = leftMask.getRight();
                        }

                        ViewGroup.LayoutParams rightlayoutParams = rangeSelection.getLayoutParams();
                        rightlayoutParams.width = scrollPanelRight - scrollPanelLeft;
                        rangeSelection.setLayoutParams(rightlayoutParams);
                        rangeSelection.requestLayout();
                        requestLayout();
                        invalidate();
                        return false;

                }else if (touchOnCursor) {

                    dragging = true;
                    if (rangeListener != null) {
                        pixelToTime(cursorPosition);
                    }

                    float deltaX = event.getX()- touchDownX;
                    // The cursor follows the finger from where it was at down and is held at
                    // whichever selection edge it reaches in the direction of travel.
                    cursorPosition = cursorAtDown + (int) deltaX;


                        if (cursorPosition >= scrollPanelRight && deltaX > 0){
                            cursorPosition = scrollPanelRight;
                            deltaX = 0;
                        }

                        if (cursorPosition < scrollPanelLeft && deltaX < 0){
                            cursorPosition = scrollPanelLeft;
                        }

                        requestLayout();
                        invalidate();
                        return false;
            }

            break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);

                // A lift clears any pending or fired long press, so the next gesture starts
                // without it.
                handler.removeMessages(2);
                if (longPressReady)
                {
                    longPressReady =false;
                }

                // Only apply changes on drag finished
                if (touchOnLeftHandle || touchOnRightHandle) {
                    // Only an edge drag commits: both times are converted from the final edges,
                    // applied to the clip, playback restarts, and the visualizer setup runs 500 ms
                    // later.
                    int startTime = pixelToTime(scrollPanelLeft);
                    int endTime = pixelToTime(scrollPanelRight);
                    MusicCropActivity activity = (MusicCropActivity) rangeListener;
                    // A move sets the crop times from the handles' place before it: the lift sets where they rest.
                    activity.trimStart = startTime;
                    activity.trimEnd = endTime;
                    try {
                        ClipItem clip = activity.trimData;
                        clip.applyClip(startTime, endTime, clip.durationSec);
                        activity.trimData.playerHolder.play();
                        activity.isPolling = true;
                        // The poll started in onCreate still runs: restart it rather than start a second one.
                        activity.playbackHandler.removeCallbacks(activity.playbackTicker);
                        activity.updatePlayback();
                        activity.getWindow().getDecorView().postDelayed(new VisualizerSetupTask(activity), 500L);
                    } catch (Exception e) {}
                }
                requestLayout();
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }




    private int getEndPosition() {
        // Right limit for the right edge: the head offset plus the full range width.
        return getHeadPosition() + rangeWidth;
    }

    private int getHeadPosition() {
        // Fixed 40 dp offset where time zero sits; if dpToPx(40) gives 80, time zero is drawn at x
        // = 80.
        return app.crypto.DensityUtils.dpToPx(40.0F);
    }

    public void setAudioTrimRangeBarListener(TrimRangeListener listener) {
        rangeListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        // The stored mode is not read by the shown layout or drawing code; the call only forces a
        // relayout and redraw.
        requestLayout();
        invalidate();
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    public void setTrimEndTime(long trimEndTime) {
        this.trimEndTime= trimEndTime;
        // The cursor is also moved onto the new right edge, so setting the end time jumps the
        // progress bar to the end of the range.
        scrollPanelRight  = timeToPixel((int)trimEndTime) ;
        this.cursorPosition = this.scrollPanelRight;
    }

    public void setTrimStartTime(long trimStartTime) {
        this.trimStartTime = trimStartTime;
    this.scrollPanelLeft = timeToPixel((int)trimStartTime);
    }

    public final int timeToPixel(int value){
        // Maps time to x linearly; with duration 60000, rangeWidth 600 and a head of 80 px, time
        // 30000 gives 30000 / 60000 × 600 + 80 = 380, so duration must be set and nonzero first.
        return (int) (value /(duration + 0f) * rangeWidth + getHeadPosition()) ;
    }

    public final int pixelToTime(int value)
    {
             // Inverse of timeToPixel, truncated to int; with the same numbers x = 380 gives (380
             // − 80) / 600 × 60000 = 30000.
             return (int)((value - getHeadPosition())/(rangeWidth + 0f) * getmDuration());
    }


    private int getScrollXDistance() {
        // Returns 0 for any other layout manager, since only LinearLayoutManager can report
        // visible positions here.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View item = layoutManager.findViewByPosition(position);
        // Estimates scrolled distance from the first visible item, taking every item to share its
        // width; for example width 100, position 3 and left −40 give 340, plus half a 1080 px
        // screen gives 880.
        int ReTotal = item.getWidth() * position - item.getLeft();
        return ReTotal + screenWidth / 2;
    }
    /**
     * Right edge of the last visible item, capped at the screen width.
     *
     * @return right edge in pixels
     */
    private int getEndVisiblePosition() {
        // Other layout managers give 0, as in getScrollXDistance.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        View lastView = layoutManager.findViewByPosition(last);
        return lastView.getRight() > screenWidth ? screenWidth : lastView.getRight();
    }


    /**
     * Each run scrolls 45 px and posts itself again after 100 ms, so it repeats until
     * removeCallbacks is called, as happens on handle drags and on lift.
     */
    public Runnable scrollRightRunnable = new Runnable()
    {
        @Override
    public void run()
    {
        smoothScrollBy(45,0);
        MusicCropRangeBar.this.postDelayed(scrollRightRunnable, 100);
    }
};
    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {

            smoothScrollBy(-45, 0);
            MusicCropRangeBar.this.postDelayed(scrollLeftRunnable, 100);
        }
    };

    /**
     * Marker type with no methods; the bar reaches the activity through a cast, not through this
     * interface.
     */
    public interface TrimRangeListener {
    }
}
