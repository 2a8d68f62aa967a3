/*
 * Shows a horizontal strip of thumbnails with a left handle, a right handle and a play-progress
 * bar over it, and turns their pixel positions into millisecond times. onFinishInflate looks up
 * the child views, attaches a touch listener to each handle and to the progress bar, and sets up
 * the RecyclerView with a horizontal LinearLayoutManager and a scroll listener. updateShadowBounds
 * converts the handle positions plus the strip's scroll offset into shadow rectangles and
 * start/end milliseconds. notifyPlayPosition converts the progress bar's translation in the same
 * way and passes the time to FxCallback. Most sizes come from dimension resources in the
 * constructor, while cutRightX, frameWidth and maxProgressBarX are filled when the window first
 * gains focus.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.editor.FxCutTouchListener;
import app.editor.FxDragListener;
import app.editor.FxRightFrameDragListener;
import app.editor.FxScrollListener;
import app.editor.LinearScrollState;
import app.editor.NoOpClickListener;
import app.music.UiInflater;
import kotlin.Triple;
import app.image.ImageLoader;
import app.image.ImageRequest;

public final class New_FxContainer extends FrameLayout {
    /**
     * Times given to setFxStartTime and setFxEndTime; startDraw and endDraw hold the matching x
     * positions those methods compute.
     */
    public long startFxTime;
    public long endFxTime;
    public int startDraw;
    public int endDraw;
    public FxListAdapter adapter;
    public int itemCount;
    /**
     * Full width of the thumbnail strip in pixels. updateShadowBounds and notifyPlayPosition
     * divide by it whenever mediaDuration is positive, so a zero here makes their float results
     * infinite or NaN.
     */
    public int totalItemsWidth;
    /**
     * A value of zero or less makes updateShadowBounds and notifyPlayPosition ignore the scroll
     * offset entirely.
     */
    public int mediaDuration;
    public RecyclerView recyclerView;
    public View leftFrameBar;
    public View rightFrameBar;
    public View playProgressBar;
    public View leftFrameBarIv;
    public View rightFrameBarIv;
    /**
     * Pixel defaults that the constructor replaces with dimension-resource values.
     */
    public int framebarPadding = 80;
    public int framebarImageWidth = 42;

    public float minClipLength = 120;
    /**
     * Milliseconds represented by frameWidth pixels of handle travel; while it is zero, every
     * handle-based time is zero.
     */
    public long millSecInFrame = 0;

    public final class FxViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;


        public FxViewHolder(New_FxContainer container, View itemView) {
            super(itemView);
            TextView label = itemView.findViewById(R.id.new_new_title);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Both the item count and the bound data come from list, so any binding after setList uses the
     * new list.
     */
    public final class FxListAdapter extends RecyclerView.Adapter<FxViewHolder> {
        @Override
        public int getItemCount() {
            return getList().size();
        }

        @Override
        public void onBindViewHolder(FxViewHolder viewHolder, int position) {
            // A null entry skips loading, so the recycled ImageView keeps whatever image it
            // already shows.
            if (getList().get(position) != null) {
                try {
                    ImageRequest request = ImageLoader.with(getContext())
                            .load(getList().get(position));
                    request.priority = 2;
                    // A failed load is swallowed and leaves the image unchanged.
                    request.into(viewHolder.image);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public FxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = UiInflater.inflate(
                    parent, R.layout.new_fx_item_layout, parent, false);
            return new FxViewHolder(New_FxContainer.this, inflate);

        }
    }

    /**
     * These two lists are only stored and returned by this class.
     */
    public ArrayList<Object> fxList = new ArrayList<>();
    public ArrayList<Object> fxCacheList = new ArrayList<>();

    /**
     * Listeners are created with this container at construction and attached to the handles and
     * progress bar in onFinishInflate.
     */
    public final FxDragListener leftFrameTouchListener = new FxDragListener(this);
    public final FxRightFrameDragListener rightFrameTouchListener = new FxRightFrameDragListener(this);
    public final FxCutTouchListener playProgressTouchListener = new FxCutTouchListener(this);

    /**
     * cutLeftOffset is measured from the left bar's right edge, because getCutLeftX adds the bar
     * width. cutRightX is an absolute x, and its value of 0 tells onWindowFocusChanged that it has
     * not been set yet.
     */
    public float cutLeftOffset;
    public float cutRightX;
    public int itemCountInFrame = 10;
    /**
     * Default until onWindowFocusChanged sets it to the width between the two bars.
     */
    public int frameWidth = 900;
    public int framebarHeight;

    public int recyclerViewPadding;
    public int itemWidth;

    public final int getStartDraw() {
        return startDraw;
    }

    public final void setStartDraw(int startDraw) {
        this.startDraw = startDraw;
    }

    public Paint endPaint;
    public Paint transparentPaint;

    public Paint frameBarPaint;
    public Paint progressPaint;
    public Paint shadowPaint;
    public int realProgressBarWidth = 6;
    public int minProgressBarX = 120;
    public int maxProgressBarX = 900;
    /**
     * Raw map from view id to View, filled by findCachedViewById.
     */
    public HashMap viewCache;

    public List<String> list = new ArrayList<>();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.new_recyclerview);
        leftFrameBar = findViewById(R.id.frame_left);
        rightFrameBar = findViewById(R.id.frame_right);
        playProgressBar = findViewById(R.id.clip_play_progress_ll);
        leftFrameBarIv = findViewById(R.id.frame_left_iv);
        rightFrameBarIv = findViewById(R.id.frame_right_iv);
        leftFrameBar.setOnClickListener(NoOpClickListener.instance);
        rightFrameBar.setOnClickListener(NoOpClickListener.instance);
        leftFrameBar.setOnTouchListener(leftFrameTouchListener);
        rightFrameBar.setOnTouchListener(rightFrameTouchListener);
        playProgressBar.setOnTouchListener(playProgressTouchListener);
        // The adapter is created before it is attached; the three cached lookups below all resolve
        // the same view as the recyclerView field.
        adapter = new FxListAdapter();
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.new_recyclerview);
        recyclerView.setAdapter(adapter);
        RecyclerView recyclerView1 = (RecyclerView) findCachedViewById(R.id.new_recyclerview);
        Context context = getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation lets the thumbnails scroll sideways under the fixed handles.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(manager);
        ((RecyclerView) findCachedViewById(R.id.new_recyclerview)).addOnScrollListener(new FxScrollListener(this));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Runs only while cutRightX is still 0, so later focus gains keep the handle
            // positions. Example: with width 1080 and both bars 90 wide, cutRightX becomes 990 and
            // frameWidth becomes 900.
            if (cutRightX == 0.0f) {
                cutRightX = getWidth() - rightFrameBar.getWidth();
                leftFrameBar.getWidth();
                maxProgressBarX =
                        getWidth() - getResources().getDimensionPixelSize(R.dimen.clip_recyclerview_paddingleft);
                frameWidth = getWidth() - leftFrameBar.getWidth() - rightFrameBar.getWidth();
            }
        }
    }

    /**
     * A shadow whose end is at or before its start is empty, so the matching handle image loses
     * its background colour (it becomes transparent). Nothing in this method restores it.
     */
    public final void hideEmptyShadows() {
        if (rightShadowEnd <= rightShadowStart) {
            rightFrameBarIv.setBackgroundColor(Color.TRANSPARENT);
        }
        if (leftShadowEnd <= leftShadowStart) {
            leftFrameBarIv.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The left bar's width is the x at which the frame area starts.
     */
    public final int getFrameFixLeftX() {
        return leftFrameBar.getWidth();
    }

    public final void updateShadowBounds() {
        // Subtracting the left bar width leaves cutLeftOffset in pixels. Example: offset 180,
        // frameWidth 900, millSecInFrame 10000 gives startMillSec 2000.
        startMillSec = (getCutLeftX() - getFrameFixLeftX()) * 1f / frameWidth * millSecInFrame;
        endMillSec = (getCutRightX() - getFrameFixLeftX()) * 1f / frameWidth * millSecInFrame;
        // With no duration, the bounds are computed as if the strip were unscrolled and the times
        // are not shifted.
        if (mediaDuration <= 0) {
            leftShadowStart = getFrameFixLeftX();
            if (leftShadowStart < 0) leftShadowStart = 0;
            leftShadowEnd = (int) cutLeftOffset + framebarPadding;
            rightShadowStart = (int) (cutRightX + framebarImageWidth);
            rightShadowEnd = totalItemsWidth + getFrameFixLeftX();
            // Shadows are clipped to the view's own width.
            if (rightShadowEnd > getWidth()) rightShadowEnd = getWidth();
            hideEmptyShadows();
            invalidate();
            return;
        }
        // Only the third value of the triple is used, as the strip's horizontal scroll offset in
        // pixels.
        Triple<Integer, Integer, Integer> state = LinearScrollState.getScrollState(recyclerView);
        ((Number) state.getFirst()).intValue();
        ((Number) state.getSecond()).intValue();

        int scrollOffset = ((Number) state.getThird()).intValue();
        int fix = scrollOffset + getFrameFixLeftX();

        // The left shadow starts where the strip's start currently sits on screen and is clamped
        // at 0 once it has scrolled past.
        leftShadowStart = getFrameFixLeftX() - scrollOffset;
        if (leftShadowStart < 0) leftShadowStart = 0;

        leftShadowEnd = (int) cutLeftOffset + framebarPadding;
        rightShadowStart = (int) (cutRightX + framebarImageWidth);
        // The right shadow ends at the strip's on-screen end, which moves left as the strip
        // scrolls.
        rightShadowEnd = totalItemsWidth + getFrameFixLeftX() - scrollOffset;

        if (rightShadowEnd > getWidth()) rightShadowEnd = getWidth();

        hideEmptyShadows();

        // Converts the scrolled distance plus the left bar width into milliseconds. Example:
        // scroll 300, bar 90, totalItemsWidth 3900, mediaDuration 60000 gives 6000, so a
        // startMillSec of 2000 becomes 8000.
        float offsetMsec = (fix * 1f / totalItemsWidth * mediaDuration);
        startMillSec += offsetMsec;
        endMillSec += offsetMsec;
        invalidate();
    }


    public final void setFxList(ArrayList<Object> fxList) {
        this.fxList = fxList;
    }

    public final void setFxCacheList(ArrayList<Object> fxCacheList) {
        this.fxCacheList = fxCacheList;
    }

    /**
     * Maps the time linearly onto the recycler's width minus padding on both sides, then shifts it
     * by the left handle image's width. Example: time 15000, duration 60000, width 1000, padding
     * 100, image 42 gives 242. With mediaDuration 0 the float division gives infinity or NaN,
     * which the int cast turns into Integer.MAX_VALUE or 0.
     */
    public final void setFxStartTime(long time) {
        startFxTime = time;
        float startX = leftFrameBarIv.getWidth();
        int recyclerWidth = recyclerView.getWidth();
        int recyclerPadding = recyclerView.getPaddingLeft();
        startDraw = (int) ((float) time / (float) mediaDuration * (float) (recyclerWidth - recyclerPadding * 2) + startX);
    }

    public final void setFxEndTime(long time) {
        endFxTime = time;
        // endFxTime is always stored, but endDraw is recomputed only when the time is at least 100
        // ms from startFxTime. setFxStartTime should therefore run first; otherwise endDraw keeps
        // its earlier value.
        if (Math.abs(time - startFxTime) >= 100L) {
            float startX = leftFrameBarIv.getWidth();
            int recyclerWidth = recyclerView.getWidth();
            int recyclerPadding = recyclerView.getPaddingLeft();
            endDraw = (int) ((float) time / (float) mediaDuration * (float) (recyclerWidth - recyclerPadding * 2)
                    + startX);
        }
    }

    public final long getStartFxTime() {
        return startFxTime;
    }

    public final long getEndFxTime() {
        return endFxTime;
    }

    public final int getItemCount() {
        return itemCount;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public final int getTotalItemsWidth() {
        return totalItemsWidth;
    }

    public final void setTotalItemsWidth(int totalItemsWidth) {
        this.totalItemsWidth = totalItemsWidth;
    }

    public final int getMediaDutaion() {
        return mediaDuration;
    }

    public final void setMediaDutaion(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public final void setFirst(boolean first) {
    }

    /**
     * Writes the same field as setCallback, which notifyPlayPosition reads.
     */
    public final void setCallBack(FxCallback call) {
        this.callback = call;
    }

    public final void setMillSecInFrame(long millSecInFrame) {
        this.millSecInFrame = millSecInFrame;
    }

    public final int getRightShadowStart() {
        return rightShadowStart;
    }

    /**
     * Shadow edges in view pixels, written by updateShadowBounds; an end at or before its start is
     * treated as empty by hideEmptyShadows.
     */
    public int rightShadowStart;
    public int rightShadowEnd;
    public int leftShadowStart;
    public int leftShadowEnd;

    public final int getLeftShadowStart() {
        return leftShadowStart;
    }

    public final int getLeftShadowEnd() {
        return leftShadowEnd;
    }

    public final int getRightShadowEnd() {
        return rightShadowEnd;
    }

    public final int getItemCountInFrame() {
        return itemCountInFrame;
    }

    public final void setItemCountInFrame(int itemCountInFrame) {
        this.itemCountInFrame = itemCountInFrame;
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public final int getFramebarHeight() {
        return framebarHeight;
    }

    public final void setFramebarHeight(int framebarHeight) {
        this.framebarHeight = framebarHeight;
    }

    public final int getRecyclerViewPadding() {
        return recyclerViewPadding;
    }

    public final void setRecyclerViewPadding(int recyclerViewPadding) {
        this.recyclerViewPadding = recyclerViewPadding;
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public final void setShadowPaintColor(int color) {
    }

    public final void setFramebarImageWidth(int framebarImageWidth) {
        this.framebarImageWidth = framebarImageWidth;
    }

    public final void setFramebarPadding(int framebarPadding) {
        this.framebarPadding = framebarPadding;
    }

    public final float getCutRightX() {
        return cutRightX;
    }

    /**
     * Returns the absolute x of the left cut, in the same space as cutRightX.
     */
    public final float getCutLeftX() {
        return cutLeftOffset + leftFrameBar.getWidth();
    }

    public final void setMinProgressBarX(int minProgressBarX) {
        this.minProgressBarX = minProgressBarX;
    }

    public final void setMaxProgressBarX(int maxProgressBarX) {
        this.maxProgressBarX = maxProgressBarX;
    }

    public final void setRealProgressBarWidth(int realProgressBarWidth) {
        this.realProgressBarWidth = realProgressBarWidth;
    }


    public final void setList(List<String> list) {
        this.list = list;
    }

    public final void setNeedDraw(boolean needDraw) {

    }

    public interface FxCallback {
        void onTimeChanged(long time, boolean pause);
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final FxListAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(FxListAdapter adapter) {
        this.adapter = adapter;
    }

    public final View getLeftFrameBar() {
        return leftFrameBar;
    }

    public final void setLeftFrameBar(View leftFrameBar) {
        this.leftFrameBar = leftFrameBar;
    }

    public final View getRightFrameBar() {
        return rightFrameBar;
    }

    public final void setRightFrameBar(View rightFrameBar) {
        this.rightFrameBar = rightFrameBar;
    }


    public final View getPlayProgressBar() {
        return playProgressBar;
    }

    public final void setPlayProgressBar(View playProgressBar) {
        this.playProgressBar = playProgressBar;
    }

    public final View getLeftFrameBarIv() {
        return leftFrameBarIv;
    }

    public final void setLeftFrameBarIv(View leftFrameBarIv) {
        this.leftFrameBarIv = leftFrameBarIv;
    }

    public final View getRightFrameBarIv() {
        return rightFrameBarIv;
    }

    public final void setRightFrameBarIv(View rightFrameBarIv) {
        this.rightFrameBarIv = rightFrameBarIv;
    }

    public final int getFramebarPadding() {
        return framebarPadding;
    }

    public final int getFramebarImageWidth() {
        return framebarImageWidth;
    }

    public final long getMillSecInFrame() {
        return millSecInFrame;
    }

    public final ArrayList<Object> getFxList() {
        return fxList;
    }

    public final ArrayList<Object> getFxCacheList() {
        return fxCacheList;
    }

    public final Paint getEndPaint() {
        return endPaint;
    }

    public final Paint getTransparentPaint() {
        return transparentPaint;
    }

    public final int getRealProgressBarWidth() {
        return realProgressBarWidth;
    }

    public final int getMinProgressBarX() {
        return minProgressBarX;
    }

    public final int getMaxProgressBarX() {
        return maxProgressBarX;
    }

    public final List<String> getList() {
        return list;
    }

    public final int getEndDraw() {
        return endDraw;
    }

    public final void setEndDraw(int endDraw) {
        this.endDraw = endDraw;
    }

    public final Paint getShadowPaint() {
        return shadowPaint;
    }

    public final float getStartMillSec() {
        return startMillSec;
    }

    public final void setStartMillSec(float startMillSec) {
        this.startMillSec = startMillSec;
    }

    public final float getEndMillSec() {
        return endMillSec;
    }

    public final void setEndMillSec(float endMillSec) {
        this.endMillSec = endMillSec;
    }

    public FxCallback callback;
    /**
     * Recomputed by every call to updateShadowBounds.
     */
    public float startMillSec;
    public float endMillSec;


    public final void setStartFxTime(long startFxTime) {
        this.startFxTime = startFxTime;
    }


    public final void setEndFxTime(long endFxTime) {
        this.endFxTime = endFxTime;
    }

    public final void setTransparentPaint(Paint transparentPaint) {
        this.transparentPaint = transparentPaint;
    }

    public final void setEndPaint(Paint endPaint) {
        this.endPaint = endPaint;
    }

    public final void setShadowPaint(Paint shadowPaint) {
        this.shadowPaint = shadowPaint;
    }

    public final void setLeftShadowStart(int leftShadowStart) {
        this.leftShadowStart = leftShadowStart;
    }

    public final void setLeftShadowEnd(int leftShadowEnd) {
        this.leftShadowEnd = leftShadowEnd;
    }

    public final void setRightShadowStart(int rightShadowStart) {
        this.rightShadowStart = rightShadowStart;
    }

    public final void setRightShadowEnd(int rightShadowEnd) {
        this.rightShadowEnd = rightShadowEnd;
    }

    public final void notifyPlayPosition(boolean pause) {
        // Uses the same mapping as updateShadowBounds. Example: translation 540, left bar 90,
        // frameWidth 900, millSecInFrame 10000 gives 5000 ms before any scroll shift.
        float time =
                (playProgressBar.getTranslationX() - getFrameFixLeftX()) * 1f / (float) frameWidth * (float) millSecInFrame;
        if (mediaDuration > 0) {
            Triple<Integer, Integer, Integer> state = LinearScrollState.getScrollState(recyclerView);
            ((Number) state.getFirst()).intValue();
            ((Number) state.getSecond()).intValue();
            int scrollOffset = ((Number) state.getThird()).intValue();
            // The scroll term is added only when a duration is known. For example, the 6000 ms
            // from the updateShadowBounds example would make the reported time 11000.
            time += (getFrameFixLeftX() + scrollOffset) * 1f / (float) totalItemsWidth * (float) mediaDuration;
        }
        FxCallback currentCallback = callback;
        if (currentCallback != null) {
            // The float time is truncated to a long. Without a callback, the method only
            // invalidates.
            currentCallback.onTimeChanged((long) time, pause);
        }
        invalidate();
    }

    public final FxCallback getCallback() {
        return callback;
    }

    public final void setCallback(FxCallback callback) {
        this.callback = callback;
    }

    /**
     * The map is created on first use, so that first call goes straight to findViewById. A null
     * result is stored, but because get returns null it is looked up again on the next call.
     */
    public View findCachedViewById(int id) {

        View cached = null;
        if (viewCache == null) {
            viewCache = new HashMap();
        } else {
            cached = (View) viewCache.get(id);
            if (cached != null) {
                return cached;
            }
        }

        View view = findViewById(id);
        viewCache.put(id, view);
        return view;
    }


    public New_FxContainer(Context context, AttributeSet attr) {
        super(context, attr);

        // ViewGroups skip onDraw by default; clearing this flag lets the container draw itself.
        setWillNotDraw(false);
        endPaint = new Paint();
        endPaint.setColor(context.getResources().getColor(R.color
                .new_clip_shadow_color));
        endPaint.setStyle(Paint.Style.FILL);
        transparentPaint = new Paint();
        // Zero alpha makes this paint fully transparent.
        transparentPaint.setColor(Color.parseColor("#00ffffff"));
        transparentPaint.setStyle(Paint.Style.FILL);
        frameBarPaint = new Paint();
        frameBarPaint.setColor(context.getResources().getColor(R.color
                .new_frame_bar_color));
        frameBarPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setColor(context.getResources().getColor(R.color
                .video_clip_progress_color));
        progressPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        shadowPaint.setColor(context.getResources().getColor(R.color.new_clip_shadow_color));
        shadowPaint.setStyle(Paint.Style.FILL);
        minClipLength = context.getResources().getDimensionPixelSize(R.dimen
                .video_clip_min_length);
        context.getResources().getDimensionPixelSize(R.dimen.video_clip_progressbar_width);
        Resources resources = context.getResources();
        recyclerViewPadding = resources.getDimensionPixelSize(R.dimen.clip_recyclerview_paddingleft);
        framebarHeight = resources.getDimensionPixelSize(R.dimen.clip_frame_bar_height);
        itemWidth = resources.getDimensionPixelSize(R.dimen.clip_frame_item_width);
        // The handle padding is the outer bar width minus the inner bar width. Example: 60 and 42
        // give 18.
        framebarPadding = resources.getDimensionPixelSize(R.dimen.clip_frame_bar_width_outer) - resources.getDimensionPixelSize(R.dimen.clip_frame_bar_width);
        framebarImageWidth = resources.getDimensionPixelSize(R.dimen.clip_frame_bar_width);
        realProgressBarWidth = resources.getDimensionPixelSize(R.dimen.clip_frame_progressbar_width);
        // The progress bar's minimum x matches the recycler's left padding.
        minProgressBarX = resources.getDimensionPixelSize(R.dimen.clip_recyclerview_paddingleft);
    }
}
