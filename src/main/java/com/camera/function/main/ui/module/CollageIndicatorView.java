package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the collage grid over the preview (flag: 1 = 1x2, 2 = 2x1, 3 = 2x2, 4 = 1x3, 5 = 3x1,
 * 6 = 3x3) and marks the cell the next shot fills (index).
 */
public class CollageIndicatorView extends View {
    public int collageFlag;
    public int index;
    public final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cell = new Paint();

    public CollageIndicatorView(Context context) {
        this(context, null);
    }

    public CollageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(0xCCFFFFFF);
        line.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        cell.setColor(0x55000000);
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        index = 0;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    /** Rows and columns of a flag. */
    public static int[] grid(int flag) {
        switch (flag) {
            case 1: return new int[]{1, 2};
            case 2: return new int[]{2, 1};
            case 3: return new int[]{2, 2};
            case 4: return new int[]{1, 3};
            case 5: return new int[]{3, 1};
            case 6: return new int[]{3, 3};
            default: return new int[]{1, 1};
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int[] g = grid(collageFlag);
        float cw = getWidth() / (float) g[1];
        float ch = getHeight() / (float) g[0];
        for (int i = 0; i < g[0] * g[1]; i++) {
            if (i >= index) {
                float x = (i % g[1]) * cw;
                float y = (i / g[1]) * ch;
                canvas.drawRect(x, y, x + cw, y + ch, cell);
            }
        }
        for (int c = 1; c < g[1]; c++) {
            canvas.drawLine(c * cw, 0, c * cw, getHeight(), line);
        }
        for (int r = 1; r < g[0]; r++) {
            canvas.drawLine(0, r * ch, getWidth(), r * ch, line);
        }
    }
}
