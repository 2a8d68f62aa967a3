/*
 * Paints translucent white bars over the canvas, leaving a centred window whose shape depends on
 * layoutMode. setCollageFlag stores the mode and requests a redraw; mode 0 or any unknown value
 * draws nothing.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CollageView extends View {
    public int layoutMode = 0x00000000;
    public Paint paint;
    public CollageView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int red = 255, green = 255, blue = 255, alpha = 178;
        // Packs the four channels into one int, giving white at alpha 178, about 70% opaque.
        paint.setColor((alpha << 24) | (red << 16) | (green << 8) | blue);
    }
    @Override
    public void onDraw(Canvas canvas) {
        // masks the canvas outside the centred frame of the chosen layout
        switch (layoutMode) {
            case 0x00000000:
                break;
            // Leaves a full-height strip half the canvas height wide; all divisions are integer.
            // Example on 1080x1920: the bars cover x 0 to 60 and x 1020 to 1080.
            case 0X00000001:
                canvas.drawRect(0, 0, (canvas.getWidth()-canvas.getHeight()/2)/2, canvas.getHeight(), paint);
                canvas.drawRect((canvas.getWidth()+canvas.getHeight()/2)/2, 0, canvas.getWidth(), canvas.getHeight(), paint);
                break;
            // Leaves a full-width strip, half the width tall and centred vertically.
            case 0X00000002:
                canvas.drawRect(0, 0, canvas.getWidth(), (canvas.getHeight()-canvas.getWidth()/2)/2, paint);
                canvas.drawRect(0, (canvas.getHeight()+canvas.getWidth()/2)/2, canvas.getWidth(), canvas.getHeight(), paint);
                break;
            // Leaves a square as wide as the canvas, centred vertically; mode 6 draws the same
            // bars.
            case 0X00000003:
                canvas.drawRect(0, 0, canvas.getWidth(), (canvas.getHeight()-canvas.getWidth())/2, paint);
                canvas.drawRect(0, (canvas.getHeight()+canvas.getWidth())/2, canvas.getWidth(), canvas.getHeight(), paint);
                break;
            // Like mode 1, but the strip is one third of the height wide.
            case 0X00000004:
                canvas.drawRect(0, 0, (canvas.getWidth()-canvas.getHeight()/3)/2, canvas.getHeight(), paint);
                canvas.drawRect((canvas.getWidth()+canvas.getHeight()/3)/2, 0, canvas.getWidth(), canvas.getHeight(), paint);
                break;
            case 0X00000005:
                canvas.drawRect(0, 0, canvas.getWidth(), (canvas.getHeight()-canvas.getWidth()/3)/2, paint);
                canvas.drawRect(0, (canvas.getHeight()+canvas.getWidth()/3)/2, canvas.getWidth(), canvas.getHeight(), paint);
                break;
            case 0X00000006:
                canvas.drawRect(0, 0, canvas.getWidth(), (canvas.getHeight()-canvas.getWidth())/2, paint);
                canvas.drawRect(0, (canvas.getHeight()+canvas.getWidth())/2, canvas.getWidth(), canvas.getHeight(), paint);
                break;
            default:
                break;
        }
    }
    public void setCollageFlag(int collageFlag) {
        this.layoutMode = collageFlag;
        // invalidate schedules onDraw so the new mode shows.
        invalidate();
    }
}
