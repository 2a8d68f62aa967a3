/*
 * Holds the state of one audio handle: a start and end time, scroll offsets, a bubble offset and
 * touch flags, plus an optional ClipInfo that receives the time range when it changes. Only the
 * two time setters have side effects. Each stores its value and, if a clip is attached, also
 * writes it into that clip after narrowing it to int. setAudioInfo must therefore be called before
 * the times for the clip to see them. All other members only store or return public fields.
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

import media.ClipInfo;

public class New_AudioHandleView extends RelativeLayout {


    public int backColor;
    public Paint linePaint;

    public int scrollLeft =0 ;
    public int  scrollRight =0 ;
    public ImageView imageView;
    /**
     * Defaults to 40dp converted to pixels when the view is built, the same offset the trim bar
     * uses as its head position.
     */
    public int bubbleTop =DensityUtils.dpToPx(40);

    public boolean inControl = false;

    public boolean inRect;

    public String className;

    public TextView textView;


    public ClipInfo audioInfo;

    public New_AudioHandleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Rect rect = new Rect();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // The runtime class name, used as the log tag in setStartTime.
        className = this.getClass().getName();

    }

    public long startTime ;
    public long endTime ;

    public ClipInfo getAudioInfo() {
        return audioInfo;
    }

    public int getBackColor() {
        return backColor;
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

    public void setAudioInfo( ClipInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setBubbleTop(int bubbleTop) {
        this.bubbleTop = bubbleTop;
    }

    /**
     * Only calls made while audioInfo is set reach the clip; attaching a clip later does not copy
     * an earlier value. The int cast keeps only the low 32 bits of values above Integer.MAX_VALUE.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (audioInfo != null) {
            this.audioInfo.clippedEndTime = (int) endTime;
        }
    }

    public void setInControl(boolean inControl) {
        this.inControl = inControl;
    }

    public void setInEdit(boolean inEditMode) {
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
     * When a clip is attached, the value narrowed to int goes into its sourceWidth field, and the
     * new value is then logged under the class name.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (audioInfo != null) {
            this.audioInfo.sourceWidth = (int) startTime;
        }
        TimeLog.logTimed("setStartTime: startTime = " ,startTime,className);
    }
}
