/*
 * Turns a horizontally scrolling RecyclerView into a trim and effect bar, holding a selected pixel
 * range (mScrollPanelLeft to mScrollPanelRight) and a progress marker position. timeToPixel and
 * pixelToTime convert between milliseconds and pixels using mDuration, mRangeWidth and a fixed
 * head offset. onTouchEvent hit-tests the press against stored rects, then drags the left edge,
 * the right edge or the marker, and reports the matching time to a VideoTrimRangeBarListener.
 * Effect spans are ColorPanelBean rectangles: onFxBegin adds a zero-width span at the front of the
 * list, updateProgress stretches it while isPressingFx is set, dispatchDraw paints the spans, and
 * saveColorPanels and restoreColorPanels snapshot and bring back the list. initViews has to run
 * before layout, because onLayout reads the inflated views directly.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

import adContainer.ColorUtils;
import app.crypto.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class New_FxColorIndicatorBar extends RecyclerView {
    public static final int NO_MESSAGE = 0;

    static {
        ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Only stored and returned here; setting it asks for a new layout and redraw.
     */
    public int editMode = 0;

    public VideoTrimRangeBarListener rangeListener;
    /**
     * The pixel width that stands for the whole mDuration, and the divisor in pixelToTime.
     */
    public int mRangeWidth;

    /**
     * Each of these is measured in onMeasure along with the fixed views.
     */
    public List<New_BubbleHandleView> handleViews = new ArrayList<>();

    private static final int MSG_LONG_PRESS = 2;

    /**
     * The trim times are in milliseconds; their setters also move the pixel edges of the
     * selection.
     */
    public long mTrimEndTime;
    public long mTrimStartTime;

    public long mDuration;
    public RelativeLayout mSplitView;
    public RelativeLayout mProgressView;

    public RelativeLayout mLeftHandleView;
    public RelativeLayout mRightHandleView;

    public RelativeLayout mScrollPanelView;

    public RelativeLayout mLeftShadowView;
    public RelativeLayout mRightShadowView;

    public boolean isPressingFx;

    /**
     * The newest span is at index 0, because onFxBegin inserts there and updateProgress stretches
     * index 0.
     */
    public List<ColorPanelBean> colorPanelBeans = new ArrayList<>();
    /**
     * Holds the spans in reverse order; restoreColorPanels reverses them again.
     */
    public List<ColorPanelBean> savedColorPanelBeans = new ArrayList<>();
    public int screenWidth;
    public String tag = getClass().getName();
    public boolean isDraggingProgress;

    // 选中区域的左边界（像素）
    public int mScrollPanelLeft;
    // 选中区域的右边界（像素）
    public int mScrollPanelRight;

    /**
     * The marker's centre x in pixels; onLayout centres mProgressView on it.
     */
    public int mProgressX;

    public float mTouchDownX;
    public float mTouchDownY;

    /**
     * The DOWN snapshots of the edges and marker, so each MOVE sets a position from its start plus
     * the total drag distance rather than adding up per-event deltas.
     */
    public int mLeftStartX;

    public int mRightStartX;

    public int mProgressStartX;

    /**
     * Set on each ACTION_DOWN and read by the MOVE branches that follow.
     */
    public boolean isInScrollPanel;
    public boolean isInLeftHandle;
    public boolean isInRightHandle;
    public boolean isInProgress;


    public void setVideoTrimRangeBarListener(VideoTrimRangeBarListener listener) {
        this.rangeListener = listener;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        requestLayout();
        invalidate();
    }

    public void setRangeWidth(int rangeWidth) {
        this.mRangeWidth = rangeWidth;
    }

    public void setTrimEndTime(long trimEndTime) {
        this.mTrimEndTime = trimEndTime;
        // Moves the marker and the right edge to the same pixel. setDuration and setRangeWidth
        // must come first: with duration 10000, width 900 and a 30 px head, 5000 ms gives 450 + 30
        // = 480. If mDuration is 0 the float division yields NaN or Infinity, and the int cast
        // turns these into 0 or Integer.MAX_VALUE.
        mProgressX=mScrollPanelRight = timeToPixel((int) mTrimEndTime);
    }

    public void setTrimStartTime(long startTime) {
        this.mTrimStartTime = startTime;
        // Moves only the left edge; the marker stays where it was.
        mScrollPanelLeft = timeToPixel((int) this.mTrimStartTime);
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getTrimEndTime() {
        return mTrimEndTime;
    }

    public long getTrimStartTime() {
        return mTrimStartTime;
    }

    public long getmDuration() {
        return mDuration;
    }

    public int getScrollPanelLeft() {
        return mScrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return mScrollPanelRight;
    }

    public New_FxColorIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used as the half-screen offset in getScrollXDistance and as the clamp in
        // getEndVisiblePosition.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private Paint mPaint = new Paint();

    {
        // The default selection spans 0 to 180 dp until trim times are set.
        mScrollPanelLeft = DensityUtils.dpToPx(0);
        mScrollPanelRight = DensityUtils.dpToPx(180);

        mProgressX = 0;
        mTouchDownX = 0;
        mTouchDownY = 0;

        mLeftStartX = 0;
        mRightStartX = 0;
        mProgressStartX = 0;

        isInScrollPanel = false;
        isInLeftHandle = false;
        isInRightHandle = false;
        isInProgress = false;

    }

    private Stack<View> stackView = new Stack<>();

    public Rect mScrollPanelRect = new Rect();

    public Rect mLeftHandleRect = new Rect();
    public Rect mRightHandleRect = new Rect();

    public Rect mProgressHitRect = new Rect();

    public Rect mTouchRect = new Rect();

    public Rect mClipRect = new Rect();

    private int getHeadPosition() {
        // The left margin where time zero sits; both conversions add or subtract it.
        return DensityUtils.dpToPx(10);
    }

    /**
     * Estimates the scroll offset by assuming equal-width items, then adds half the screen. For
     * example, position 3 with width 100 and left -40 gives 300 + 40 = 340, plus screenWidth / 2.
     * Returns 0 for any manager that is not linear.
     */
    private int getScrollXDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();

        Log.d(tag, "getScrollXDistance: firstVisibleChildView.getLeft() = " + firstVisibleChildView.getLeft());

        Log.d(tag, "getScrollXDistance: range = " + ((position) * itemWidth - firstVisibleChildView.getLeft()));
        return ((position) * itemWidth - firstVisibleChildView.getLeft()) +screenWidth / 2;
    }

    /**
     * Returns the right edge of the last visible item, clamped to the screen width.
     */
    private int getEndVisiblePosition() {

        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findLastVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        Log.d(tag, "getScrollXDistance: position = " + position);
        if(firstVisibleChildView.getRight()>screenWidth){
            return screenWidth;
        }else {
            return firstVisibleChildView.getRight();
        }

    }

    private int getEndPosition() {
        // Equals timeToPixel(mDuration), so the right handle cannot pass the end of the video.
        return mRangeWidth + DensityUtils.dpToPx(10);
    }

    /**
     * The inverse of timeToPixel: with head 30, width 900 and duration 10000, pixel 480 gives 450
     * / 900 * 10000 = 5000. Pixels left of the head give negative times.
     */
    public final int pixelToTime(int pixel) {
        return (int) ((float) (pixel - getHeadPosition()) / mRangeWidth * getmDuration());
    }

    public final int timeToPixel(int time) {
        return (int) ((float) time / mDuration * mRangeWidth + getHeadPosition());
    }

    // 初始化好所有的View
    public void initViews() {
        // The views are inflated with attachToRoot false, so they are not children. This class
        // measures them in onMeasure, but lays out and draws only mProgressView itself. Both
        // shadow views come from the same layout.
        mProgressView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_trim_progress_layout, this, false);
        mScrollPanelView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_scroll_panel_layout, this, false);
        mLeftHandleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_trim_left_handle_layout, this, false);
        mRightHandleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_trim_right_handle_layout, this, false);
        mLeftShadowView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_shadow_view_layout, this, false);
        mRightShadowView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_shadow_view_layout, this, false);
        mSplitView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_split_view_layout, this, false);
    }

    public int mProgressTop = DensityUtils.dpToPx(0);
    private int mLeftHandleTop = DensityUtils.dpToPx(0);
    private int mRightHandleTop = DensityUtils.dpToPx(50);

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // super.onMeasure runs first, so the bar's own size is set even if a later step throws
            // inside this try, for example before initViews has run.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ViewGroup.LayoutParams params = mScrollPanelView.getLayoutParams();
            // The panel's width always follows the current selection.
            params.width = mScrollPanelRight - mScrollPanelLeft;
            mScrollPanelView.setLayoutParams(params);

            measureChild(mScrollPanelView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mProgressView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mLeftHandleView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mRightHandleView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mSplitView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mLeftShadowView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mRightShadowView, widthMeasureSpec, heightMeasureSpec);
            for(int i=0;i<handleViews.size();i++)
            measureChild(handleViews.get(i), widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {

        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(tag, "onLayout: mScrollPanelLeft = " + mScrollPanelLeft);
        Log.d(tag, "onLayout: mScrollPanelRight = " + mScrollPanelRight);
        Log.d(tag, "onLayout: mScrollPanelView.getMeasuredWidth()= " + mScrollPanelView.getMeasuredWidth());

        // Centres the marker view on mProgressX: x 460 with width 20 gives 450 to 470. The hit
        // rect is refreshed so the next ACTION_DOWN tests where the marker is now drawn.
        int progressLeft = mProgressX - mProgressView.getMeasuredWidth() / 2;
        mProgressView.layout(progressLeft, mProgressTop, mProgressX + mProgressView.getMeasuredWidth() / 2, mProgressTop + mProgressView.getMeasuredHeight());
        mProgressView.getHitRect(mProgressHitRect);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private int mMaxValueOffset = 0;

    /**
     * Uses the looper of the thread that builds the view; MSG_LONG_PRESS arrives 400 ms after a
     * press inside the panel unless it is removed first.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MSG_LONG_PRESS:
                    Log.d(tag, "handleMessage: 123");
                    // While this is set, MOVE events for a panel press return early without
                    // dragging.
                    isLongPressed = true;
                    break;
            }
        }
    };

    public boolean isLongPressed = false;

    /**
     * Reposts itself every 100 ms, scrolling 45 px each time, until removeCallbacks stops it;
     * handle MOVEs and UP/CANCEL remove both runnables.
     */
    public Runnable scrollRightRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(scrollRightRunnable, 100);
        }
    };

    public Runnable scrollLeftRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: left");
            smoothScrollBy(-45, 0);
            postDelayed(scrollLeftRunnable, 100);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录下来按下的位置
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                // 判断按下的位置是不是在左侧、右侧或者中间
                isInScrollPanel = mScrollPanelRect.contains((int) mTouchDownX, (int) mTouchDownY);

                // An empty Rect contains no point, so a flag stays false until its rect is given
                // bounds; only mProgressHitRect is filled in this class, by onLayout.
                isInLeftHandle = mLeftHandleRect.contains((int) mTouchDownX, (int) mTouchDownY);

                isInRightHandle = mRightHandleRect.contains((int) mTouchDownX, (int) mTouchDownY);

                isInProgress = mProgressHitRect.contains((int) mTouchDownX, (int) mTouchDownY);

                mTouchRect.contains((int) mTouchDownX, (int) mTouchDownY);

                // !!!!!!!!这里记录DOWN的状态，记录最初的值
                mLeftStartX = mScrollPanelLeft;

                mRightStartX = mScrollPanelRight;
                mMaxValueOffset = mRightStartX - mLeftStartX - mScrollPanelView.getMeasuredWidth();

                // Snapshotting on DOWN keeps MOVE positions absolute, so rounding does not build
                // up across events.
                mProgressStartX = mProgressX;

                // handle long press callback
                if (isInScrollPanel) {
                    // Removing any pending message first means repeated presses keep at most one
                    // long-press timer.
                    mHandler.removeMessages(MSG_LONG_PRESS);
                    mHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 400);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(tag, "onTouchEvent: inScrollPlanRect = " + isInScrollPanel);


                // Horizontal travel of more than 7, after pxToDp conversion, cancels a pending
                // long press.
                if (Math.abs(DensityUtils.pxToDp(getContext(), event.getX() - mTouchDownX)) > 7) {
                    mHandler.removeMessages(MSG_LONG_PRESS);
                }
                float moveX;
                Log.d(tag, "onTouchEvent: isLongPress = " + isLongPressed);
                // Returning here skips super.onTouchEvent, so the list does not scroll under a
                // long-pressed panel.
                if (isInScrollPanel && isLongPressed) {
                    return false;
                }
                // Left is tested before right, and right before progress, so where rects overlap
                // the earlier one wins.
                if (isInLeftHandle) {
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    if (rangeListener != null) {
                        // Reports the left edge as it was before this event's move is applied.
                        rangeListener.onLeftHandleMove(pixelToTime(mScrollPanelLeft));
                    }
                    moveX = (event.getX() - mTouchDownX);
                    mScrollPanelLeft = mLeftStartX + (int) moveX;
                    // Clamps only while moving left: start 40, head 30 and moveX -25 give 15,
                    // which becomes 30.
                    if (mScrollPanelLeft <= getHeadPosition() && moveX < 0) {
                        mScrollPanelLeft = getHeadPosition();
                        moveX = 0;
                    }

                    if (mScrollPanelRight - mScrollPanelLeft <= 0 && moveX > 0) {
                        // When the edges meet or cross while moving right, the left edge snaps to
                        // mRightHandleView's current left rather than to mScrollPanelRight.
                        mScrollPanelLeft = mRightHandleView.getLeft();
                    }

                    ViewGroup.LayoutParams params = mScrollPanelView.getLayoutParams();
                    int scrollViewWidth = mScrollPanelRight - mScrollPanelLeft;
                    Log.d(tag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    Log.d(tag, "onLeftHandleMove: mScrollPanelLeft = " + mScrollPanelLeft);
                    // Writing the width straight away lets the panel follow the finger; returning
                    // false skips super, so the list does not scroll during the drag.
                    params.width = scrollViewWidth;
                    mScrollPanelView.setLayoutParams(params);
                    mScrollPanelView.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                } else if (isInRightHandle) {
                    removeCallbacks(scrollRightRunnable);
                    removeCallbacks(scrollLeftRunnable);
                    if (rangeListener != null) {
                        // Like the left handle, this reports the right edge as it was before this
                        // move.
                        rangeListener.onRightHandleMove(pixelToTime(mScrollPanelRight));
                    }
                    moveX = (event.getX() - mTouchDownX);
                    mScrollPanelRight = mRightStartX + (int) moveX;
                    Log.d(tag, "onRightHandleMove: mScrollPanelRight = " + mScrollPanelRight);
                    Log.d(tag, "onRightHandleMove: mRangeWidth = " + mRangeWidth);
                    // With width 900 and head 30, the right edge stops at 930 when dragged right.
                    if (mScrollPanelRight >= getEndPosition() && moveX > 0) {
                        //max value;

                        mScrollPanelRight = getEndPosition();
                        moveX = 0;
                    }
                    if (mScrollPanelRight - mScrollPanelLeft <= 0 && moveX < 0) {
                        mScrollPanelRight = mLeftHandleView.getRight();
                    }

                    ViewGroup.LayoutParams params = mScrollPanelView.getLayoutParams();
                    int scrollViewWidth = mScrollPanelRight - mScrollPanelLeft;
                    Log.d(tag, "onRightHandleMove: scrollViewWidth = " + scrollViewWidth);
                    params.width = scrollViewWidth;
                    mScrollPanelView.setLayoutParams(params);
                    mScrollPanelView.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                } else if (isInProgress) {
                    // While this flag is set, updateProgress ignores playback positions, so the
                    // marker stays under the finger. ACTION_UP or ACTION_CANCEL clears it.
                    isDraggingProgress=true;
                    moveX = (event.getX() - mTouchDownX);
                    // Keeps the marker inside the selection, from mScrollPanelLeft to
                    // mScrollPanelRight.
                    mProgressX = mProgressStartX + (int) moveX;
                    if (mProgressX >= mScrollPanelRight && moveX > 0) {
                        //max value;
                        mProgressX = mScrollPanelRight;
                        moveX = 0;
                    }
                    if (mProgressX < mScrollPanelLeft && moveX < 0) {
                        mProgressX = mScrollPanelLeft;

                    }
                    if (rangeListener != null) {
                        // Reported after clamping, so the listener never gets a time outside the
                        // selection.
                        rangeListener.onProgressMove(pixelToTime(mProgressX));
                    }
                    requestLayout();
                    invalidate();
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Ending the gesture hands the marker back to updateProgress, stops both
                // auto-scroll runnables and clears the long-press state.
                isDraggingProgress=false;
                removeCallbacks(scrollLeftRunnable);
                removeCallbacks(scrollRightRunnable);
                Log.d(tag, "onTouchEvent: up ");
                // handle long press
                if (isLongPressed) {
                    mHandler.removeMessages(MSG_LONG_PRESS);
                    isLongPressed = false;
                }

                requestLayout();
                invalidate();

                break;
        }

        // Presses, releases and moves that no branch took reach RecyclerView, so the list still
        // scrolls.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {

        return super.awakenScrollBars(startDelay, invalidate);
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // Children are drawn first, then the spans on an offscreen layer, then the progress
            // view last so the marker sits above the spans.
            super.dispatchDraw(canvas);

            mClipRect.left = 0;
            mClipRect.right = getMeasuredWidth();

            mClipRect.top = 0;
            mClipRect.bottom = DensityUtils.dpToPx(40);

            Log.d(tag, "dispatchDraw: ");

            // The layer limits the SRC mode to the spans: each rect replaces what is in the layer,
            // and the finished layer is then blended over the children.
            int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            int x = colorPanelBeans.size(); // 记录条数

            // Runs from the oldest span to index 0, so the newest is drawn last and replaces older
            // spans where they overlap, alpha included.
            while (--x >= 0) {
                Log.d(tag, "dispatchDraw: mColorPanelBeanList.size() = " + colorPanelBeans.size());
                colorPanelBeans.get(x).paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawRect(colorPanelBeans.get(x).rect, colorPanelBeans.get(x).paint);
            }
            canvas.restoreToCount(count);

            // mProgressView is not an attached child, so it is drawn here by hand.
            drawChild(canvas, mProgressView, getDrawingTime());
        } catch (Exception e) {

        }


    }

    /**
     * Ignored while the marker is being dragged. Otherwise the marker moves to the position's
     * pixel, and while an fx is held the newest span's right edge follows it: head 30, width 900,
     * duration 10000 and position 2500 give 255.
     */
    public void updateProgress(int position) {
        if (!isDraggingProgress) {
            int offset = DensityUtils.dpToPx(20);
            mProgressX = timeToPixel(position);
            Log.d(tag, "updateProgress: isPressingFx = " + isPressingFx);

            if (colorPanelBeans.size() >= 1 && isPressingFx) {
                ColorPanelBean bean = colorPanelBeans.get(0);
                int lastX = timeToPixel(position);
                Rect rect = bean.rect;
                if (rect != null) {
                    rect.right = lastX;
                }

            }
            requestLayout();
            invalidate();
        }

    }

    /**
     * Copies references, not rects, so later changes to a shared bean's rect also appear in the
     * snapshot.
     */
    public void saveColorPanels() {
        savedColorPanelBeans.clear();
        for (int i = 0; i < colorPanelBeans.size(); i++) {
            savedColorPanelBeans.add(0, colorPanelBeans.get(i));
        }
    }

    /**
     * Starts a span with a zero-width rect at the start time, from 3 px down to 37 dp. Because it
     * is at index 0, updateProgress widens it. For "None", alpha 0 with SRC drawing clears older
     * spans under it instead of showing a colour.
     */
    public void onFxBegin(long fxStartTime, String fxName) {
        isPressingFx = true;

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_scroll_panel_layout, this, false);
        view.setBackgroundColor(ColorUtils.getColor(true));


        ColorPanelBean bean = new ColorPanelBean();
        int startX = timeToPixel((int) fxStartTime);

        Rect rect = new Rect();
        Log.d(tag, "onFxBegin: startpx = " + startX);
        rect.top = 3;

        rect.left = startX;
        rect.bottom = DensityUtils.dpToPx(37);
        rect.right = startX;
        Paint paint = new Paint();
        paint.setColor(ColorUtils.getColor(false));
        if ("None".equals(fxName)) {
            paint.setAlpha(0);
        } else {
            // setAlpha comes after setColor, so it replaces whatever alpha the colour carried.
            paint.setAlpha(200);
        }


        if (bean.rect != null) {
            bean.rect.left = startX;
        }
        bean.rect = rect;
        bean.paint = paint;
        colorPanelBeans.add(0, bean);

    }

    public void restoreColorPanels() {

        // Drops any spans added since the last save before putting the saved ones back in their
        // first order.
        colorPanelBeans.clear();

        for (int i = 0; i < savedColorPanelBeans.size(); i++) {
            colorPanelBeans.add(0, savedColorPanelBeans.get(i));
        }
        invalidate();
    }

    /**
     * One coloured span: rect is in this view's pixels and paint holds its colour and alpha.
     */
    public static class ColorPanelBean {
        public Rect rect;
        public Paint paint;
    }

    /**
     * All times are milliseconds produced by pixelToTime from the current pixel positions.
     */
    public interface VideoTrimRangeBarListener {
        void onLeftHandleMove(int startTimeMs);

        void onRightHandleMove(int endTimeMs);

        void onProgressMove(int currentPositionMs);
    }
}
