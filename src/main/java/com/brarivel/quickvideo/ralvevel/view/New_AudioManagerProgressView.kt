/*
 * Shows a horizontally scrolling timeline in which each audio clip is a coloured bar ("bubble") on
 * its own row, with a selection panel and two handles over the bubble that is in control.
 * Horizontal scroll is summed in scrolledX, and headPosition (half the screen width plus
 * scrolledX) is the screen x of time zero; timeToPx and pxToTime convert at dpToPx(20) pixels per
 * 1000 ms. onScrolled shifts every bubble and the panel by the head's movement, and seeks the
 * player during user scrolls. Touch handling runs in stages: ACTION_DOWN hit-tests, ACTION_MOVE
 * drags through onScrollPlanMove with edge auto-scroll runnables or steps rows vertically, and
 * ACTION_UP on a tap selects a bubble and toggles the panel. scrollPanelView, leftHandleView,
 * rightHandleView and an AudioManagerFragment progressListener must be set before measuring or
 * touching.
 */
package com.brarivel.quickvideo.ralvevel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import app.editor2.AudioManagerFragment
import media.ClipInfo
import adContainer.ColorUtils
import app.crypto.DensityUtils
import app.crypto.AppUtils
import java.util.Objects
import java.util.Stack
import kotlin.math.abs

/**
 * Bubbles are kept in bubbleHandleViews and are measured, laid out and drawn here through
 * measureChild, layout and drawChild, not by RecyclerView's own item layout; the adapter items
 * only supply the scrollable strip underneath.
 */
class New_AudioManagerProgressView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {


    companion object {
        const val NO_MESSAGE = 0
    }

    /**
     * Head position seen by the previous onScrolled; the difference to the current one is the
     * shift applied to bubbles and the panel.
     */
    var lastHeadPosition = 0
    /**
     * Dereferenced with !! in onMeasure, onLayout, onScrolled and onScrollPlanMove, so it must be
     * assigned before the first measure pass.
     */
    var scrollPanelView: RelativeLayout? = null
    var leftHandleView: RelativeLayout? = null
    var rightHandleView: RelativeLayout? = null
    /**
     * Bubble the panel sits on; set by addAudioBubble, by a tap in ACTION_UP, by
     * setCertainAudioBubbleHandleInControl and by ACTION_DOWN on an in-control bubble.
     * resetBubbleViews and onLayout need it non-null once bubbles exist.
     */
    var controllingBubbleHandleView: New_AudioHandleView? = null
    /**
     * Each use casts this to AudioManagerFragment, so a listener of any other type throws
     * ClassCastException at the first seek, drag or tap.
     */
    var progressListener: ProgressListener? = null
    /**
     * Pixel width of the whole duration; onScrolled divides by it, and endPosition adds it to the
     * head, so it must be set before the user scrolls.
     */
    private var rangeWidth = 0

    var lastDownEvent: MotionEvent? = null
    var lastUpEvent: MotionEvent? = null
    /**
     * When true the panel and handles are drawn, laid out at the controlling bubble's row and
     * hit-tested on ACTION_DOWN.
     */
    var layoutSlider: Boolean = false

    var audioInfoList: List<ClipInfo>? = null
    /**
     * Screen x of the end of the timeline; bubbles starting past it are removed by
     * checkBubblesOverEnd and the dragged panel's left edge is clamped to it.
     */
    private val endPosition: Int get() = headPosition + rangeWidth
    /**
     * Equals the total content scroll in pixels, because onScrolled subtracts each dx from
     * scrolledX; after scrolling 300 px forward, scrolledX is -300 and this is 300.
     */
    private val distanceBetweenRvHeadtoMiddle: Int get() = -(scrolledX)
    private val endVisiblePosition: Int
        get() {
            // Returns 0 for any other layout manager; otherwise the right edge of the last visible
            // item, capped at screenWidth. view!! throws when no item is visible.
            if (layoutManager !is LinearLayoutManager) {
                return 0
            }
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val position = linearLayoutManager.findLastVisibleItemPosition()
            val view = linearLayoutManager.findViewByPosition(position)
            Log.d(TAG, "getScrollXDistance: position = $position")
            return if (view!!.right > screenWidth) {
                screenWidth
            } else view.right
        }
    var duration: Long = 0
    /**
     * Negative pixel shift added to every row's top so rows can be stepped upward; it is always
     * -40dp times verticalScrollIndex.
     */
    var verticalOffset: Int = 0
    /**
     * Number of rows scrolled up, kept between 0 and bubble count minus 3 by ACTION_MOVE.
     */
    var verticalScrollIndex: Int = 0
    /**
     * Allows one vertical row step per gesture; cleared after a step and set again on ACTION_UP.
     */
    var verticalScrollAllowed: Boolean = true

    /**
     * Callers clear every bubble first and then set inControl on exactly one, so at most one
     * bubble is in control.
     */
    fun clearControl() {
        for (i in bubbleHandleViews.indices) {
            bubbleHandleViews[i].inControl = false
        }

    }

    /**
     * Gives every bubble a 120x40 dp size with its title and icon, then repeats the size and title
     * for the controlling bubble without resetting its icon. The 40 dp height is what onLayout and
     * the touch code multiply by the row index. textView and imageView are the ones found in
     * addAudioBubble.
     */
    fun resetBubbleViews() {
        if (bubbleHandleViews.size > 0) {
            for (i in bubbleHandleViews.indices) {
                val bubbleHandleView = bubbleHandleViews[i]
                val layoutParams = bubbleHandleView.layoutParams
                layoutParams.width = DensityUtils.dpToPx(120)
                layoutParams.height = DensityUtils.dpToPx(40)
                bubbleHandleView.layoutParams = layoutParams
                bubbleHandleView.textView!!.visibility = View.VISIBLE
                bubbleHandleView.textView!!.text = bubbleHandleView.audioInfo.title
                bubbleHandleView.imageView!!.visibility = View.VISIBLE
                bubbleHandleView.imageView!!.setImageResource(R.drawable.new_audio_bubble_icon)


            }
            controllingBubbleHandleView!!.apply {
                val layoutParams = this.layoutParams
                layoutParams.width = DensityUtils.dpToPx(120)
                layoutParams.height = DensityUtils.dpToPx(40)
                this.layoutParams = layoutParams
                textView!!.visibility = View.VISIBLE
                textView!!.text = this.audioInfo.title
                imageView!!.visibility = View.VISIBLE

            }
        }

    }

    /**
     * Walks indices from last to first and asks the fragment to remove each clip whose bubble's
     * left edge lies past endPosition; going backwards keeps the lower indices valid if the
     * removal shrinks this list.
     */
    fun checkBubblesOverEnd() {
        for (i in bubbleHandleViews.indices.reversed()) {
            if (bubbleHandleViews[i].scrollLeft > endPosition) {
                (progressListener as AudioManagerFragment).removeAudio(bubbleHandleViews[i].audioInfo)
            }

        }
        requestLayout()
        invalidate()
    }

    /**
     * Runs after every horizontal scroll: it records the scroll, seeks the player if the user is
     * scrolling, resizes the panel, and moves bubbles so they stay pinned to the timeline.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        // While INVISIBLE the scroll is not recorded, so scrolledX and the bubble positions do not
        // follow it.
        if (visibility == View.INVISIBLE) {
            return
        }
        scrolledX -= dx
        if (progressListener != null) {
            // Programmatic scrollBy while idle skips this branch, so only drags and flings seek
            // the player.
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                val scrollX = distanceBetweenRvHeadtoMiddle
                Log.d(TAG, "caculateVideoProgress: scrollX = $scrollX")
                // Converts the scroll distance to a time in proportion to duration over
                // rangeWidth; for example duration 10000 ms, rangeWidth 2000 px and scrollX 500
                // give 2500 ms.
                val timeMs = (duration * 1.0f / (rangeWidth * 1.0f) * scrollX).toLong()
                val activityHere = this.progressListener as AudioManagerFragment
                val activity = activityHere.context as New_VideoEditActivity
                val player = activity.findViewById<New_CustomPlayerControlView>(
                    R.id.player_control_view
                ).player

                // Playback is paused before seeking so the player does not run ahead while the
                // timeline moves under the finger.
                player.playWhenReady = false
                (activityHere.context as New_VideoEditActivity).findViewById<New_CustomPlayerControlView>(
                        R.id.player_control_view
                )
                    .seekToPosition(timeMs)

            }
        }
        val layoutParams = scrollPanelView!!.layoutParams
        layoutParams.width = scrollPanelRight - scrollPanelLeft
        scrollPanelView!!.layoutParams = layoutParams
        // Equals -dx: a 30 px forward scroll lowers scrolledX and the head by 30, so every
        // bubble's edges move 30 px left on screen.
        val scroll = headPosition - lastHeadPosition
        lastHeadPosition = headPosition
        endPosition
        // During edge auto-scroll the bubble in control is left where it is, because
        // onScrollPlanMove keeps it under the finger, and the panel is not shifted here either.
        if (isAutoScrolling) {
            var i = 0
            while (i < bubbleHandleViews.size) {
                val bubbleHandleView = bubbleHandleViews[i]
                if (bubbleHandleView.inControl) {

                } else {
                    bubbleHandleView.scrollLeft = bubbleHandleView.scrollLeft + scroll
                    bubbleHandleView.scrollRight = bubbleHandleView.scrollRight + scroll

                }
                i++
            }
            lastHeadPosition = headPosition
            endPosition
            requestLayout()

        } else {
            // Outside auto-scroll, every bubble and the panel move with the content.
            for (i in bubbleHandleViews.indices) {
                val bubbleHandleView = bubbleHandleViews[i]
                bubbleHandleView.scrollLeft = bubbleHandleView.scrollLeft + scroll
                bubbleHandleView.scrollRight = bubbleHandleView.scrollRight + scroll
            }
            scrollPanelLeft += scroll
            scrollPanelRight += scroll
            endPosition
            requestLayout()
        }

    }

    override fun awakenScrollBars(startDelay: Int, invalidate: Boolean): Boolean {
        return super.awakenScrollBars(startDelay, invalidate)
    }

    /**
     * Any exception thrown while drawing children is caught and dropped, so the frame still
     * completes.
     */
    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
        }

    }

    /**
     * At rest this is the screen centre; with a 1080 px screen and scrolledX -300 it is 240.
     */
    val headPosition: Int
        get() = screenWidth / 2 + scrolledX

    /**
     * The panel and handles are drawn first and the bubbles after them, so the bubbles appear
     * above the panel; RecyclerView's own drawing follows.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            if (layoutSlider) {
                drawChild(canvas, scrollPanelView, drawingTime)
                drawChild(canvas, leftHandleView, drawingTime)
                drawChild(canvas, rightHandleView, drawingTime)
            }
            drawBubbles(canvas)
            super.onDraw(canvas)
        } catch (e: Exception) {
        }

    }

    /** Lays out and draws the tracks again. */
    fun refresh() {
        requestLayout()
        invalidate()
    }

    /**
     * Sets scrolledX directly, so the head moves to screenWidth / 2 + position without shifting
     * any bubble.
     */
    fun setHeadPosition(position: Int) {
        scrolledX = position
    }

    fun setProgressRecyclerViewListener(listener: ProgressListener) {
        progressListener = listener
    }

    /**
     * Must hold at least one colour string before addAudioBubble, which indexes it with
     * colorIndex.
     */
    var bubbleColors: MutableList<String> = ArrayList()
    val colorList get() = bubbleColors
    /**
     * Index of the next palette colour; it wraps to 0 after the last entry.
     */
    var colorIndex = 0
    /**
     * Extra downward offset added to the panel's and handles' top in onLayout.
     */
    var panelTopOffset: Int = DensityUtils.dpToPx(context, 40.0f)
    /**
     * Read once at construction; headPosition and the edge auto-scroll zones use it.
     */
    var screenWidth = context.resources.displayMetrics.widthPixels


    /**
     * List order is row order: index i is laid out on row i, the last bubble is drawn last and is
     * hit-tested first on ACTION_DOWN.
     */
    val bubbleHandleViews: MutableList<New_AudioHandleView> = ArrayList()

    fun setRangeWidth(width: Int) {
        rangeWidth = width
    }

    fun getmDuration(): Long {
        return duration
    }

    fun setmDuration(duration: Long) {
        this.duration = duration
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(event)
    }

    var TAG: String = this.javaClass.name

    /**
     * Places the panel and handles on the controlling bubble's row, then lays out each bubble at
     * its own row and left edge, saves their edges to preferences and records the hit rectangles
     * used by touch handling.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        Log.d(TAG, "onLayout: mScrollPanelLeft = $scrollPanelLeft")
        Log.d(TAG, "onLayout: mScrollPanelRight = $scrollPanelRight")
        if (controllingBubbleHandleView != null) {
            Log.d(TAG, "onLayout: mScrollPanelRight2" + controllingBubbleHandleView?.scrollRight)
        }
        Log.d(
            TAG,
            "onLayout: mScrollPanelView.getMeasuredWidth()= " + scrollPanelView!!.measuredWidth
        )
        Log.d(TAG, "onLayout: layoutSlider = $layoutSlider")
        if (layoutSlider) {
            val controllingBubbleHandle =
                bubbleHandleViews.lastIndexOf(controllingBubbleHandleView!!)
            // Example: with 40 dp rows, no vertical offset and the controller on row 2, the
            // panel's top is 80 dp plus panelTopOffset.
            val top = controllingBubbleHandle * (controllingBubbleHandleView!!.measuredHeight) + (verticalOffset)
            scrollPanelView!!.layout(
                scrollPanelLeft,
                top + panelTopOffset,
                scrollPanelRight,
                top + panelTopOffset + scrollPanelView!!.measuredHeight
            )
            leftHandleView!!.layout(
                scrollPanelLeft - leftHandleView!!.measuredWidth,
                top + panelTopOffset,
                scrollPanelLeft,
                top + panelTopOffset + leftHandleView!!.measuredHeight
            )
            rightHandleView!!.layout(
                scrollPanelRight,
                top + panelTopOffset,
                scrollPanelRight + rightHandleView!!.measuredWidth,
                top + panelTopOffset + rightHandleView!!.measuredHeight
            )
        }
        for (i in bubbleHandleViews.indices) {
            val bubbleHandleView = bubbleHandleViews[i]
            Log.d(
                TAG,
                "layoutBubbbleHandleView: bubbleHandleView.getScrollLeft() = ${bubbleHandleView.scrollLeft}"
            )
            Log.d(TAG, "layoutBubbbleHandleView: mScrollPanelLeft = $scrollPanelLeft")
            Log.d(
                TAG,
                "layoutBubbbleHandleView: bubbleHandleView.RIGHT = ${bubbleHandleView.scrollLeft + bubbleHandleView.measuredWidth}"
            )

            // Each row band runs from bubbleTop + 2dp + i * height to bubbleTop - 2dp + (i + 1) *
            // height, shifted by verticalOffset; drawBubbles and the touch code use the same
            // formula. The child's width is its measured width, not scrollRight - scrollLeft.
            bubbleHandleView.layout(
                bubbleHandleView.scrollLeft,
                bubbleHandleView.bubbleTop + DensityUtils.dpToPx(2f) + i * (bubbleHandleView.measuredHeight) + (verticalOffset),
                bubbleHandleView.scrollLeft + bubbleHandleView.measuredWidth,
                bubbleHandleView.bubbleTop - DensityUtils.dpToPx(2f) + (i + 1) * (bubbleHandleView.measuredHeight) + (verticalOffset)
            )
            // These are screen pixel positions taken from scrollLeft and scrollRight, not
            // milliseconds.
            val leftAudioTime: Int = bubbleHandleView.scrollLeft
            val rightAudioTime: Int = bubbleHandleView.scrollRight
            // Writes the bubble count and this row's start and end to the "music" preferences on
            // every layout pass, one apply per bubble.
            val sp = viewContext.getSharedPreferences("music", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putInt("music_size", bubbleHandleViews.size)
            // stored keys are numbered from 1
            editor.putInt("music_start_${i + 1}", leftAudioTime)
            editor.putInt("music_end_${i + 1}", rightAudioTime)
            editor.apply()
        }
        // The rectangles are refreshed on each layout pass; ACTION_DOWN tests against them to set
        // the inScrollPlanRect and handle flags.
        scrollPanelView!!.getHitRect(scrollPanelRect)
        leftHandleView!!.getHitRect(leftHandleRect)
        rightHandleView!!.getHitRect(rightHandleRect)
    }

    /**
     * For each row, fills a rectangle from scrollLeft to scrollRight in the bubble's backColor, so
     * the coloured bar spans the clip, then draws the bubble view over it. An exception on one
     * bubble is dropped and the loop goes on to the next.
     */
    fun drawBubbles(canvas: Canvas) {
        for (i in bubbleHandleViews.indices) {
            try {
                val bubbleHandleView = bubbleHandleViews[i]
                val bubbleRect = Rect(
                    bubbleHandleView.scrollLeft,
                    bubbleHandleView.bubbleTop + DensityUtils.dpToPx(2f) + i * (bubbleHandleView.measuredHeight) + (verticalOffset),
                    bubbleHandleView.scrollRight,
                    bubbleHandleView.bubbleTop - DensityUtils.dpToPx(2f) + (i + 1) * (bubbleHandleView.measuredHeight) + (verticalOffset)

                )
                val paint = Paint()
                paint.setColor(bubbleHandleView.backColor)
                canvas.drawRect(bubbleRect, paint)
                drawChild(canvas, bubbleHandleView, drawingTime)

            } catch (e: Exception) {
            }

        }
    }


    /**
     * The panel's width is set to scrollPanelRight - scrollPanelLeft before it is measured, so its
     * measuredWidth matches the controlled clip; onScrollPlanMove rebuilds the right edge from
     * that width.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        /*measure itself*/
        super.onMeasure(widthSpec, heightSpec)
        val layoutParams = scrollPanelView!!.layoutParams
        layoutParams.width = scrollPanelRight - scrollPanelLeft
        scrollPanelView!!.layoutParams = layoutParams
        /*measure views*/
        measureChild(scrollPanelView, widthSpec, heightSpec)
        measureChild(leftHandleView, widthSpec, heightSpec)
        measureChild(rightHandleView, widthSpec, heightSpec)
        /*measure bubble views*/
        for (i in bubbleHandleViews.indices) {
            measureChild(bubbleHandleViews[i], widthSpec, heightSpec)
        }
    }

    /**
     * Inverse of timeToPx: pixels past the head, divided by dpToPx(20), times 1000. With
     * dpToPx(20) = 60 and head 540, x 720 gives 3000 ms; positions left of the head give negative
     * times, and the result is truncated toward zero.
     */
    fun pxToTime(positionPx: Int): Int {
        Log.d(TAG, "caculateTimeAtCertainPx: positionPx = $positionPx")
        val time: Int = ((positionPx - headPosition).toFloat() / DensityUtils.dpToPx(20) * 1000f).toInt()
        Log.d(TAG, "caculateTimeAtCertainPx: time = $time")
        return time
    }

    /**
     * Set true when the panel is shown and false when a tap hides it.
     */
    var notifyOnScroll: Boolean = true

    var downX: Float = 0f
    var downY: Float = 0f
    /**
     * Panel edges captured at ACTION_DOWN; onScrollPlanMove adds the total finger offset to these,
     * not to the current edges, so repeated moves do not accumulate.
     */
    var downScrollPanelLeft: Int = 0
    var downScrollPanelRight: Int = 0
    /**
     * Default panel span of 40dp to 180dp until a bubble takes control.
     */
    var scrollPanelLeft: Int = DensityUtils.dpToPx(40)
    var scrollPanelRight: Int = DensityUtils.dpToPx(180)
    var scrolledX: Int = 0
    /**
     * Results of the ACTION_DOWN hit tests against the panel and handle rectangles; all false when
     * the panel is hidden.
     */
    var inScrollPlanRect: Boolean = false
    var inLeftHandleRect: Boolean = false
    var inRightHandleRect: Boolean = false

    /**
     * Message 2, posted 400 ms after a down inside the panel, marks a long press and vibrates for
     * 15 ms; ACTION_UP or more than 7 dp of horizontal movement removes it first. Other message
     * codes do nothing.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    Log.d(TAG, "handleMessage: 123")
                    isLongPress = true
                    AppUtils.vibrate2(context as New_VideoEditActivity, 15L)
                }
                3 -> {
                }
                else -> {
                }
            }
        }
    }

    override fun onScrollStateChanged(state: Int) {

    }

    /**
     * Finds the first bubble whose audioInfo equals the given clip, makes it the only one in
     * control, snaps the panel to it and moves it to the end of the list. That move changes its
     * row to the last one and makes it the first hit-tested. With no match nothing changes.
     */
    fun setCertainAudioBubbleHandleInControl(audioInfo: ClipInfo) {
        for (i in bubbleHandleViews.indices) {
            val bubbleHandleView = bubbleHandleViews[i]
            if (bubbleHandleView.audioInfo == audioInfo) {
                clearControl()
                bubbleHandleView.inControl = true
                bubbleHandleView.inRect = false
                controllingBubbleHandleView = bubbleHandleView
                scrollPanelLeft = bubbleHandleView.scrollLeft
                scrollPanelRight = bubbleHandleView.scrollRight

                bubbleHandleViews.remove(bubbleHandleView)
                bubbleHandleViews.add(bubbleHandleView)
                layoutSlider = true
                requestLayout()
                invalidate()
                break
            }
        }
    }

    /**
     * Returns false from ACTION_MOVE while a bubble, the panel or a handle is being handled, which
     * keeps RecyclerView from scrolling; every other path falls through to super.onTouchEvent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val s_x = event.x
        val s_y = event.y

        val action = event.action

        when (action) {

            MotionEvent.ACTION_DOWN -> {
                isLongPress = false

                downX = event.x
                downY = event.y

                if (layoutSlider) {
                    inScrollPlanRect = scrollPanelRect.contains(downX.toInt(), downY.toInt())
                    inLeftHandleRect = leftHandleRect.contains(downX.toInt(), downY.toInt())
                    inRightHandleRect = rightHandleRect.contains(downX.toInt(), downY.toInt())
                } else {
                    inScrollPlanRect = false
                    inLeftHandleRect = false
                    inRightHandleRect = false
                }

                // Scans from the last row so the topmost bubble wins; only a bubble already in
                // control is captured, and its inRect flag is what ACTION_MOVE checks to start a
                // drag.
                var i = bubbleHandleViews.size - 1
                while (i >= 0) {
                    val bubbleHandleView = bubbleHandleViews[i]
                    val newBuble = Rect()
                    newBuble.top =
                        bubbleHandleView.bubbleTop + DensityUtils.dpToPx(2f) + i * (bubbleHandleView.measuredHeight) + (verticalOffset)
                    newBuble.left = bubbleHandleView.scrollLeft
                    newBuble.bottom =
                        bubbleHandleView.bubbleTop - DensityUtils.dpToPx(2f) + (i + 1) * (bubbleHandleView.measuredHeight) + (verticalOffset)
                    newBuble.right = bubbleHandleView.scrollRight
                    currentBubbleRect = newBuble


                    Log.d(
                        TAG,
                        "onBubbleHandleDown: currentBubbleHandleRect.contains((int) downX, (int) downY) = " + currentBubbleRect.contains(
                            downX.toInt(),
                            downY.toInt()
                        )
                    )

                    if (currentBubbleRect.contains(downX.toInt(), downY.toInt())) {
                        if (bubbleHandleView.inControl) {
                            bubbleHandleView.inRect = true
                            controllingBubbleHandleView = bubbleHandleView
                            scrollPanelLeft = controllingBubbleHandleView!!.scrollLeft
                            scrollPanelRight = controllingBubbleHandleView!!.scrollRight
                            break
                        }

                    }
                    i--
                }
                // Captured after the scan so drag offsets are relative to where the captured
                // controller was at the down.
                downScrollPanelLeft = scrollPanelLeft
                downScrollPanelRight = scrollPanelRight
                val scrollPanelWidth = scrollPanelView!!.measuredWidth
                // A down inside the panel starts the 400 ms long-press timer and keeps a copy of
                // the event.
                if (inScrollPlanRect) {
                    handler.removeMessages(2)
                    handler.sendEmptyMessageDelayed(2, 400)
                    val oldDown: MotionEvent? = lastUpEvent
                    if (oldDown != null && lastDownEvent != null) {
                        if ((event.eventTime - oldDown.eventTime) <= 200) {
                            oldDown.x
                            event.x
                            oldDown.y
                            event.y
                        }
                    }
                    lastDownEvent = MotionEvent.obtain(event)

                }


            }
            MotionEvent.ACTION_MOVE -> {
                // A mostly vertical move (under 5 dp sideways, over 5 dp up or down) steps the
                // rows, only when more than 3 bubbles exist. With 5 bubbles, verticalScrollIndex
                // stays within 0..2, so the offset is 0, -40dp or -80dp.
                if (bubbleHandleViews.size > 3 && abs(downX - event.x) < DensityUtils.dpToPx(5) && abs(
                        downY - event.y
                    ) > DensityUtils.dpToPx(5)
                ) {

                    if (verticalScrollAllowed) {
                        var limit = bubbleHandleViews.size
                        // Dragging down moves back toward row 0; dragging up advances until the
                        // last three rows are shown.
                        if (Math.round(event.y - downY) > 0) {
                            if (verticalScrollIndex != 0) {
                                verticalScrollIndex -= 1
                                verticalScrollAllowed = false
                                verticalOffset = -DensityUtils.dpToPx(40f) * verticalScrollIndex

                                this.requestLayout()
                                this.invalidate()
                            }
                        } else {
                            limit -= 3

                            if (limit != verticalScrollIndex) {
                                verticalScrollIndex += 1
                                verticalScrollAllowed = false
                                verticalOffset = -DensityUtils.dpToPx(40f) * verticalScrollIndex

                                this.requestLayout()
                                this.invalidate()

                            }


                        }
                    }


                }
                Log.d(TAG, "onTouchEvent: inScrollPlanRect = $inScrollPlanRect")
                // Any move clears the auto-scroll flag; onScrollPlanMove sets it again while the
                // finger stays in an edge zone.
                isAutoScrolling = false
                // More than 7 dp of horizontal travel cancels the pending long press.
                if (abs(DensityUtils.pxToDp(context, event.x - downX)) > 7) {
                    handler.removeMessages(2)
                }
                Log.d(TAG, "onTouchEvent: isLongPress = $isLongPress")
                for (i in bubbleHandleViews.indices) {
                    Log.d(TAG, "onTouchEvent: i = $i")
                    Log.d(
                        TAG,
                        "onTouchEvent: mBubbleHandleList.get(i).isInControl() = " + bubbleHandleViews[i].inControl
                    )
                    Log.d(
                        TAG,
                        "onTouchEvent: mBubbleHandleList.get(i).isInRect() = " + bubbleHandleViews[i].inRect
                    )

                    // A drag that began on the in-control bubble moves it.
                    if (bubbleHandleViews[i].inControl && bubbleHandleViews[i].inRect) {
                        onScrollPlanMove(event)
                        return false

                    }
                }


                // A drag from inside the panel moves it only after the long-press message has
                // fired.
                if (inScrollPlanRect && isLongPress) {
                    onScrollPlanMove(event)
                    return false
                }

                // A move that began on a handle is consumed without dragging anything, so the
                // timeline does not scroll.
                if (inLeftHandleRect || inRightHandleRect) {
                    return false
                }

            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancelling stops both auto-scroll runnables, as ACTION_UP does.
                isAutoScrolling = false
                removeCallbacks(scrollLeftRunnable)
                removeCallbacks(scrollRightRunnable)
            }
            MotionEvent.ACTION_UP -> {
                verticalScrollAllowed = true
                isLongPress = false
                isAutoScrolling = false

                lastUpEvent = MotionEvent.obtain(event)
                removeCallbacks(scrollLeftRunnable)
                removeCallbacks(scrollRightRunnable)

                Log.d(TAG, "onTouchEvent: up ")



                handler.removeMessages(2)
                isLongPress = false

                // A tap is an up within 2 dp of the down horizontally; every bubble whose row band
                // contains both the down and the up point is pushed, and the pop takes the highest
                // index, the topmost one.
                if (abs(downX - event.x) < DensityUtils.dpToPx(2)) {
                    bubbleStack.clear()
                    for (i in bubbleHandleViews.indices) {
                        val bubbleHandleView = bubbleHandleViews[i]

                        bubbleHandleView.inRect = false

                        val bubbleHandleRect = Rect() /*get rect*/
                        bubbleHandleRect.top =
                            bubbleHandleView.bubbleTop + DensityUtils.dpToPx(2f) + i * (bubbleHandleView.measuredHeight) + (verticalOffset)
                        bubbleHandleRect.left = bubbleHandleView.scrollLeft
                        bubbleHandleRect.bottom =
                            bubbleHandleView.bubbleTop - DensityUtils.dpToPx(2f) + (i + 1) * (bubbleHandleView.measuredHeight) + (verticalOffset)
                        bubbleHandleRect.right = bubbleHandleView.scrollRight

                        currentBubbleRect = bubbleHandleRect
                        if (currentBubbleRect.contains(
                                event.x.toInt(),
                                event.y.toInt()
                            ) && currentBubbleRect.contains(downX.toInt(), downY.toInt())
                        ) {
                            bubbleStack.push(bubbleHandleView)
                        }
                    }
                    // Makes the tapped bubble the sole controller and informs the fragment. The
                    // panel is shown if hidden, hidden if the tap began inside the panel, and
                    // otherwise kept shown for the newly chosen bubble.
                    if (bubbleStack.size > 0) {
                        val bubbleHandleView = bubbleStack.pop()
                        clearControl()
                        bubbleHandleView.inControl = true
                        bubbleHandleView.inRect = false
                        controllingBubbleHandleView = bubbleHandleView
                        scrollPanelLeft = bubbleHandleView.scrollLeft
                        scrollPanelRight = bubbleHandleView.scrollRight

                        val audioFragment = (this.progressListener as AudioManagerFragment)

                        // Throws NullPointerException if any entry in the fragment's list is null,
                        // before the selection is handed over.
                        for (info: ClipInfo in AudioManagerFragment.audioInfos) {
                            Objects.requireNonNull(info)
                        }
                        audioFragment.selectedAudio = bubbleHandleView.audioInfo

                        audioFragment.updateMusicButtons()


                        if (!layoutSlider) {
                            layoutSlider = true
                            (this.progressListener as AudioManagerFragment).setMusicButtonsEnabled(
                                true
                            )
                            notifyOnScroll = true
                        } else if (scrollPanelRect.contains(downX.toInt(), downY.toInt())) {
                            layoutSlider = false;
                            (this.progressListener as AudioManagerFragment).setMusicButtonsEnabled(
                                false
                            )
                            notifyOnScroll = false;
                        } else {
                            layoutSlider = true;
                        }

                        resetBubbleViews();
                    }
                }
                // inRect is cleared for all bubbles, so the next drag needs a fresh down on the
                // controller.
                for (i in bubbleHandleViews.indices) {
                    val bubbleHandleView = bubbleHandleViews[i];
                    bubbleHandleView.inRect = false;
                }
                requestLayout();
                invalidate();

            }
        }

        return super.onTouchEvent(event);

    }

    var isLongPress = false

    /**
     * True while a drag sits in an edge zone; onScrolled then leaves the controlled bubble and the
     * panel in place.
     */
    var isAutoScrolling = false


    /**
     * Hit rectangles reused between events; the panel and handle ones are filled in onLayout, and
     * currentBubbleRect holds the last row tested.
     */
    var currentBubbleRect: Rect
    var scrollPanelRect: Rect
    var leftHandleRect: Rect
    var rightHandleRect: Rect
    var bubbleStack: Stack<New_AudioHandleView>


    init {
        bubbleStack = Stack()
        scrollPanelRect = Rect()
        leftHandleRect = Rect()
        rightHandleRect = Rect()
        currentBubbleRect = Rect()
    }

    /**
     * Moves the panel and the controlled bubble by the finger's offset since the down, starts
     * auto-scroll near the screen edges, clamps the panel to the timeline, then writes the new
     * start and end times into the clip and updates the audio players.
     */
    fun onScrollPlanMove(event: MotionEvent) {

        // Both runnables are removed first so at most one is pending; staying in an edge zone
        // re-posts it at once on every move.
        removeCallbacks(scrollRightRunnable)
        removeCallbacks(scrollLeftRunnable)


        val offsetX: Float = (event.x - downX)
        val preScrollPanelLeft: Int = 0
        Log.d(TAG, "onScrollPlanMove: mScrollPanelLeft = $scrollPanelLeft")
        Log.d(TAG, "onScrollPlanMove: preScrollPanelLeft = $preScrollPanelLeft")
        Log.d(TAG, "onScrollPlanMove: downScrollPanelLeft = $downScrollPanelLeft")
        Log.d(TAG, "onScrollPlanMove: offsetX = $offsetX")
        scrollPanelLeft = (downScrollPanelLeft + offsetX).toInt()
        scrollPanelRight = (downScrollPanelRight + offsetX).toInt()

        // With a 1080 px screen the right zone starts at 945 px and the left zone ends at 135 px.
        val rightScrollThreshold: Float = screenWidth * 0.875f

        if (event.x >= rightScrollThreshold) {
            isAutoScrolling = true
            // Past the end while moving right, the panel is clamped to the end instead of
            // auto-scrolling further.
            if (scrollPanelLeft > endPosition && !(offsetX <= 0)) {
                scrollPanelLeft = endPosition
                scrollPanelRight = scrollPanelLeft + scrollPanelView!!.measuredWidth
            } else {
                postDelayed(scrollRightRunnable, 0)
            }
        }

        val leftScrollThreshold: Float = screenWidth * 0.125f

        if (event.x <= leftScrollThreshold) {
            isAutoScrolling = true
            // When the timeline's start is on screen, the panel is clamped to it; otherwise the
            // left runnable scrolls back toward it.
            if (headPosition > 0) {
                if (scrollPanelLeft < headPosition) {
                    scrollPanelLeft = headPosition
                    scrollPanelRight = scrollPanelLeft + scrollPanelView!!.measuredWidth
                }
            } else {
                postDelayed(scrollLeftRunnable, 0)
            }
        }

        // Only the left edge is clamped, to the range headPosition..endPosition; the right edge is
        // rebuilt from measuredWidth. Example: end 2540 and left 2600 moving right give left 2540
        // and right 2540 + width.
        if (scrollPanelLeft > endPosition && offsetX > 0) {
            scrollPanelLeft = endPosition
            scrollPanelRight = scrollPanelLeft + scrollPanelView!!.measuredWidth
        }

        if (scrollPanelLeft < headPosition && offsetX < 0) {
            scrollPanelLeft = headPosition
            scrollPanelRight = scrollPanelLeft + scrollPanelView!!.measuredWidth
        }

        if (controllingBubbleHandleView != null) {
            controllingBubbleHandleView!!.scrollLeft = scrollPanelLeft
            controllingBubbleHandleView!!.scrollRight = scrollPanelRight
        }

        if (progressListener != null) {
            val controllingBubbleHandleView: New_AudioHandleView? = this.controllingBubbleHandleView
            // Times come from the panel edges measured from the head, so they are milliseconds
            // from the start of the timeline.
            val startTime: Int = pxToTime(scrollPanelLeft)
            val endTime: Int = pxToTime(scrollPanelRight)
            val duration: Long = this.duration
            val fragment = progressListener as AudioManagerFragment

            controllingBubbleHandleView?.audioInfo?.sourceWidth = startTime

            // clippedEndTime is capped at duration while totalEndTime keeps the full value; with
            // duration 10000 and endTime 10500 they become 10000 and 10500.
            if (endTime >= duration) {
                controllingBubbleHandleView?.audioInfo?.clippedEndTime = duration.toInt()
            } else {
                controllingBubbleHandleView?.audioInfo?.clippedEndTime = endTime
            }

            controllingBubbleHandleView?.audioInfo?.totalEndTime = endTime

            val controlview: New_CustomPlayerControlView =
                (fragment.context as New_VideoEditActivity).findViewById(R.id.player_control_view)
            // The audio players are resynchronised at the player's current position after the
            // clip's times change.
            fragment.updateAudioPlayers(
                controlview.totalCurrentPosition.toInt()
            )


        }
        this.requestLayout()
        invalidate()
    }

    /**
     * Milliseconds to screen x: with dpToPx(20) = 60 and head 540, 3000 ms gives 3000 / 1000 * 60
     * + 540 = 720.
     */
    fun timeToPx(time: Int): Int {
        Log.d(TAG, "caculatePxAtCertainTime: time = $time")
        Log.d(TAG, "caculatePxAtCertainTime: getHeadPosition = $headPosition")

        val positionPx: Int = (time / 1000f * DensityUtils.dpToPx(20) + headPosition).toInt()

        Log.d(TAG, "caculatePxAtCertainTime: positionPx = $positionPx")

        return positionPx
    }

    /**
     * Converts the time to a content offset from the timeline start, not a screen x, and scrolls
     * there; 2500 ms at 60 px per second is 150 px, and with 100 px already scrolled this scrolls
     * by 50.
     */
    fun updateProgress(toPositionMs: Int, animate: Boolean, smooth: Boolean) {

        Log.d(TAG, "updateProgress: toPositionMs = $toPositionMs")
        Log.d(
            TAG,
            "updateProgress: (int)(toPositionMs/((float)DisplayUtil.dipToPx(20)) = ${(toPositionMs / DensityUtils.dpToPx(
                20
            )).toInt()}"
        )
        val nextPositionPx = (toPositionMs / 1000f * DensityUtils.dpToPx(20)).toInt()

        this.scrollToPositionPx(nextPositionPx, animate, smooth)

    }

    /**
     * Inflates a bubble for the clip, places its edges at timeToPx of the clip's start and end
     * under the current head, gives it the next palette colour, appends it as the last row, makes
     * it the controller and shows the panel. audioInfo!! throws when the clip is null.
     */
    fun addAudioBubble(clipInfo: List<ClipInfo>?, audioInfo: ClipInfo?) {
        this.audioInfoList = clipInfo
        val newAudioHandleView = LayoutInflater.from(context)
            .inflate(R.layout.new_audio_handle_layout, this, false) as New_AudioHandleView
        newAudioHandleView.audioInfo = audioInfo!!

        newAudioHandleView.startTime = audioInfo.sourceWidth.toLong()
        newAudioHandleView.endTime = audioInfo.totalEndTime.toLong()


        /*start compute start pixels*/

        newAudioHandleView.setScrollLeft(timeToPx(audioInfo.sourceWidth))

        val right: Int = (timeToPx(audioInfo.totalEndTime))
        newAudioHandleView.scrollRight = right
        newAudioHandleView.imageView = newAudioHandleView.findViewById<ImageView>(R.id.iv)
        newAudioHandleView.textView = newAudioHandleView.findViewById<TextView>(
            R.id.music_title
        )

        /*update background*/

        val backgroundDrawable = resources.getDrawable(R.drawable.multitrack_item_bg).mutate()
        val gradientDrawable = backgroundDrawable as GradientDrawable
        val backColor: Int = ColorUtils.parseColor(bubbleColors[colorIndex])
        newAudioHandleView.setBackColor(backColor)
        gradientDrawable.setColor(backColor)
        newAudioHandleView.background = gradientDrawable


        layoutSlider = true
        // Colours cycle through the palette; with three colours the indices go 0, 1, 2, 0.
        if (++colorIndex >= bubbleColors.size) {
            colorIndex = 0
        }
        bubbleHandleViews.add(newAudioHandleView)
        controllingBubbleHandleView = newAudioHandleView

        resetBubbleViews()
        notifyOnScroll = true

    }


    /**
     * Scrolls by the difference between the target offset and the current content scroll; scrollBy
     * drives onScrolled, which updates scrolledX and shifts the bubbles. Exceptions from scrollBy
     * are dropped.
     */
    fun scrollToPositionPx(toPositionPx: Int, animate: Boolean, smooth: Boolean) {
        val currentPosition = distanceBetweenRvHeadtoMiddle
        Log.d(TAG, "scrollToPositionPx: currentPosition = $currentPosition")
        Log.d(TAG, "scrollToPositionPx: toPositionPx = $toPositionPx")

        Log.d(TAG, "scrollToPositionPx: getHeadPosition = $headPosition")
        Log.d(TAG, "scrollToPositionPx: rangeWidth = $rangeWidth")
        val scrollXOffset = toPositionPx - currentPosition
        Log.d(TAG, "scrollToPositionPx: offset = $scrollXOffset")
        Log.d(TAG, "scrollToPositionPx: 20dp = ${DensityUtils.dpToPx(20)}")
        try {
            this.scrollBy(scrollXOffset, 0)
        } catch (e: Exception) {
        }


    }

    /**
     * Context used for the "music" SharedPreferences written in onLayout.
     */
    var viewContext: Context = context

    /**
     * Removing the runnables stops them reposting themselves after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(scrollLeftRunnable)
        removeCallbacks(scrollRightRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Scrolls 45 px left and reposts itself every 100 ms. It stops through removeCallbacks in
     * ACTION_UP, ACTION_CANCEL, on detach, or at the next onScrollPlanMove.
     */
    var scrollLeftRunnable: Runnable = object : Runnable {
        override fun run() {
            Log.d(TAG, "run: left")
            scrollBy(-3 * 15, 0)
            postDelayed(this, 100)
        }
    }

    /**
     * Mirror of scrollLeftRunnable that scrolls 45 px right every 100 ms; it is assigned in the
     * init block below at construction, before any touch can post it.
     */
    lateinit var scrollRightRunnable: Runnable

    init {

        scrollRightRunnable = object : Runnable {
            override fun run() {
                Log.d(TAG, "run: ")
                scrollBy(3 * 15, 0)
                postDelayed(this, 100)
            }
        }


    }


    /**
     * Has no members; every callback goes through a cast of progressListener to
     * AudioManagerFragment.
     */
    interface ProgressListener
}
