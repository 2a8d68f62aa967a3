/*
 * Turns a RecyclerView timeline of video thumbnails, scrolled sideways, into a multi-track editor
 * by measuring, laying out and drawing extra views over it: sticker bubble handles, a music track
 * layout and a scroll handle layout, all assigned from outside through public fields. Scrolling
 * updates scrollX, turns the scrolled distance into a playback time to seek the player, and shifts
 * bubble edges and the scroll panel by the same pixel delta. onLayout places the overlays either
 * around the last bubble in bubbleViews or, with no bubbles, from the first visible item. It then
 * sizes track rows from start and end pixels kept in the "bubble" and "music" SharedPreferences.
 * Taps inside the music or sticker hit rectangles go out as local broadcasts, and musicLayout,
 * scrollHandleLayout, bottomFrame and a MultiTrackThumbAdapter must be in place before the first
 * measure and layout.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.sticker.MultiTrackThumbAdapter;
import app.music.BroadcastHelper;
import com.brarivel.quickvideo.ralvevel.R;
import app.settings.ScreenMetrics;
import app.editor2.MultiTrackEditFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import sticker.GifStickerView;
import app.crypto.DensityUtils;

public class New_MultiTrackProgressRecyclerView extends RecyclerView {
    
    public New_BubbleHandleView controlBubble;
    public List<String> colorList = new ArrayList<>();
    public int colorIndex;
    public FrameLayout topFrame, bottomFrame;
    public RelativeLayout musicLayout;
    public List<String> musicTexts = new ArrayList<>();
    public Context context;
    public RectF stickerHitRect = new RectF();
    public Rect musicHitRect = new Rect();
    /**
     * Set on each ACTION_DOWN to whether the touch landed inside musicHitRect; ACTION_UP reads it
     * to decide on the music broadcast.
     */
    public boolean musicAdded = false;
    /**
     * When true, musicLayout is drawn and placed above the bubble in bubble mode, setMusicStyle
     * runs there too, and ACTION_UP checks for music taps.
     */
    public boolean musicCanSeek = false;
    public float touchX = 0;
    public float touchY = 0;
    public boolean stickerTouched = false;
    /**
     * rangeWidth is the content width in pixels that maps to mDuration; lastPosition is the head
     * position seen by the previous onScrolled, used to get the per-scroll pixel delta.
     */
    public int videoBeanListSize, rangeWidth, lastPosition;
    public int videoStartPosition = 0;
    public long mDuration;
    /**
     * Panel edges in view coordinates: onScrolled shifts both by each scroll delta,
     * setCertainBubbleHandleInControl copies a bubble's edges into them, and clampScrollPanel
     * keeps them between the head and end positions.
     */
    public int scrollPanelLeft = DensityUtils.dpToPx(40);
    public int scrollPanelRight = DensityUtils.dpToPx(180);
    /**
     * Taken from the display width, not from this view's measured width, so the head sits at the
     * view's center only when the view spans the display.
     */
    public int mVideoViewWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    /**
     * Negative of the total distance scrolled so far: onScrolled subtracts each dx, so scrolling
     * 300 px toward later content leaves -300.
     */
    public int scrollX = 0;
    public ProgressListener progressListener;

    public interface ProgressListener {
    }

    public New_MultiTrackProgressRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns the total pixels scrolled, scrollX with its sign flipped; scrollToTime and scrollToX
     * treat it as the current position they scroll from.
     */
    private int getDistanceBetweenRvHeadtoMiddle() {
        return -scrollX;
    }

    //RecyclerView画面整体右侧边界offset
    private int getEndPosition() {
        return getHeadPosition() + rangeWidth;
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Only INVISIBLE skips the update; a GONE view still runs the body.
        if (!(this.getVisibility() == View.INVISIBLE)) {
            scrollX -= dx;
            // Seeks only while dragging or settling. A scrollBy from scrollToTime or
            // scrollToX runs while idle and does not move the player. progressListener must be a
            // MultiTrackEditFragment, or the cast throws.
            if (progressListener != null && (this.getScrollState() == SCROLL_STATE_DRAGGING || this.getScrollState() == SCROLL_STATE_SETTLING)) {
                // Milliseconds per pixel times pixels scrolled gives the seek time: mDuration
                // 10000 over rangeWidth 2000 is 5 ms per px, so 400 px scrolled seeks to 2000 ms.
                float rangeOffset = mDuration * 1.0f / rangeWidth * 1.0f;
                long timeOffset = (long) (rangeOffset * getDistanceBetweenRvHeadtoMiddle());
                MultiTrackEditFragment fragment = (MultiTrackEditFragment) progressListener;
                fragment.playerControl.getPlayer().setPlayWhenReady(false);
                fragment.playerControl.seekToPosition(timeOffset);
            }
            // When lastPosition holds the previous head, deltaOffset equals -dx: dragging with dx
            // 30 gives -30, so every bubble edge and both panel edges move 30 px left and stay
            // pinned to the content.
            int deltaOffset = (getHeadPosition() - lastPosition);
            lastPosition = getHeadPosition();

            getEndPosition();
            for (int i = 0; i < bubbleViews.size(); ++i) {
                New_BubbleHandleView bubbleView = bubbleViews.get(i);
                bubbleView.setScrollLeft(bubbleView.getScrollLeft() + deltaOffset);
                bubbleView.setScrollRight(bubbleView.getScrollRight() + deltaOffset);
            }
            this.scrollPanelLeft += deltaOffset;
            scrollPanelRight += deltaOffset;

            getEndPosition();
            // Bubbles and panels are placed in onLayout from their scroll edges, so the shifted
            // positions appear only after this layout pass.
            this.requestLayout();
        }
    }

    /**
     * X of the content start in view coordinates: half the display width plus scrollX, so 540 on a
     * 1080 px display before any scroll and 240 after scrolling 300 px.
     */
    public int getHeadPosition() {
        return mVideoViewWidth / 2 + scrollX;
    }

    @Override
    public boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return super.awakenScrollBars(startDelay, invalidate);
    }

    /**
     * Any Exception thrown while drawing the item views is caught and dropped, so the draw pass
     * finishes without it.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }
    }

    public int getScrollPanelLeft() {
        return scrollPanelLeft;
    }

    public void setScrollPanelLeft(int left) {
        scrollPanelLeft = left;
    }

    public int getScrollPanelRight() {
        return scrollPanelRight;
    }

    public void setScrollPanelRight(int right) {
        scrollPanelRight = right;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * Paints the overlay views: musicLayout only when musicCanSeek, then scrollHandleLayout, then
     * each bubble in list order, so the bubble moved to the end by setCertainBubbleHandleInControl
     * lands on top. In View's draw pass onDraw comes before dispatchDraw, so these sit beneath the
     * item views; an Exception from one bubble is dropped and the rest still draw.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (musicCanSeek) {
            drawChild(canvas, musicLayout, getDrawingTime());
        }
        drawChild(canvas, scrollHandleLayout, getDrawingTime());
        for (int i = 0; i < bubbleViews.size(); ++i) {
            try {
                drawChild(canvas, bubbleViews.get(i), getDrawingTime());
            } catch (Exception e) {
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 按照时间，计算rv中的x坐标
     */
    public int timeToX(int mills) {
        // Uses a fixed scale of 20 dp per second added to the head position: at density 3 (60 px
        // per second), 2500 ms gives 150 px plus getHeadPosition(). This scale does not depend on
        // mDuration or rangeWidth, unlike the seek in onScrolled.
        return (int) ((mills / 1000f * DensityUtils.dpToPx(20) + getHeadPosition()));
    }

    /**
     * 时间转换成像素
     */
    public void scrollToTime(int mills, boolean isSmooth, boolean needNotifyIdePlayer) {
        // Same 20 dp per second scale; scrolling by the target minus the distance already scrolled
        // lands on the target, so 4000 ms at density 3 is 240 px, and from 100 px scrolled this
        // scrolls by 140.
        int targetPx = (int) (mills / 1000f * DensityUtils.dpToPx(20));
        try {
            this.scrollBy((targetPx - getDistanceBetweenRvHeadtoMiddle()), 0);
        } catch (Exception e) {
        }
    }

    public void scrollToX(int xInRv) {
        try {
            // xInRv is taken as a target scrolled distance in pixels, measured like
            // getDistanceBetweenRvHeadtoMiddle, not as a view coordinate.
            this.scrollBy(xInRv - getDistanceBetweenRvHeadtoMiddle(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * In onLayout only the last entry gets real bounds and the others get zero size, so list order
     * decides which bubble shows and which is painted on top.
     */
    public List<New_BubbleHandleView> bubbleViews = new ArrayList<>();
    public LinearLayout scrollHandleLayout;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Collapses every bubble to an empty rect first, so any bubble not laid out again below is
        // left with zero size.
        for(int i = 0; i < bubbleViews.size(); ++i) {
            New_BubbleHandleView bubbleView = bubbleViews.get(i);
            bubbleView.layout(0, 0, 0, 0);
        }
        // Bubble mode: every overlay takes its left edge from the last bubble's getScrollLeft.
        if(bubbleViews.size() > 0) { //泡泡模式
            bottomFrame.setVisibility(View.VISIBLE);
            New_BubbleHandleView bubble = bubbleViews.get(bubbleViews.size() - 1);
            // getAdapter() must be a MultiTrackThumbAdapter or this cast throws; its total width
            // sets how far the bubble, music and handle layouts reach.
            final int contentWidth = ((MultiTrackThumbAdapter) getAdapter()).getTotalWidth();

            // With zero content width, the bubble's own measured width is used as the span
            // instead.
            if(contentWidth == 0) {
                // With music shown, musicLayout takes the upper slot 2 dp below the bubble top and
                // the bubble drops to 49 dp; without it the bubble takes the 2 dp slot. Each
                // branch copies the bubble's bounds into stickerHitRect so onTouchEvent tests the
                // same area.
                if (musicCanSeek) {
                    musicLayout.layout(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(2.0f), bubble.getScrollLeft() + bubble.getMeasuredWidth(), bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(2.0f));
                    musicLayout.getHitRect(musicHitRect);
                    bubble.layout(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(49.0f), bubble.getScrollLeft() + bubble.getMeasuredWidth(), bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(49.0f));
                    stickerHitRect.set(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(49.0f), bubble.getScrollLeft() + bubble.getMeasuredWidth(), bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(49.0f));
                    scrollHandleLayout.layout(bubble.getScrollLeft() - app.crypto.DensityUtils.dpToPx(45.0f), 0, bubble.getScrollLeft() + bubble.getMeasuredWidth(), scrollHandleLayout.getMeasuredHeight());

                } else {
                    bubble.layout(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(2.0f), bubble.getScrollLeft() + bubble.getMeasuredWidth(), bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(2.0f));
                    stickerHitRect.set(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(2.0f), bubble.getScrollLeft() + bubble.getMeasuredWidth(), bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(2.0f));
                    scrollHandleLayout.layout(bubble.getScrollLeft() - app.crypto.DensityUtils.dpToPx(45.0f), 0, bubble.getScrollLeft() + bubble.getMeasuredWidth(), scrollHandleLayout.getMeasuredHeight());
                }
            } else {
                if (musicCanSeek) {
                    musicLayout.layout(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(2.0f), bubble.getScrollLeft() + contentWidth, bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(2.0f));
                    musicLayout.getHitRect(musicHitRect);
                    bubble.layout(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(49.0f), bubble.getScrollLeft() + contentWidth, bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(49.0f));
                    stickerHitRect.set(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(49.0f), bubble.getScrollLeft() + contentWidth, bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(49.0f));
                    scrollHandleLayout.layout(bubble.getScrollLeft() - app.crypto.DensityUtils.dpToPx(45.0f), 0, bubble.getScrollLeft() + contentWidth, scrollHandleLayout.getMeasuredHeight());
                } else {
                    bubble.layout(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(2.0f), bubble.getScrollLeft() + contentWidth, bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(2.0f));
                    stickerHitRect.set(bubble.getScrollLeft(), bubble.getBubbleTop() + app.crypto.DensityUtils.dpToPx(2.0f), bubble.getScrollLeft() + contentWidth, bubble.getBubbleTop() + bubble.getMeasuredHeight() + app.crypto.DensityUtils.dpToPx(2.0f));
                    scrollHandleLayout.layout(bubble.getScrollLeft() - app.crypto.DensityUtils.dpToPx(45.0f), 0, bubble.getScrollLeft() + contentWidth, scrollHandleLayout.getMeasuredHeight());
                }
            }

            int bubbleSize = bubbleViews.size();
            SharedPreferences spB = context.getSharedPreferences("bubble", Context.MODE_PRIVATE);
            // Child 1 of the bubble must be a LinearLayout with at least 12 rows. Each row is
            // reset to a full track width of half the screen plus the content, 2 dp high, and
            // hidden, so rows shown by an earlier layout with more bubbles do not stay visible.
            for (int i = 0; i < 12; i++) {
                LinearLayout parentLayout = (LinearLayout)bubble.getChildAt(1);
                View childAtIndex = parentLayout.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)childAtIndex.getLayoutParams();
                layoutParams.width = ScreenMetrics.getScreenWidth() / 2 + contentWidth;
                layoutParams.height = app.crypto.DensityUtils.dpToPx(2.0f);
                childAtIndex.setLayoutParams(layoutParams);
                childAtIndex.setVisibility(View.INVISIBLE);
            }
            // Shows one row per bubble, up to 12; both branches run the same body with the count
            // capped at 12.
            if(bubbleSize <= 12) {
                for (int i = 0; i < bubbleSize; i++) {
                    // Keys are 1-based: row i reads bubble_start_(i+1) and bubble_end_(i+1), and a
                    // missing key reads as 0.
                    int bubbleS = spB.getInt("bubble_start_" + (i + 1), 0);
                    int bubbleE = spB.getInt("bubble_end_" + (i + 1), 0);
                    int bubbleStartC = bubbleS - ScreenMetrics.getScreenWidth() / 2;
                    LinearLayout parentLayout = (LinearLayout)bubble.getChildAt(1);
                    View childAtIndex = parentLayout.getChildAt(i);
                    // Padding leaves exactly end minus start pixels of content: a 1080 px screen
                    // and contentWidth 2000 give a 2540 px row, and start 740 with end 1040 gives
                    // left 200, length 300 and right 2540 - 300 - 200 = 2040.
                    childAtIndex.setPadding(bubbleStartC, 0, (ScreenMetrics.getScreenWidth() / 2 + contentWidth) - (bubbleE - bubbleS) - bubbleStartC, 0);
                    childAtIndex.setVisibility(View.VISIBLE);
                    childAtIndex.invalidate();
                }
            } else {
                for (int i = 0; i < 12; i++) {
                    int bubbleS = spB.getInt("bubble_start_" + (i + 1), 0);
                    int bubbleE = spB.getInt("bubble_end_" + (i + 1), 0);
                    int bubbleStartC = bubbleS - ScreenMetrics.getScreenWidth() / 2;
                    LinearLayout parentLayout = (LinearLayout)bubble.getChildAt(1);
                    View childAtIndex = parentLayout.getChildAt(i);
                    childAtIndex.setPadding(bubbleStartC, 0, (ScreenMetrics.getScreenWidth() / 2 + contentWidth) - (bubbleE - bubbleS) - bubbleStartC, 0);
                    childAtIndex.setVisibility(View.VISIBLE);
                    childAtIndex.invalidate();
                }
            }
            // In bubble mode, music rows are styled only when the music layout is shown above the
            // bubble.
            if (musicCanSeek) {
                setMusicStyle(musicLayout, contentWidth);
            }

        } else {//普通模式
            // Normal mode: with no bubbles the bottom frame is hidden, and the emptied sticker
            // rect contains no point, so ACTION_DOWN never sets stickerTouched.
            bottomFrame.setVisibility(View.GONE);
            stickerHitRect.setEmpty();
            final int contentWidth = ((MultiTrackThumbAdapter) getAdapter()).getTotalWidth();
            int startPosition = 0;
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            if (layoutManager != null) {
                // With no children, getChildAt(0) is null and the music and handle layouts keep
                // their previous bounds.
                startPosition = layoutManager.findFirstVisibleItemPosition();
                View leftView = layoutManager.getChildAt(0);
                if(leftView != null) {
                    // With more than one video, the track is extended beyond contentWidth by one
                    // item width for each extra video.
                    if(videoBeanListSize > 1) {
                        // Works back to where item 0 starts, taking every item to be as wide as
                        // the first visible one: left -100, width 300 and start position 2 give
                        // -100 - 600 = -700. With start position 0 the formula reduces to
                        // leftView.getLeft(), which is the value the other branch uses.
                        if(startPosition > 0) {
                            // The music layout takes a fixed band from 47 dp to 92 dp, and the
                            // handle layout starts 45 dp further left and spans its full measured
                            // height.
                            musicLayout.layout(leftView.getLeft() - leftView.getMeasuredWidth() * startPosition, app.crypto.DensityUtils.dpToPx(47.0f), leftView.getLeft() - leftView.getMeasuredWidth() * startPosition + contentWidth + leftView.getMeasuredWidth() * (videoBeanListSize - 1), app.crypto.DensityUtils.dpToPx(92.0f));
                            musicLayout.getHitRect(musicHitRect);
                            scrollHandleLayout.layout(leftView.getLeft() - leftView.getMeasuredWidth() * startPosition - app.crypto.DensityUtils.dpToPx(45.0f), 0, leftView.getLeft() - leftView.getMeasuredWidth() * startPosition + contentWidth + leftView.getMeasuredWidth() * (videoBeanListSize - 1), scrollHandleLayout.getMeasuredHeight());
                        } else {
                            musicLayout.layout(leftView.getLeft(), app.crypto.DensityUtils.dpToPx(47.0f), leftView.getLeft() + contentWidth + leftView.getMeasuredWidth() * (videoBeanListSize - 1), app.crypto.DensityUtils.dpToPx(92.0f));
                            musicLayout.getHitRect(musicHitRect);
                            scrollHandleLayout.layout(leftView.getLeft() - app.crypto.DensityUtils.dpToPx(45.0f), 0, leftView.getLeft() + contentWidth + leftView.getMeasuredWidth() * (videoBeanListSize - 1), scrollHandleLayout.getMeasuredHeight());
                        }
                    } else {
                        if(startPosition > 0) {
                            musicLayout.layout(leftView.getLeft() - leftView.getMeasuredWidth() * startPosition, app.crypto.DensityUtils.dpToPx(47.0f), leftView.getLeft() - leftView.getMeasuredWidth() * startPosition + contentWidth, app.crypto.DensityUtils.dpToPx(92.0f));
                            musicLayout.getHitRect(musicHitRect);
                            scrollHandleLayout.layout(leftView.getLeft() - leftView.getMeasuredWidth() * startPosition - app.crypto.DensityUtils.dpToPx(45.0f), 0, leftView.getLeft() - leftView.getMeasuredWidth() * startPosition + contentWidth, scrollHandleLayout.getMeasuredHeight());
                        } else {
                            musicLayout.layout(leftView.getLeft(), app.crypto.DensityUtils.dpToPx(47.0f), leftView.getLeft() + contentWidth, app.crypto.DensityUtils.dpToPx(92.0f));
                            musicLayout.getHitRect(musicHitRect);
                            scrollHandleLayout.layout(leftView.getLeft() - app.crypto.DensityUtils.dpToPx(45.0f), 0, leftView.getLeft() + contentWidth, scrollHandleLayout.getMeasuredHeight());
                        }
                    }
                }

            }
            // Runs whether or not musicCanSeek is set, unlike bubble mode.
            setMusicStyle(musicLayout, contentWidth);
        }
    }

    /**
     * Same row scheme as the bubble rows in onLayout, for up to 8 music rows read from the "music"
     * preferences with music_size as the count; child 1 of layoutView must be a LinearLayout
     * holding at least 8 children.
     */
    public final void setMusicStyle(RelativeLayout layoutView, int contentWidth) {
        SharedPreferences spM = context.getSharedPreferences("music", Context.MODE_PRIVATE);
        int addMusicSize = spM.getInt("music_size", 0);
        for (int i = 0; i < 8; i++) {
            LinearLayout parentLayout = (LinearLayout)layoutView.getChildAt(1);
            View childAtIndex = parentLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)childAtIndex.getLayoutParams();
            layoutParams.width = ScreenMetrics.getScreenWidth() / 2 + contentWidth;
            layoutParams.height = app.crypto.DensityUtils.dpToPx(2.0f);
            childAtIndex.setLayoutParams(layoutParams);
            childAtIndex.setVisibility(View.INVISIBLE);
        }
        // Both branches share one body: the count is music_size capped at 8, and a size of zero or
        // less shows no rows.
        if(addMusicSize <= 8) {
            for (int i = 0; i < addMusicSize; i++) {
                int musicS = spM.getInt("music_start_" + (i + 1), 0);
                int musicE = spM.getInt("music_end_" + (i + 1), 0);
                int musicStartC = musicS - ScreenMetrics.getScreenWidth() / 2;
                // A clip running past the track end gives a negative right padding, which is
                // clamped to 0: with a 1540 px row (540 + 1000) and start 1240, end 1840 gives
                // 240, but end 2200 gives -120 and so 0.
                int right = ScreenMetrics.getScreenWidth() / 2 + contentWidth - (musicE - musicS) - musicStartC;
                LinearLayout parentLayout = (LinearLayout)layoutView.getChildAt(1);
                View childAtIndex = parentLayout.getChildAt(i);
                if(right < 0) {
                    childAtIndex.setPadding(musicStartC, 0, 0, 0);
                } else {
                    childAtIndex.setPadding(musicStartC, 0, right, 0);
                }
                childAtIndex.setVisibility(View.VISIBLE);
                childAtIndex.invalidate();
            }
        } else {
            for (int i = 0; i < 8; i++) {
                int musicS = spM.getInt("music_start_" + (i + 1), 0);
                int musicE = spM.getInt("music_end_" + (i + 1), 0);
                int musicStartC = musicS - ScreenMetrics.getScreenWidth() / 2;
                int right = ScreenMetrics.getScreenWidth() / 2 + contentWidth - (musicE - musicS) - musicStartC;
                LinearLayout parentLayout = (LinearLayout)layoutView.getChildAt(1);
                View childAtIndex = parentLayout.getChildAt(i);
                if(right < 0) {
                    childAtIndex.setPadding(musicStartC, 0, 0, 0);
                } else {
                    childAtIndex.setPadding(musicStartC, 0, right, 0);
                }
                childAtIndex.setVisibility(View.VISIBLE);
                childAtIndex.invalidate();
            }
        }
    }

    /**
     * Measures the overlay views with this view's own specs because onLayout uses their measured
     * width and height; musicLayout and scrollHandleLayout must already be set or this throws.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        this.measureChild(musicLayout, widthSpec, heightSpec);
        this.measureChild(scrollHandleLayout, widthSpec, heightSpec);
        for(int i = 0; i < bubbleViews.size(); ++i) {
            New_BubbleHandleView bubbleView = bubbleViews.get(i);
            this.measureChild(bubbleView, widthSpec, heightSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are handled, and the event always goes on to super so
        // dragging still scrolls.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // Hit flags are fixed at the down point; the up event only checks that the finger
                // moved less than 5 dp on each axis.
                stickerTouched = stickerHitRect.contains((int) touchX, (int) touchY);
                musicAdded = musicHitRect.contains((int) touchX, (int) touchY);
                break;
            case MotionEvent.ACTION_UP:
                //底部音效区域
                if (musicCanSeek && musicAdded) {
                    // The music broadcast needs musicCanSeek as well as the down hit; the sticker
                    // check below is separate, so a tap inside both rects sends both broadcasts.
                    if (Math.abs(touchX - event.getX()) < DensityUtils.dpToPx(5) &&
                            Math.abs(touchY - event.getY()) < DensityUtils.dpToPx(5)) {
                        BroadcastHelper.sendBroadcastAction("go_to_music_fragment", LocalBroadcastManager.getInstance(context));
                    }
                }


                if (stickerTouched) {
                    if (Math.abs(touchX - event.getX()) < DensityUtils.dpToPx(5) &&
                            Math.abs(touchY - event.getY()) < DensityUtils.dpToPx(5)) {
                        BroadcastHelper.sendBroadcastAction("go_to_sticker_edit_fragment", LocalBroadcastManager.getInstance(context));
                    }

                }

                break;
        }

        return super.onTouchEvent(event);
    }

    public void setProgressRecyclerViewListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * onLayout reads this size to extend the music and handle layouts, so a new layout pass is
     * requested.
     */
    public void setVideoBeanListSize(int size) {
        this.videoBeanListSize = size;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Matches by equals on each bubble's base view. On the first match it clears control on all
     * bubbles, marks this one, copies its edges into the scroll panel and moves it to the end of
     * bubbleViews, the slot onLayout places and onDraw paints last. With no match nothing changes.
     */
    public void setCertainBubbleHandleInControl(GifStickerView imageView) {
        for(int i = 0; i < bubbleViews.size(); ++i) {
            New_BubbleHandleView bubble = bubbleViews.get(i);
            if(bubble.getBaseImageView().equals(imageView)) {
                resetBubbleControl();
                bubble.setInControl(true);
                bubble.setInRect(false);
                this.controlBubble = bubble;
                this.scrollPanelLeft = bubble.getScrollLeft();
                this.scrollPanelRight = bubble.getScrollRight();
                // The list changes during the loop, but the return right after stops iteration
                // over it.
                bubbleViews.remove(bubble);
                bubbleViews.add(bubble);
                this.requestLayout();
                this.invalidate();
                return;
            }
        }
    }

    /**
     * Text bubbles shrink to 45 dp icons first; the control bubble is also in the list, so it is
     * shrunk and then widened to 150 dp showing its text. Running the two steps in the other order
     * would leave the control bubble as an icon.
     */
    public void updateTextBubbles() {
        if(bubbleViews.size() > 0) {
            //更新文字泡泡
            for(int i = 0; i < bubbleViews.size(); ++i) {
                New_BubbleHandleView bubble = bubbleViews.get(i);
                if(bubble.getBaseImageView() instanceof TextStickerView) {
                    ViewGroup.LayoutParams params = bubble.getLayoutParams();
                    params.width = DensityUtils.dpToPx(45);
                    params.height = DensityUtils.dpToPx(45);
                    bubble.setLayoutParams(params);
                    bubble.textView.setVisibility(View.GONE);
                    bubble.imageView.setVisibility(View.VISIBLE);
                    bubble.imageView.setImageResource(R.drawable.new_text_bubble_icon);
                }
            }
            if(controlBubble != null && controlBubble.getBaseImageView() instanceof TextStickerView) { //更新控制泡泡
                ViewGroup.LayoutParams params = controlBubble.getLayoutParams();
                params.width = DensityUtils.dpToPx(150);
                params.height = DensityUtils.dpToPx(45);
                controlBubble.setLayoutParams(params);
                controlBubble.textView.setVisibility(View.VISIBLE);
                controlBubble.textView.setText(((TextStickerView) controlBubble.getBaseImageView()).getText());
                controlBubble.imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears only the in-control flag; controlBubble still refers to the previous bubble.
     */
    public void resetBubbleControl() {
        for(int i = 0; i < bubbleViews.size(); ++i) {
            New_BubbleHandleView bubble = bubbleViews.get(i);
            bubble.setInControl(false);
        }

    }

    public void setRangeWidth(int rangeWidth) { //视图 end 的位置
        this.rangeWidth = rangeWidth;
    }

    /**
     * Stores the value as scrollX, an offset from half the display width, so getHeadPosition
     * returns that half plus it: on a 1080 px display, passing -200 gives 340.
     */
    public void setHeadPosition(int headPosition) { //视图 start 的偏移量
        this.scrollX = headPosition;
    }

    /**
     * Pulls the panel edges back inside the content range: with head 240 and rangeWidth 2000 (end
     * 2240), a right of 2300 becomes 2240 and a left of 200 becomes 240, while edges already
     * inside are kept.
     */
    public void clampScrollPanel() {
        if(this.scrollPanelRight >= getEndPosition()) {
            this.scrollPanelRight  = getEndPosition();
        }
        if(this.scrollPanelLeft <= getHeadPosition()) {
            this.scrollPanelLeft  = getHeadPosition();
        }
        this.requestLayout();
        this.invalidate();
    }
}
