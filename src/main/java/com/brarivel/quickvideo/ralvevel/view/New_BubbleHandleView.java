/*
 * Holds the state of one sticker handle: a start and end time, scroll offsets, a bubble offset and
 * touch flags, plus an optional GifStickerView. Only the two time setters have side effects: each
 * stores its value and passes it on to that sticker view when one is set. setBaseImageView must
 * therefore be called before the times for the sticker to follow them. All other members only
 * store or return public fields, and the trim bar measures instances held in its bubbleHandles
 * list.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.filter.TimeLog;

import app.crypto.DensityUtils;

import sticker.GifStickerView;

public class New_BubbleHandleView extends RelativeLayout {


    public int backColor;
    public Paint linePaint;

    public int scrollLeft =0 ;
    public int  scrollRight =0 ;
    public ImageView imageView;
    /**
     * Defaults to 40dp converted to pixels when the view is built, matching the trim bar's head
     * offset.
     */
    public int bubbleTop =DensityUtils.dpToPx(40);

    public boolean inControl = false;

    public boolean inRect;

    public String className;

    public TextView textView;


    public GifStickerView baseImageView;

    public New_BubbleHandleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Rect rect = new Rect();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // The runtime class name, used as the log tag in setStartTime.
        className = this.getClass().getName();

    }

    public long startTime ;
    public long endTime ;

    public int getBackColor() {
        return backColor;
    }

    public GifStickerView getBaseImageView() {
        return baseImageView;
    }

    public int getBubbleTop() {
        return bubbleTop;
    }

    public long getEndTime() {
        return endTime;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public int getScrollLeft() {
        return scrollLeft;
    }

    public int getScrollRight() {
        return scrollRight;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setBaseImageView(GifStickerView baseImageView) {
        this.baseImageView = baseImageView;
    }

    public void setBubbleTop(int bubbleTop) {
        this.bubbleTop = bubbleTop;
    }

    /**
     * Forwarded to the sticker view only while one is attached; a sticker view attached later does
     * not get the earlier value.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (baseImageView != null) {
            this.baseImageView.setEndTime(endTime);
        }
    }

    public void setInControl(boolean inControl) {
        this.inControl = inControl;
    }

    public void setInRect(boolean inRect) {
        this.inRect = inRect;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setScrollLeft(int scrollLeft) {
        this.scrollLeft = scrollLeft;
    }

    public void setScrollRight(int scrollRight) {
        this.scrollRight = scrollRight;
    }

    /**
     * Forwards the start to the attached sticker view, if any, then logs the new value under the
     * class name.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (baseImageView != null) {
            this.baseImageView.setStartTime(startTime);
        }
        TimeLog.logTimed("setStartTime: startTime = " ,startTime,className);
    }
}
