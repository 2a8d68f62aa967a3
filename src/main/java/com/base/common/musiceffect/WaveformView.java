/*
 * Draws the latest VisualizerHub frame as a polyline. onWaveform turns each byte into a point,
 * with even indices offset from the center line by +value and odd ones by −value, scaled by
 * WaveformConstants.scale, and onDraw joins consecutive points. onDraw ends with invalidate(), so
 * the view keeps redrawing the current points.
 */
package com.base.common.musiceffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import waveform.WaveformConstants;

public class WaveformView extends View implements VisualizerHub.WaveformListener
{
    public int pointSpacing = 5;
    public int offset = 0;
    public int centerY;
    public Paint paint = new Paint();
    public List<Point> points = new ArrayList<>();
    public WaveformView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onWaveform(byte[] waveform, float energy)
    {
        paint.setStrokeWidth(3f);
        paint.setColor(WaveformConstants.color);
        // Integer division: a width of 1080 gives 4 px per sample plus offset, so 256 samples span
        // 0 to 1020 px.
        pointSpacing = getWidth() / 256 + offset;
        centerY = getHeight() / 2;
        points.clear();
        for (int i = 0; i < waveform.length; i++)
        {
            // The first point sits on the center line; the others alternate above and below it
            if (i == 0 || i == i - 1)
                points.add(new Point(0, centerY));
            else
                points.add(new Point(i * pointSpacing, centerY  + (i%2==0?waveform[i]:-waveform[i]) * WaveformConstants.scale));
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (int i = 0; i < points.size(); i++)
        {
            if (i > 0)
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
        }

        invalidate();
    }

    /**
     * Extra spacing per sample, applied from the next onWaveform call.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }
}
