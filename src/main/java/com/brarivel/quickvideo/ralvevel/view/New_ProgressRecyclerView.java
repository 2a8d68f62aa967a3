/*
 * Draws and drives a horizontal video timeline built on RecyclerView, on which each sticker is a
 * colored "bubble" strip in its own row, and a selected strip gets a draggable panel with a handle
 * on each side. Scrolling is tracked in headPosition through onScrolled, and every bubble and
 * panel edge is shifted by the same pixel delta so that they stay on the content. Touch handling
 * picks a bubble on tap, then resizes it with the handles or moves it whole after a long press,
 * auto-scrolling near the screen edges. Pixel offsets convert to milliseconds at 20dp per second,
 * and results go out through ProgressRecyclerViewListener. initViews must run before the first
 * measure or addBubble, because it creates the panel views and the color palette.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.media2.EditorState;
import app.crypto.AppUtils;
import adContainer.ColorUtils;
import app.crypto.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import sticker.BubbleHandleMath;
import sticker.GifStickerView;

/**
 * 自定义进度条
 *
 */
public class New_ProgressRecyclerView extends RecyclerView {

    public static final int INITIAL_INDEX = 0;
    /**
     * Number of 40dp rows the bubble stack is paged up by; it ranges from 0 to bubbleList.size() -
     * 3 and is changed by vertical swipes in ACTION_MOVE.
     */
    public int scrollStep = 0;
    /**
     * Allows only one row-paging step per gesture: a step clears it, and ACTION_UP sets it again.
     */
    public boolean canScrollStep = true;
    /**
     * Whether the selection panel and its two handles are laid out, drawn and hit-tested; onLayout
     * also reads selectedBubble while this is true.
     */
    public boolean panelVisible;
    /**
     * Total length used by getVideoProgress, scaled against rangeWidth.
     */
    public long duration;
    /**
     * Pixel width of the whole timeline content; getEndPosition adds it to the head to find the
     * on-screen x of the timeline end.
     */
    public int rangeWidth;
    /**
     * Only message 2 is handled: ACTION_DOWN on the panel schedules it 400ms ahead, and a
     * horizontal move or ACTION_UP removes it first, so it only arrives when the finger has stayed
     * on the panel.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    /**
                     * 长按
                     */
                    //ProgressView 长按
                    Log.d(tag, "handleMessage: 123");
                    // Once set, ACTION_MOVE on the panel goes to moveScrollPlan and moves the
                    // whole range, not the list.
                    isLongPress = true;
                    // The cast requires this view to live inside New_VideoEditActivity, or a
                    // ClassCastException is thrown here.
                    AppUtils.vibrate2(((New_VideoEditActivity) getContext()), 15L);
                    break;
                }
            }
        }
    };

    /**
     * Removes the first bubble whose base view equals the given sticker; later duplicates are left
     * alone and the method returns after the first match.
     */
    public void removeBubble(GifStickerView gifStickerView) {
        for (int i = 0; i < bubbleList.size(); i++) {
            New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
            if (bubbleHandleView.getBaseImageView().equals(gifStickerView)) {
                bubbleList.remove(bubbleHandleView);
                // Clears control from every remaining bubble and hides the panel, so no handle
                // stays bound to the removed bubble.
                clearInControl();
                panelVisible = false;
                requestLayout();
                invalidate();
                return;
            }
        }
    }

    /**
     * Same as removeBubble, under the name used by callers that manage control state.
     */
    public void removeCertainBubbleHandleInControl(GifStickerView gifStickerView) {
        removeBubble(gifStickerView);
    }

    /**
     * Creates the bubble strip for a sticker, takes its start and end times, converts them to
     * screen pixels, gives it the next palette color, and appends it as the lowest row.
     */
    public void addBubble(List<GifStickerView> editOverlayViewList, GifStickerView gifStickerView) {
        this.stickerList = editOverlayViewList;

        New_BubbleHandleView bubbleHandleView = (New_BubbleHandleView) LayoutInflater.from(getContext()).inflate(R.layout.new_bubble_handle_layout, this, false);
        bubbleHandleView.setBaseImageView(gifStickerView);

        bubbleHandleView.setStartTime(gifStickerView.startTime);
        bubbleHandleView.setEndTime(gifStickerView.endTime);
        // caculatePxAtCertainTime adds the current head position, so these edges are in present
        // screen coordinates and are kept current afterwards by onScrolled.
        bubbleHandleView.setScrollLeft(caculatePxAtCertainTime((int) gifStickerView.startTime));
        bubbleHandleView.setScrollRight(caculatePxAtCertainTime((int) gifStickerView.endTime));
        bubbleHandleView.imageView = bubbleHandleView.findViewById(R.id.iv_sticker_image);
        bubbleHandleView.imageView.setImageBitmap(bubbleHandleView.baseImageView.getBitmap());
        bubbleHandleView.textView = bubbleHandleView.findViewById(R.id.sticker_text);
        // mutate() gives this bubble its own drawable state, so setColor below does not recolor
        // the other bubbles that use the same resource.
        GradientDrawable gd = (GradientDrawable) this.getResources().getDrawable(R.drawable.new_container_fastscroll_popup_bg).mutate();
        int color = ColorUtils.parseColor(colorList.get(colorIndex));
        bubbleHandleView.setBackColor(color);
        gd.setColor(color);
        bubbleHandleView.setBackground(gd);
        // Cycles through the palette: with the twelve colors added in initViews, the thirteenth
        // bubble gets the first color again; an empty colorList makes the get above throw.
        colorIndex++;
        if (colorIndex >= colorList.size()) {
            colorIndex = 0;
        }
        // List position doubles as row index, which layout, drawing and hit-testing all use to
        // place the bubble vertically.
        bubbleList.add(bubbleHandleView);
        refreshBubbleLayout();
        panelSelected = true;
    }

    /**
     * Index of the palette color the next addBubble will use.
     */
    public int colorIndex = 0;

    /**
     * 直接滚动到指定的像素位置
     */
    public void scrollToPositionPx(int toPositionPx, final boolean isForce, final boolean setSelectedTag) {
        try {
            // The current scroll distance is -headPosition, so the difference is the scrollBy
            // needed: at 120px scrolled, a target of 300 scrolls by 180, and a target of 50
            // scrolls back by -70.
            final int currentPosition = getDistanceBetweenRvHeadtoMiddle();
            int offsetPositionPx = toPositionPx - currentPosition;
            if (!isForce && !setSelectedTag) {
                Log.d(tag, "scrollToPositionPx123: currentPosition = " + currentPosition);
                Log.d(tag, "scrollToPositionPx123: toPositionPx = " + toPositionPx);
                Log.d(tag, "scrollToPositionPx123: getHeadPosition = " + getHeadPosition());
                Log.d(tag, "scrollToPositionPx123: offset = " + offsetPositionPx);
            }

            scrollBy(offsetPositionPx, 0);
        } catch (Exception e) {
        }
    }

    /**
     * headPosition grows by -dx on each scroll, so its negation is the total pixels scrolled from
     * the start.
     */
    private int getDistanceBetweenRvHeadtoMiddle() {
        return -headPosition;
    }

    /**
     * Copies taken with MotionEvent.obtain, because the system reuses the event object once
     * dispatch returns.
     */
    public MotionEvent lastDownEvent;
    public MotionEvent lastUpEvent;

    /**
     * Receiver of selection, scroll and handle callbacks; ACTION_UP calls it without a null check,
     * so it must be set before a tap can select a bubble.
     */
    public ProgressRecyclerViewListener mProgressRecyclerViewListener;

    /**
     * 设置进度回调
     *
     * @param progressRecyclerViewListener
     */
    public void setProgressRecyclerViewListener(ProgressRecyclerViewListener progressRecyclerViewListener) {
        this.mProgressRecyclerViewListener = progressRecyclerViewListener;
    }

    /**
     * Callbacks fired from the touch and scroll code; the int times are milliseconds from
     * caculateTimeAtCertainPx.
     */
    public interface ProgressRecyclerViewListener {

        /**
         * Receives true when a tap shows the panel and false when a tap on the shown panel hides
         * it.
         */
        void onSelectionChanged(Boolean visibility);

        /**
         * 滚动回调(会接收到快速滑动时)
         *
         * @param x 滚动的x距离
         * @param y 滚动的y距离.
         */
        void onScrolled(int x, int y, long progress);

        /**
         * Gets the bubble bound to the panel and the time at the new left edge, once per move of
         * the left handle.
         */
        void onLeftHandleMove(New_BubbleHandleView touchBubbleHandle, int time);

        /**
         * Gets the start and end times of the panel after the whole range has moved.
         */
        void onScrollPlanMove(New_BubbleHandleView menu, int leftTime, int rightTime);

        void onRightHandleMove(New_BubbleHandleView bubbleHandleView, int time);

        /**
         * Called on each tap that lands on a bubble, before the panel visibility is updated.
         */
        void onBubbleSelected(New_BubbleHandleView bubbleHandleView);

    }

    /**
     * Coordinates of the last ACTION_DOWN; moves measure their distance from here, and a tap is an
     * up within 5dp of it horizontally.
     */
    public float downX = 0;
    public float downY = 0;
    /**
     * Panel edges captured on ACTION_DOWN; drags set the edges to these plus the finger's x
     * distance, so rounding does not add up over many moves.
     */
    public int startPanelLeft = 0;
    public int startPanelRight = 0;
    /**
     * Negative pixel shift applied to every row (-40dp times scrollStep), used alike in layout,
     * drawing and hit-testing.
     */
    public int verticalOffset = 0;
    /**
     * Which of the panel, left handle or right handle the last ACTION_DOWN landed on; all three
     * are false while the panel is hidden.
     */
    public boolean inScrollPlanRect = false;
    public boolean inLeftHandleRect = false;
    public boolean inRightHandleRect = false;
    /**
     * Set while the finger is in an edge zone during a drag, so onScrolled knows which edges must
     * stay under the finger while the list auto-scrolls; each ACTION_MOVE clears them first.
     */
    public boolean isScrollPlanDragging = false;
    public boolean isLeftDragging = false;
    public boolean isRightDragging = false;
    /**
     * Screen x of the selected range's left and right edges; the panel's width is always right
     * minus left.
     */
    public int scrollPanelLeft = DensityUtils.dpToPx(40);
    public int scrollPanelRight = DensityUtils.dpToPx(180);
    /**
     * Holds the bubbles hit by a tap during ACTION_UP; the one pushed last, with the highest row
     * index, is chosen.
     */
    public Stack<New_BubbleHandleView> selectStack = new Stack<>();
    public New_BubbleHandleView selectedBubble;
    /**
     * Bubbles in row order; index i is row i, and the end of the list is searched first on
     * ACTION_DOWN.
     */
    public List<New_BubbleHandleView> bubbleList = new ArrayList<>();
    /**
     * Hex color strings, filled by initViews and cycled by addBubble.
     */
    public List<String> colorList = new ArrayList<>();
    /**
     * The sticker list last passed to addBubble.
     */
    public List<GifStickerView> stickerList;

    public void setScrollPanelLeft(int scrollPanelLeft) {
        this.scrollPanelLeft = scrollPanelLeft;
    }

    public void setScrollPanelRight(int scrollPanelRight) {
        this.scrollPanelRight = scrollPanelRight;
    }

    public RelativeLayout scrollPanel;
    public RelativeLayout leftHandle;
    public RelativeLayout rightHandle;
    /**
     * Minus the total horizontal scroll; kept by onScrolled.
     */
    public int headPosition = 0;
    /**
     * Set to true when the panel is shown by a tap or after addBubble, and to false when a tap on
     * the shown panel hides it.
     */
    public boolean panelSelected = true;

    /**
     * For a 1080px screen with 150px scrolled this gives -150 + 540 = 390, the screen x where time
     * 0 now sits.
     */
    public int getHeadPosition() {
        //这个是rv开始计算偏移的位置
        return headPosition + (screenWidth / 2);
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    public void setHeadPosition(int headPosition) {
        this.headPosition = headPosition;
    }

    /**
     * Set by the long-press message and cleared on every down and up.
     */
    public boolean isLongPress = false;

    /**
     * Runs the gesture state machine: down hit-tests the panel, handles and in-control bubble and
     * records the drag origin; move either pages rows, drags the range or a handle, or falls
     * through to list scrolling; up picks a tapped bubble and ends any auto-scroll. Branches that
     * consume a drag return false without calling super, so the list does not scroll under the
     * finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Row paging only exists when more than three rows are present, as three rows fit
                // without it.
                if (bubbleList.size() > 3) {
                    // A mostly vertical move: under 5dp sideways and over 5dp up or down from the
                    // down point.
                    if (Math.abs(downX - e.getX()) < DensityUtils.dpToPx(5) && Math.abs(downY - e.getY()) > DensityUtils.dpToPx(5)) {
                        if (canScrollStep) {
                            int lenght = bubbleList.size();
                            // A downward swipe lowers scrollStep and shows earlier rows; an upward
                            // one raises it, up to size - 3.
                            if (Math.round(e.getY() - downY) > 0) {
                                if (scrollStep != 0) {
                                    scrollStep--;
                                    canScrollStep = false;
                                    // Example: with five bubbles, scrollStep can reach 2, which
                                    // gives verticalOffset = -80dp and moves row 2 to the top.
                                    verticalOffset = -DensityUtils.dpToPx(40.0F) * scrollStep;
                                    requestLayout();
                                    invalidate();
                                }
                            } else {
                                if (lenght - 3 != scrollStep) {
                                    scrollStep++;
                                    canScrollStep = false;
                                    verticalOffset = -DensityUtils.dpToPx(40.0F) * scrollStep;
                                    requestLayout();
                                    invalidate();
                                }
                            }
                        }
                    }
                }

                Log.d(tag, "onTouchEvent: inScrollPlanRect = " + inScrollPlanRect);
                // Cleared on each move and set again below only while the finger is still in an
                // edge zone, so onScrolled leaves the edges alone once the finger moves back in.
                isScrollPlanDragging = false;
                isLeftDragging = false;
                isRightDragging = false;

                // The finger moved more than 5dp sideways, so the pending long press is cancelled;
                // a press that already fired stays set.
                if (Math.abs(DensityUtils.pxToDp(this.getContext(), e.getX() - downX)) > 5) {
                    handler.removeMessages(2);
                }

                Log.d(tag, "onTouchEvent: isLongPress = " + isLongPress);
                // A drag that began on the in-control bubble moves the whole range at once,
                // without a long press.
                for (int i = 0; i < bubbleList.size(); i++) {
                    Log.d(tag, "onTouchEvent: i = " + i);
                    Log.d(tag, "onTouchEvent: mBubbleHandleList.get(i).isInControl() = " + bubbleList.get(i).inControl);
                    Log.d(tag, "onTouchEvent: mBubbleHandleList.get(i).isInRect() = " + bubbleList.get(i).inRect);
                    if (bubbleList.get(i).inControl && bubbleList.get(i).inRect) {
                        moveScrollPlan(e);
                        return false;
                    }
                }
                // Dragging the panel body needs the long press to have fired; without it the move
                // falls through to ordinary list scrolling.
                if (inScrollPlanRect && isLongPress) {
                    moveScrollPlan(e);
                    return false;
                } else if (inLeftHandleRect) {
                    // Stops any running auto-scroll before deciding again, so at most one
                    // repeating loop is ever posted.
                    removeCallbacks(autoScrollRight);
                    removeCallbacks(autoScrollLeft);
                    float distanceX = e.getX()- downX;
                    scrollPanelLeft = startPanelLeft + ((int) distanceX);
                    // Finger in the left eighth of the screen: when the timeline start is on
                    // screen (head >= 0) the edge is clamped to it; otherwise the list
                    // auto-scrolls left to bring more time in.
                    if (e.getX() <= screenWidth * 0.125) {
                        isLeftDragging = true;
                        if (getHeadPosition() >= 0 && scrollPanelLeft < getHeadPosition()) {
                            scrollPanelLeft = getHeadPosition();
                        } else {
                            postDelayed(autoScrollLeft, 0);
                        }
                    }
                    // Finger in the right eighth: the left edge may not pass the right edge; while
                    // it is still left of it the list auto-scrolls right.
                    if (e.getX() >= screenWidth * 0.875) {
                        isLeftDragging = true;
                        if (scrollPanelRight < scrollPanelLeft) {
                            scrollPanelLeft = scrollPanelRight;
                            removeCallbacks(autoScrollRight);
                        } else {
                            Log.d(tag, "onRightHandleMove: post");
                            postDelayed(autoScrollRight, 0);
                        }
                    }
                    // Moving left past the timeline start pins the edge to the start.
                    if (scrollPanelLeft <= getHeadPosition() && distanceX < 0) {
                        scrollPanelLeft = getHeadPosition();
                        distanceX = 0;
                    }

                    // When moving right makes the range zero or negative, the left edge is put at
                    // the right handle's left, the last laid-out right edge.
                    if (scrollPanelRight - scrollPanelLeft <= 0 && distanceX > 0) {
                        scrollPanelLeft = rightHandle.getLeft();
                    }
                    // The time reported is taken from the already clamped pixel edge.
                    if (mProgressRecyclerViewListener != null) {
                        mProgressRecyclerViewListener.onLeftHandleMove(selectedBubble, caculateTimeAtCertainPx(scrollPanelLeft));
                    }

                    if (selectedBubble != null) {
                        selectedBubble.setScrollLeft(scrollPanelLeft);
                    }

                    // Only the width is set here; onLayout places the panel at scrollPanelLeft on
                    // the next pass.
                    ViewGroup.LayoutParams scrollPanelParams = scrollPanel.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(tag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    scrollPanelParams.width = scrollViewWidth;
                    scrollPanel.setLayoutParams(scrollPanelParams);
                    scrollPanel.requestLayout();
                    requestLayout();
                    invalidate();
                    // false keeps the event away from RecyclerView, so the list does not scroll
                    // along with the handle.
                    return false;
                } else if (inRightHandleRect) {
                    removeCallbacks(autoScrollRight);
                    removeCallbacks(autoScrollLeft);
                    float distanceX = e.getX() - downX;
                    //RightHandleMove
                    scrollPanelRight = startPanelRight + (int) distanceX;
                    if (selectedBubble != null) {
                        selectedBubble.setScrollRight(scrollPanelRight);
                    }
                    boolean isAutoScrollRight = (e.getX() >= (screenWidth * 0.875));
                    Log.d(tag, "onRightHandleMove: isAutoScrollRight = " + isAutoScrollRight);

                    if (isAutoScrollRight) {
                        isRightDragging = true;
                        // The end is clamped only when the last item's right edge is on screen,
                        // meaning the timeline end is visible; otherwise the list auto-scrolls
                        // right.
                        if (getEndVisiblePosition() < screenWidth && scrollPanelRight > getEndPosition()) {
                            scrollPanelRight = getEndPosition();
                        } else {
                            postDelayed(autoScrollRight, 0);
                        }
                    }
                    // In the left eighth the right edge may not cross the left edge; if it hasn't,
                    // the list auto-scrolls left.
                    boolean isAutoScrollLeft = (e.getX() <= (screenWidth * 0.125));
                    if (isAutoScrollLeft) {
                        isRightDragging = true;
                        if (scrollPanelRight < scrollPanelLeft) {
                            scrollPanelRight = scrollPanelLeft;
                            removeCallbacks(autoScrollLeft);
                        } else {
                            Log.d(tag, "onRightHandleMove: post");
                            postDelayed(autoScrollLeft, 0);
                        }
                    }
                    // Moving right past the timeline end pins the edge to the end.
                    if (scrollPanelRight >= getEndPosition() && distanceX > 0) {
                        scrollPanelRight = getEndPosition();
                        distanceX = 0;
                    }
                    // A range collapsed by moving left puts the right edge at the left handle's
                    // right, the last laid-out left edge.
                    if (scrollPanelRight - scrollPanelLeft <= 0 && distanceX < 0) {
                        scrollPanelRight = leftHandle.getRight();
                    }
                    // Set again because the clamps above may have changed the edge written before
                    // them.
                    if (selectedBubble != null) {
                        selectedBubble.setScrollRight(scrollPanelRight);
                    }

                    if (mProgressRecyclerViewListener != null) {
                        mProgressRecyclerViewListener.onRightHandleMove(selectedBubble, caculateTimeAtCertainPx(scrollPanelRight));
                    }

                    ViewGroup.LayoutParams scrollPanelParams = scrollPanel.getLayoutParams();
                    int scrollViewWidth = scrollPanelRight - scrollPanelLeft;
                    Log.d(tag, "onLeftHandleMove: scrollViewWidth = " + scrollViewWidth);
                    scrollPanelParams.width = scrollViewWidth;
                    scrollPanel.setLayoutParams(scrollPanelParams);
                    scrollPanel.requestLayout();
                    requestLayout();
                    invalidate();
                    return false;
                }

                break;
            }
            // A cancelled gesture stops any auto-scroll loop so the list does not keep moving.
            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(autoScrollLeft);
                removeCallbacks(autoScrollRight);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ends every gesture state: row paging is allowed again, long press and edge-drag
                // flags are cleared, and the long-press message and auto-scroll loops are stopped.
                canScrollStep = true;
                isLongPress = false;
                isScrollPlanDragging = false;
                isRightDragging = false;
                isLeftDragging = false;

                // Kept as a copy because the system reuses the event object after dispatch.
                lastUpEvent = MotionEvent.obtain(e);
                removeCallbacks(autoScrollLeft);
                removeCallbacks(autoScrollRight);
                handler.removeMessages(2);
                isLongPress = false;
                // Only an up within 5dp of the down x counts as a tap and can change the
                // selection.
                if (Math.abs(downX - e.getX()) < DensityUtils.dpToPx(5)) {
                    selectStack.clear();
                    // Builds each bubble's row rectangle the same way ACTION_DOWN does and keeps
                    // those containing both the down and up points, so a tap that slides into
                    // another row selects nothing.
                    for (int i = 0; i < bubbleList.size(); i++) {
                        New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                        bubbleHandleView.setInRect(false);
                        // A zero-width range uses the bubble view's own laid-out bounds, so it can
                        // still be tapped.
                        if (bubbleHandleView.getScrollLeft() == bubbleHandleView.getScrollRight()) {
                            bubbleRect.top = BubbleHandleMath.computeOffset(bubbleHandleView, i, bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2.0F)) + verticalOffset;
                            bubbleRect.left = bubbleHandleView.getLeft();
                            bubbleRect.bottom = BubbleHandleMath.computeOffset(bubbleHandleView, i + 1, bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2.0F)) + verticalOffset;
                            bubbleRect.right = bubbleHandleView.getRight();
                        } else {
                            bubbleRect.top = BubbleHandleMath.computeOffset(bubbleHandleView, i, bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2.0F)) + verticalOffset;
                            bubbleRect.left = bubbleHandleView.getScrollLeft();
                            bubbleRect.bottom = BubbleHandleMath.computeOffset(bubbleHandleView, i + 1, bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2.0F)) + verticalOffset;
                            bubbleRect.right = bubbleHandleView.getScrollRight();
                        }
                        if (bubbleRect.contains((int) e.getX(), (int) e.getY()) && bubbleRect.contains((int) downX, (int) downY)) {
                            selectStack.push(bubbleHandleView);
                        }
                    }
                    // Ascending iteration means the pop returns the highest-index bubble hit,
                    // matching the reverse search on ACTION_DOWN.
                    if (selectStack.size() > 0) {
                        New_BubbleHandleView selectBubble = selectStack.pop();
                        clearInControl();
                        selectBubble.setInControl(true);
                        selectBubble.setInRect(false);
                        selectedBubble = selectBubble;
                        scrollPanelLeft = selectBubble.getScrollLeft();
                        scrollPanelRight = selectBubble.getScrollRight();
                        // The listener is called unguarded here.
                        mProgressRecyclerViewListener.onBubbleSelected(selectBubble);
                        // First tap shows the panel; a later tap that began on the panel hides it;
                        // a tap on another bubble moves the shown panel to that bubble.
                        if (!panelVisible) {
                            panelVisible = true;
                            mProgressRecyclerViewListener.onSelectionChanged(true);
                            panelSelected = true;
                        } else {
                            if (panelRect.contains((int) downX, (int) downY)) {
                                panelVisible = false;
                                mProgressRecyclerViewListener.onSelectionChanged(false);
                                panelSelected = false;
                            } else {
                                panelVisible = true;
                            }
                        }
                        // Resizes text-sticker bubbles so that only the newly selected one is
                        // wide.
                        refreshBubbleLayout();
                    }
                }
                // inRect only lasts from a down to its up; leaving it set would make later moves
                // drag the range.
                for (int i = 0; i < bubbleList.size(); i++) {
                    bubbleList.get(i).setInRect(false);
                }
                requestLayout();
                invalidate();
                // The up still reaches RecyclerView so a drag can end in a fling.
                return super.onTouchEvent(e);
            }
            case MotionEvent.ACTION_DOWN: {
                // The hit rectangles used here were filled by getHitRect at the end of the last
                // onLayout.
                isLongPress = false;
                downX = e.getX();
                downY = e.getY();
                // A hidden panel can't be grabbed, so all three flags are cleared.
                if (panelVisible) {
                    inScrollPlanRect = panelRect.contains((int) downX, (int) downY);
                    inLeftHandleRect = leftHandleRect.contains((int) downX, (int) downY);
                    inRightHandleRect = rightHandleRect.contains((int) downX, (int) downY);
                } else {
                    inScrollPlanRect = false;
                    inLeftHandleRect = false;
                    inRightHandleRect = false;
                }
                // Searches from the last row back, so a bubble moved to the end by
                // setCertainBubbleHandleInControl wins any overlap.
                for (int i = bubbleList.size() - 1; i >= 0; i--) {
                    New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                    // Zero-width bubbles fall back to the view's own left and right as hit bounds.
                    if (bubbleHandleView.getScrollLeft() == bubbleHandleView.getScrollRight()) {
                        bubbleRect.top = BubbleHandleMath.computeOffset(bubbleHandleView, i, bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2.0F)) + verticalOffset;
                        bubbleRect.left = bubbleHandleView.getLeft();
                        bubbleRect.bottom = BubbleHandleMath.computeOffset(bubbleHandleView, i + 1, bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2.0F)) + verticalOffset;
                        bubbleRect.right = bubbleHandleView.getRight();
                    } else {
                        bubbleRect.top = BubbleHandleMath.computeOffset(bubbleHandleView, i, bubbleHandleView.getBubbleTop() + DensityUtils.dpToPx(2.0F)) + verticalOffset;
                        bubbleRect.left = bubbleHandleView.getScrollLeft();
                        bubbleRect.bottom = BubbleHandleMath.computeOffset(bubbleHandleView, i + 1, bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2.0F)) + verticalOffset;
                        bubbleRect.right = bubbleHandleView.getScrollRight();
                    }
                    if (bubbleRect.contains((int) downX, (int) downY)) {
                        // Only the bubble already in control takes a drag; touching another bubble
                        // first needs a tap to select it.
                        if (bubbleHandleView.inControl) {
                            bubbleHandleView.setInRect(true);
                            selectedBubble = bubbleHandleView;
                            scrollPanelLeft = bubbleHandleView.getScrollLeft();
                            scrollPanelRight = bubbleHandleView.getScrollRight();
                            break;
                        }
                    }
                }
                // Drag origin: every move computes edges as these values plus the finger's x
                // distance.
                startPanelLeft = scrollPanelLeft;
                startPanelRight = scrollPanelRight;
                scrollPanel.getMeasuredWidth();
                // Holding on the panel for 400ms without a 5dp sideways move fires message 2 and
                // enables dragging the whole range.
                if (inScrollPlanRect) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 400);
                    if (lastUpEvent != null) {
                        if (lastDownEvent != null) {
                            if ((e.getEventTime() - lastUpEvent.getEventTime()) <= 200) {
                                float lastUpX = lastUpEvent.getX();
                                float downX = e.getX();
                                float lastUpY = lastUpEvent.getY();
                                float downY = e.getY();
                            }
                        }
                    }
                    // Kept only for presses on the panel.
                    lastDownEvent = MotionEvent.obtain(e);
                }
                break;
            }
        }
        // Other actions and unconsumed moves go to RecyclerView for normal scrolling.
        return super.onTouchEvent(e);
    }

    /**
     * Scrolls 45px right every 100ms by posting itself again; it only stops through
     * removeCallbacks, which every move, up and cancel calls.
     */
    public Runnable autoScrollRight = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: ");
            smoothScrollBy(45, 0);
            postDelayed(autoScrollRight, 100);
        }
    };

    /**
     * Same loop as autoScrollRight with -45px, for drags into the left edge zone.
     */
    public Runnable autoScrollLeft = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run: left");
            smoothScrollBy(-45, 0);
            postDelayed(autoScrollLeft, 100);
        }
    };

    /**
     * Example: head at 390 and rangeWidth 1200 put the end at x = 1590, off screen on a 1080px
     * display.
     */
    private int getEndPosition() {
        return getHeadPosition() + rangeWidth;
    }

    /**
     * The constructor's context; trimBubblesAfterEnd casts it and initViews and onLayout use it
     * for preferences.
     */
    public Context context;

    public New_ProgressRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Hit rectangles in this view's coordinates, copied from the laid-out children at the end of
     * onLayout; bubbleRect is scratch space reused for each bubble's row bounds during touch
     * handling.
     */
    public Rect panelRect = new Rect();
    public Rect leftHandleRect = new Rect();
    public Rect rightHandleRect = new Rect();
    public Rect bubbleRect = new Rect();

    /**
     * Removes control from every bubble, so only the one set afterwards can be dragged or get the
     * panel.
     */
    public void clearInControl() {
        for (int i = 0; i < bubbleList.size(); i++) {
            bubbleList.get(i).setInControl(false);
        }
    }

    /**
     * Selects the bubble for a sticker from outside the touch path: gives it control, moves the
     * panel to its edges and shows the panel.
     */
    public void setCertainBubbleHandleInControl(GifStickerView targetView) {
        for (int i = 0; i < bubbleList.size(); i++) {
            New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
            if (bubbleHandleView.getBaseImageView().equals(targetView)) {
                clearInControl();
                bubbleHandleView.setInControl(true);
                bubbleHandleView.setInRect(false);
                selectedBubble = bubbleHandleView;
                scrollPanelLeft = bubbleHandleView.getScrollLeft();
                scrollPanelRight = bubbleHandleView.getScrollRight();
                // Moving it to the end makes it the last row and the first checked on ACTION_DOWN;
                // the other rows move up by one.
                bubbleList.remove(bubbleHandleView);
                bubbleList.add(bubbleHandleView);
                // panelVisible alone is set; onSelectionChanged is not called on this path.
                panelVisible = true;
                requestLayout();
                invalidate();
                return;
            }
        }
    }

    /**
     * Must be set before getVideoProgress, which divides by it.
     */
    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    public long getmDuration() {
        return duration;
    }

    public void setmDuration(long duration) {
        this.duration = duration;
    }

    public void setVideoBeanListSize(int size) {

    }

    /**
     * Top of row 0 for the panel and handles; onLayout adds the selected bubble's row offset.
     * Field initializers run after the super constructor, so getContext() is available here.
     */
    public int scrollPanelMarginTop = DensityUtils.dpToPx(getContext(), 40.0F);

    /**
     * 刷新气泡测量
     */
    public void refreshBubbleLayout() {
        // Text-sticker bubbles show a 40dp icon square, and the selected one, if it is a text
        // sticker, instead widens to 150dp and shows its text. Other sticker bubbles are left as
        // they are.
        if (bubbleList.size() > 0) {
            for (int i = 0; i < bubbleList.size(); i++) {
                New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                if (bubbleHandleView.getBaseImageView() instanceof TextStickerView) {
                    ViewGroup.LayoutParams layoutParams = bubbleHandleView.getLayoutParams();
                    layoutParams.width = DensityUtils.dpToPx(40);
                    layoutParams.height = DensityUtils.dpToPx(40);
                    bubbleHandleView.setLayoutParams(layoutParams);
                    bubbleHandleView.textView.setVisibility(GONE);
                    bubbleHandleView.imageView.setVisibility(VISIBLE);
                    bubbleHandleView.imageView.setImageResource(R.drawable.new_text_bubble_icon);
                }
            }
            if (selectedBubble != null) {
                if (selectedBubble.getBaseImageView() instanceof TextStickerView) {
                    ViewGroup.LayoutParams layoutParams = selectedBubble.getLayoutParams();
                    layoutParams.width = DensityUtils.dpToPx(150);
                    layoutParams.height = DensityUtils.dpToPx(40);
                    selectedBubble.setLayoutParams(layoutParams);
                    selectedBubble.textView.setVisibility(VISIBLE);
                    selectedBubble.textView.setText(((TextStickerView) selectedBubble.getBaseImageView()).getText());
                    selectedBubble.imageView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 把滑块限制在可滚动范围内
     */
    public void limitScrollPanel() {
        // Clamps the right edge to the end, then the left edge to the head, fixing a collapsed
        // range after each step by taking the opposite handle's laid-out edge.
        if (scrollPanelRight >= getEndPosition()) {
            scrollPanelRight = getEndPosition();
        }
        if (scrollPanelRight - scrollPanelLeft <= 0) {
            scrollPanelRight = leftHandle.getRight();
        }
        if (scrollPanelLeft <= getHeadPosition()) {
            scrollPanelLeft = getHeadPosition();
        }
        if (scrollPanelRight - scrollPanelLeft <= 0) {
            scrollPanelLeft = rightHandle.getLeft();
        }
        requestLayout();
        invalidate();
    }

    /**
     * 裁剪结束之后的气泡
     */
    public void trimBubblesAfterEnd() {
        // Cuts bubbles that run past the timeline end back to the end, and asks the activity to
        // remove the overlay of any bubble that starts after the end.
        for (int i = 0; i < bubbleList.size(); i++) {
            // Example: with the end at 1590, a bubble spanning 1500 to 1700 becomes 1500 to 1590,
            // and one starting at 1600 is passed to removeOverlayView.
            if (bubbleList.get(i).getScrollLeft() <= getEndPosition() && bubbleList.get(i).getScrollRight() > getEndPosition()) {
                bubbleList.get(i).setScrollRight(getEndPosition());
            } else if (bubbleList.get(i).getScrollLeft() > getEndPosition()) {
                if (context != null && context instanceof New_VideoEditActivity) {
                    ((New_VideoEditActivity) context).removeOverlayView(bubbleList.get(i).getBaseImageView());
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Called by RecyclerView after each scroll with the pixel delta; it updates headPosition and
     * shifts bubble and panel edges by the change in head so they stay on the content, except for
     * any edge the finger is holding.
     */
    @Override
    public void onScrolled(int x, int y) {
        Log.d(tag, "onScrolled: ProgressRecyclerView.this.getVisibility() = " + getVisibility());
        // While INVISIBLE, scrolls don't update headPosition or the bubble edges.
        if (getVisibility() != View.INVISIBLE) {
            int offset = -x;
            // Scrolling right by dx moves content left, so the head moves by -dx.
            headPosition += offset;
            if (mProgressRecyclerViewListener != null) {
                // Only user drags and flings or smoothScrollBy report progress; a plain scrollBy
                // from updateProgress runs without that state, so the listener is not called back
                // for it.
                if (getScrollState() == SCROLL_STATE_DRAGGING || getScrollState() == SCROLL_STATE_SETTLING) {
                    mProgressRecyclerViewListener.onScrolled(x, y, getVideoProgress());
                }
            }
            Log.d(tag, "c = " + x);
            Log.d(tag, "onScrolled:  getScrollState() = " + getScrollState());
            Log.d(tag, "onScrolled: headPosition = " + headPosition);

            long videoProgress = getVideoProgress();
            Log.d(tag, "onScrolled: caculateVideoProgress = " + videoProgress);
            /**
             * 更新 Handle 的 大小 && bubbles 的滚动范围
             */
            ViewGroup.LayoutParams scrollViewParams = scrollPanel.getLayoutParams();
            // The width follows the edges as they stood before this scroll; the shifted edges
            // apply on the next layout.
            scrollViewParams.width = scrollPanelRight - scrollPanelLeft;
            scrollPanel.setLayoutParams(scrollViewParams);
            // Change in the head's screen x since the last call; every content-bound position
            // moves by exactly this much.
            int scrollOffsetX = getHeadPosition() - lastHeadPosition;
            lastHeadPosition = getHeadPosition();
            int endPosition = getEndPosition();
            Log.d(tag, "onScrolled: scrollOffsetX = " + scrollOffsetX);
            // During a whole-range drag in an edge zone, the in-control bubble stays under the
            // finger and only the other bubbles move with the content.
            if (isScrollPlanDragging) {
                //bubble 移动 需要 更新左 和 右
                lastHeadPosition = getHeadPosition();
                endPosition = getEndPosition();
                for (int i = 0; i < bubbleList.size(); i++) {
                    New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                    if (!bubbleHandleView.inControl) {
                        bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                        bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                    }
                }
                requestLayout();
            } else if (isRightDragging) {
                scrollPanelLeft = scrollPanelLeft + scrollOffsetX;
                lastHeadPosition = getHeadPosition();
                endPosition = getEndPosition();
                for (int i = 0; i < bubbleList.size(); i++) {
                    New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                    if (!bubbleHandleView.inControl) {
                        bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                        bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                        Log.d(tag, "onScrolled: bubbleHandleView.v() = " + bubbleHandleView.getScrollRight());
                    } else {
                        bubbleHandleView.setScrollLeft(scrollPanelLeft);
                    }
                }
                requestLayout();
            } else if (isLeftDragging) {
                scrollPanelRight = scrollPanelRight + scrollOffsetX;
                lastHeadPosition = getHeadPosition();
                endPosition = getEndPosition();
                for (int i = 0; i < bubbleList.size(); i++) {
                    New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                    if (!bubbleHandleView.inControl) {
                        bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                        bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                    } else {
                        bubbleHandleView.setScrollRight(scrollPanelRight);
                    }
                }
                requestLayout();
            } else {
                // No drag: every bubble and both panel edges shift by the delta, so a selection
                // keeps its time range.
                for (int i = 0; i < bubbleList.size(); i++) {
                    New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                    bubbleHandleView.setScrollLeft(bubbleHandleView.getScrollLeft() + scrollOffsetX);
                    bubbleHandleView.setScrollRight(bubbleHandleView.getScrollRight() + scrollOffsetX);
                }
                Log.d(tag, "onScrolled: 123 mScrollPanelRight = " + scrollPanelRight);
                Log.d(tag, "onScrolled: 123 getEndPosition = " + getEndPosition());

                scrollPanelLeft = scrollPanelLeft + scrollOffsetX;
                scrollPanelRight = scrollPanelRight + scrollOffsetX;
                endPosition = getEndPosition();
                requestLayout();
            }
        }
    }

    /**
     * Head position as of the previous onScrolled.
     */
    public int lastHeadPosition;

    /**
     * Right edge of the last visible item, capped at screenWidth; 0 for a non-linear layout
     * manager or when the lookup throws. A value below screenWidth means the timeline end is on
     * screen.
     */
    private int getEndVisiblePosition() {
        try {
            int lastVisiblePosition = 0;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) getLayoutManager());

                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                View view = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                // Capping at screenWidth makes "end is visible" a plain less-than test for
                // callers.
                if (view.getRight() > screenWidth) {
                    lastVisiblePosition = screenWidth;
                } else {
                    lastVisiblePosition = view.getRight();
                }
            }
            return lastVisiblePosition;
        } catch (Exception e) {

        }
        // Reached only when the lookup above throws.
        return 0;
    }

    /**
     * Converts a screen x to milliseconds at 20dp per second from the head: at density 3 (60px/s)
     * with head at 540, x = 690 gives 150 / 60 * 1000 = 2500 ms; positions left of the head give
     * negative times.
     */
    public final int caculateTimeAtCertainPx(int positionPx) {
        Log.d(tag, "caculateTimeAtCertainPx: positionPx = " + positionPx);
        int certainPosition = positionPx - getHeadPosition();
        int timeAtCertainPx = (int) ((certainPosition / ((float) DensityUtils.dpToPx(20))) * 1000f);

        Log.d(tag, "caculateTimeAtCertainPx: time = " + timeAtCertainPx);
        return timeAtCertainPx;
    }

    /**
     * Inverse of caculateTimeAtCertainPx: 2500 ms at 60px/s with head at 540 gives 2.5 * 60 + 540
     * = 690.
     */
    public int caculatePxAtCertainTime(int time) {
        Log.d(tag, "caculatePxAtCertainTime: time = " + time);
        int positionPx = (int) ((time / 1000f) * DensityUtils.dpToPx(20) + getHeadPosition());
        Log.d(tag, "caculatePxAtCertainTime: positionPx = " + positionPx);
        return positionPx;
    }

    /**
     * 把毫秒进度换算成像素并滚动过去
     */
    public void updateProgress(int toPositionMs, boolean isForce, boolean setSelectedTag) {
        // Converts milliseconds to a content offset without the head term, because
        // scrollToPositionPx compares it against total scroll rather than a screen x; most lines
        // here only log.
        Log.d(tag, "updateProgress123: toPositionMs = " + toPositionMs);
        float positionMs = toPositionMs;
        Log.d(tag, "updateProgress123: (int)(toPositionMs/((float)DisplayUtil.dipToPx(20)) = " + (int) (positionMs / DensityUtils.dpToPx(20)));
        float seconds = positionMs / 1000.0F;
        // Example: 3000 ms at 60px per second gives 180px of scroll.
        int toPositionPx = (int) (DensityUtils.dpToPx(20) * seconds);
        Log.d(tag, "updateProgress123: toPositionPx = " + toPositionPx);
        Log.d(tag, "updateProgress123: caculatePxAtCertainTime = " + caculatePxAtCertainTime(toPositionMs));
        Log.d(tag, "caculateHeadPosition: time = " + toPositionMs);
        int headPositionPx = (int) (seconds * DensityUtils.dpToPx(20));
        Log.d(tag, "caculateHeadPosition: positionPx = " + headPositionPx);
        Log.d(tag, "updateProgress123: caculateHeadPosition = " + headPositionPx);
        Log.d(tag, "updateProgress123: headPosition = " + headPosition);
        Log.d(tag, "updateProgress123: calTime = " + caculateTimeAtCertainPx(toPositionPx));
        // Scrolls by the gap between 180 and the current scroll, so the playhead at screen centre
        // lands on that time.
        scrollToPositionPx(toPositionPx, isForce, setSelectedTag);
    }

    /**
     * Scrolls to the editor's current play position.
     */
    public void updateProgress() {
        // Reads the player's position from the activity's player_control_view; the context must be
        // New_VideoEditActivity with that view.
        New_CustomPlayerControlView controlView = ((New_VideoEditActivity) getContext()).findViewById(R.id.player_control_view);
        updateProgress((int) controlView.getTotalCurrentPosition(), false, false);
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    /**
     * Must run before the first measure and before addBubble: onMeasure reads scrollPanel and
     * addBubble reads colorList.
     */
    public void initViews() {
        // Saved bubble positions are wiped on setup unless EditorState.isDraft is set.
        if (!EditorState.isDraft) {
            SharedPreferences bubble = context.getSharedPreferences("bubble", Context.MODE_PRIVATE);
            bubble.edit().clear().apply();

        }

        // Inflated with attachToRoot false and never added as children; this view measures, lays
        // out and draws them itself.
        scrollPanel = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_scroll_panel_layout, this, false);
        leftHandle = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_left_handle_layout, this, false);
        rightHandle = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_right_handle_layout, this, false);
        // Twelve colors, handed out in order by addBubble and reused from the first after the
        // last.
        colorList.add("#6ba9b6");
        colorList.add("#8c79d3");
        colorList.add("#5badea");
        colorList.add("#d279d3");
        colorList.add("#ce659b");
        colorList.add("#d37979");
        colorList.add("#d29f6e");
        colorList.add("#e8c86f");
        colorList.add("#c8d164");
        colorList.add("#678fcf");
        colorList.add("#6b7483");
        colorList.add("#65a8b5");
    }

    /**
     * Display width in pixels; used as the visible width for the edge zones at 12.5% and 87.5% and
     * for the half-width head offset.
     */
    public int screenWidth = (getContext().getResources().getDisplayMetrics().widthPixels);

    /**
     * Log tag taken from the runtime class name.
     */
    public String tag = getClass().getName();

    /**
     * After the normal measure, measures the panel, the handles and each bubble, which aren't
     * adapter children, so their measured sizes are ready for onLayout and drawing.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        ViewGroup.LayoutParams scrollParams = scrollPanel.getLayoutParams();
        scrollParams.width = scrollPanelRight - scrollPanelLeft;
        scrollPanel.setLayoutParams(scrollParams);
        // The panel is measured after its width is set from the edges, so its measured width
        // matches right minus left.
        measureChild(scrollPanel, widthSpec, heightSpec);
        measureChild(leftHandle, widthSpec, heightSpec);
        measureChild(rightHandle, widthSpec, heightSpec);
        for (int i = 0; i < bubbleList.size(); i++) {
            measureChild(bubbleList.get(i), widthSpec, heightSpec);
        }
    }

    /**
     * Lays out the panel row and the bubbles at their stored edges, saves each bubble's edges to
     * preferences, then captures hit rectangles for the next touch.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The panel sits in the selected bubble's row; that bubble must be in bubbleList and
        // non-null while the panel is visible.
        if (panelVisible) {
            int index = bubbleList.lastIndexOf(selectedBubble);
            // Example: the selected bubble at index 2 with 40dp rows and verticalOffset -40dp
            // gives 2 * 40 - 40 = 40dp below scrollPanelMarginTop.
            int offset = index * selectedBubble.getMeasuredHeight() + verticalOffset;
            scrollPanel.layout(scrollPanelLeft, scrollPanelMarginTop + offset, scrollPanelRight, scrollPanelMarginTop + scrollPanel.getMeasuredHeight() + offset);
            // The handles sit outside the panel, left handle ending at the left edge and right
            // handle starting at the right edge, so the panel width is the range itself.
            leftHandle.layout(scrollPanelLeft - leftHandle.getMeasuredWidth(), scrollPanelMarginTop + offset, scrollPanelLeft, scrollPanelMarginTop + leftHandle.getMeasuredHeight() + offset);
            rightHandle.layout(scrollPanelRight, scrollPanelMarginTop + offset, scrollPanelRight + rightHandle.getMeasuredWidth(), scrollPanelMarginTop + rightHandle.getMeasuredHeight() + offset);
        }
        // Each bubble view starts at its left edge with its measured width; its row top and bottom
        // come from BubbleHandleMath.computeOffset for rows i and i + 1, with the same 2dp insets
        // the touch code uses.
        for (int i = 0; i < bubbleList.size(); i++) {
            New_BubbleHandleView thisHandle = bubbleList.get(i);
            thisHandle.layout(thisHandle.getScrollLeft(), BubbleHandleMath.computeOffset(thisHandle, i, thisHandle.getBubbleTop() + DensityUtils.dpToPx(2.0F)) + verticalOffset,
                    thisHandle.getScrollLeft() + thisHandle.getMeasuredWidth(), BubbleHandleMath.computeOffset(thisHandle, i + 1, thisHandle.getBubbleTop() - DensityUtils.dpToPx(2.0F)) + verticalOffset);

            // 保存每个气泡的位置
            int bubbleStartTime = thisHandle.getScrollLeft();
            // The stored values are screen pixel edges from the current layout, not times.
            int bubbleEndTime = thisHandle.getScrollRight();
            SharedPreferences bubble = context.getSharedPreferences("bubble", Context.MODE_PRIVATE);
            SharedPreferences.Editor bubbleTime = bubble.edit();
            // Keys are 1-based: the first bubble writes bubble_start_1 and bubble_end_1, along
            // with the current count under bubble_size, on every layout pass.
            bubbleTime.putInt("bubble_size", bubbleList.size());
            bubbleTime.putInt("bubble_start_" + (i + 1), bubbleStartTime);
            bubbleTime.putInt("bubble_end_" + (i + 1), bubbleEndTime);
            bubbleTime.apply();
        }
        // Hit rectangles are taken after layout so ACTION_DOWN tests against where the panel and
        // handles are now.
        scrollPanel.getHitRect(panelRect);
        leftHandle.getHitRect(leftHandleRect);
        rightHandle.getHitRect(rightHandleRect);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * For each bubble, fills its time range across its row in its color, then draws the bubble
     * view on top; a failure for one bubble skips only that bubble.
     */
    public final void drawBubbles(Canvas canvas) {
        for (int i = 0; i < bubbleList.size(); i++) {
            try {
                New_BubbleHandleView bubbleHandleView = bubbleList.get(i);
                int bubbleX = bubbleHandleView.getScrollLeft();
                // Row bounds: for row i of height h, top = bubbleTop + 2dp + i * h and bottom =
                // bubbleTop - 2dp + (i + 1) * h, both shifted by verticalOffset.
                int bubbleY = DensityUtils.dpToPx(2.0F) + bubbleHandleView.getBubbleTop() + bubbleHandleView.getMeasuredHeight() * i + verticalOffset;
                int bubbleEndX = bubbleHandleView.getScrollRight();
                int bubbleEndY = bubbleHandleView.getBubbleTop() - DensityUtils.dpToPx(2.0F) + (i + 1) * bubbleHandleView.getMeasuredHeight() + verticalOffset;
                Rect rect = new Rect(bubbleX, bubbleY, bubbleEndX, bubbleEndY);
                Paint paint = new Paint();
                paint.setColor(bubbleHandleView.getBackColor());
                canvas.drawRect(rect, paint);
                drawChild(canvas, bubbleHandleView, getDrawingTime());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Draws the panel and handles, then the bubbles on top, then the normal RecyclerView drawing;
     * these views aren't children, so they are drawn here by hand.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (panelVisible) {
                drawChild(canvas, scrollPanel, getDrawingTime());
                drawChild(canvas, leftHandle, getDrawingTime());
                drawChild(canvas, rightHandle, getDrawingTime());
            }
            drawBubbles(canvas);
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    /**
     * Maps total scroll to time by duration / rangeWidth: duration 10000 over 600px with 300px
     * scrolled gives 5000.
     */
    public final long getVideoProgress() {
        int scrollX = getDistanceBetweenRvHeadtoMiddle();
        Log.d(tag, "caculateVideoProgress: scrollX = " + scrollX);
        return (long) ((duration * 1f / rangeWidth * 1f) * scrollX);
    }

    /**
     * Moves the whole selected range with the finger at constant width, auto-scrolling or clamping
     * at the edge zones, then updates the selected bubble and reports both times.
     */
    public final void moveScrollPlan(MotionEvent e) {
        removeCallbacks(autoScrollRight);
        removeCallbacks(autoScrollLeft);
        float distance = e.getX() - downX;
        Log.d(tag, "onScrollPlanMove: mScrollPanelLeft = " + scrollPanelLeft);
        int preScrollPanelLeft = 0;
        Log.d(tag, "onScrollPlanMove: preScrollPanelLeft = " + preScrollPanelLeft);
        // Both edges move by the same distance from the values saved at down, so the width stays
        // the same.
        scrollPanelLeft = (int) (startPanelLeft + distance);
        scrollPanelRight = (int) (startPanelRight + distance);
        // Right edge zone: if the last item reaches past the screen the list auto-scrolls;
        // otherwise the range is stopped at the timeline end and the left edge is set back by the
        // panel width.
        if (e.getX() >= (screenWidth * 0.875)) {
            isScrollPlanDragging = true;
            if (getEndVisiblePosition() >= screenWidth) {
                postDelayed(autoScrollRight, 0);
            } else {
                if (scrollPanelRight > getEndPosition()) {
                    scrollPanelRight = getEndPosition();
                    scrollPanelLeft = scrollPanelRight - scrollPanel.getMeasuredWidth();
                }
            }
        }
        // Left edge zone: while the head is at or left of x = 0 the list auto-scrolls left;
        // otherwise the range is stopped at the timeline start.
        if (e.getX() <= (screenWidth * 0.125)) {
            isScrollPlanDragging = true;
            if (getHeadPosition() <= 0) {
                postDelayed(autoScrollLeft, 0);
            } else {
                if (scrollPanelLeft < getHeadPosition()) {
                    scrollPanelLeft = getHeadPosition();
                    scrollPanelRight = scrollPanelLeft + scrollPanel.getMeasuredWidth();
                }
            }
        }
        // Clamps outside the edge zones too, by drag direction: moving right stops at the end,
        // moving left stops at the start, both at unchanged width.
        if (scrollPanelRight > getEndPosition() && distance > 0) {
            scrollPanelRight = getEndPosition();
            scrollPanelLeft = scrollPanelRight - scrollPanel.getMeasuredWidth();
        }
        if (scrollPanelLeft < getHeadPosition() && distance < 0) {
            scrollPanelLeft = getHeadPosition();
            scrollPanelRight = scrollPanelLeft + scrollPanel.getMeasuredWidth();
        }

        // Writes the final edges to the bubble so onLayout and drawBubbles show it where the panel
        // is.
        if (selectedBubble != null) {
            selectedBubble.setScrollLeft(scrollPanelLeft);
            selectedBubble.setScrollRight(scrollPanelRight);
        }
        if (mProgressRecyclerViewListener != null) {
            // Both times come from the clamped pixel edges, measured from the head.
            mProgressRecyclerViewListener.onScrollPlanMove(selectedBubble, caculateTimeAtCertainPx(scrollPanelLeft), caculateTimeAtCertainPx(scrollPanelRight));
        }
        requestLayout();
        invalidate();
    }
}
