/*
 * Draws a single bitmap sticker under an affine Matrix inherited from GifStickerView and lets the
 * user move, rotate and scale it by touch. setBitmap resets the matrix, derives scale limits from
 * the screen width and centres the sticker. onDraw maps the four bitmap corners through the
 * matrix, rebuilds the four corner hit rectangles and bounding measurements, then renders through
 * the animation list. onTouchEvent hit-tests against those rectangles, so it reflects the most
 * recent draw, and it changes the same matrix with translate, rotate and scale steps before
 * invalidating. The OperationListener, when set, hears taps on the top-right corner icon and every
 * touch event.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.brarivel.quickvideo.ralvevel.R;
import app.crypto.DensityUtils;
import app.util.AverageUtils;
import app.util.ScaledDistanceUtils;

import java.util.List;

public class PictureStickerView extends GifStickerView {

    /**
     * White, anti-aliased 1dp stroke used for the sticker outline drawn while inEdit.
     */
    public Paint paint;
    public Bitmap bitmap;
    public Bitmap deleteIcon;
    /**
     * flipIcon and resizeIcon are assigned the same decoded bitmap as deleteIcon in setBitmap;
     * only deleteIcon and rotateIcon are drawn.
     */
    public Bitmap flipIcon, resizeIcon, rotateIcon;

    /**
     * Each rect is rebuilt in onDraw around one mapped corner. stickerRect surrounds the top-right
     * corner, where deleteIcon is drawn, and a tap there reports onStickerClicked. deleteRect
     * surrounds the bottom-right corner, where rotateIcon is drawn, and backs isInRotateZone.
     * flipRect surrounds the top-left corner, and a tap there turns the sticker 90 degrees.
     * rotateRect surrounds the bottom-left corner, and a tap there is consumed with no effect.
     */
    public Rect stickerRect = new Rect();
    public Rect deleteRect = new Rect();
    public Rect flipRect = new Rect();
    public Rect rotateRect = new Rect();
    public int resizeIconWidth;
    public int resizeIconHeight;
    /**
     * Previous first-finger position during a drag; each move translates by the difference from
     * it.
     */
    public float lastX;
    public float lastY;


    public int deleteIconWidth;
    public int deleteIconHeight;

    public int rotateIconWidth;
    public int rotateIconHeight;
    public int flipIconWidth;
    public int flipIconHeight;



    public OperationListener operationListener;
    /**
     * Half the bitmap's diagonal in bitmap pixels, set in setBitmap. One-finger resizing divides
     * the finger's distance from mid by it and compares the result with minScale and maxScale.
     */
    public double halfDiagonalLength;
    /**
     * Angle baseline in degrees, shared by the one-finger and two-finger paths. Each move rotates
     * by the change from it and then stores the new angle; a tap on flipRect adds 90.
     */
    public float lastRotateDegree;
    public float lastLength;
    /**
     * Starting values only; setBitmap recomputes both from the screen width and the bitmap's
     * longer side.
     */
    public float minScale = 0.5f;
    public float maxScale = 1.2f;

    /**
     * Pivot for one-finger rotate and scale: halfway between the mapped top-left corner and the
     * finger, set when the gesture starts.
     */
    public PointF mid = new PointF();

    /**
     * Width in pixels read once from display metrics. setBitmap uses it both for the scale limits
     * and to place the sticker centre at (screenWidth/2, screenWidth/2).
     */
    public int screenWidth;
    public boolean firstLoad = true;

    public PictureStickerView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(1));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Stores the playback time that onDraw hands to the animations, then requests a redraw.
     */
    @Override
    public void setDrawTime(long ms) {
        this.drawTime = ms;
        invalidate();
    }

    @Override
    public Bitmap getBitmap(){
        return bitmap;
    }

    @Override
    public List<Bitmap> getBitmapList(){
        return bitmaps;
    }

    @Override
    public float[] getCenterCoord(){
        return centerCoord;
    }

    /**
     * Renders the first frame of bitmaps through the current matrix, with filtering, into a new
     * bitmap. Returns null when that frame is null or recycled, when the list is empty (get(0)
     * throws and is caught), or when creation runs out of memory.
     */
    @Override
    public Bitmap getMatrixBitmap(){
        Bitmap transformed = null;
        try{
            if(bitmaps.get(0) != null && !bitmaps.get(0).isRecycled())
                transformed = Bitmap.createBitmap(bitmaps.get(0),0,0,bitmaps.get(0).getWidth(),bitmaps.get(0).getHeight(),matrix,true);
        }
        catch (Exception | OutOfMemoryError e){ }
        return transformed;
    }

    @Override
    public float getPosX(){return posX;}

    @Override
    public float getPosY(){return posY;}

   /**
    * Recycles the single bitmap, then every not-yet-recycled frame in bitmaps. The list entries
    * stay in place, and any exception ends the loop silently.
    */
   @Override
   public void clear(){
       try{
           if (bitmap != null && !bitmap.isRecycled())
           {
               bitmap.recycle();
               bitmap = null;
           }
           for(int i = 0; i < bitmaps.size(); i++){
               if(!bitmaps.get(i).isRecycled()){
                   bitmaps.get(i).recycle();
               }
           }
       }
       catch (Exception e){ }
    }

    // Compares the quad's area with the summed areas of the four triangles formed with the point
    public final boolean isPointInQuad(float[] tempX, float[] tempY, float px, float py) {

        // b1 to b4 are the four side lengths, in the corner order the caller supplies (TL, TR, BR,
        // BL); a1 to a4 are the point's distances to those corners.
        double b1 = Math.hypot(tempX[0] - tempX[1], tempY[0] - tempY[1]);
        double b2 = Math.hypot(tempX[1] - tempX[2], tempY[1] - tempY[2]);
        double b3 = Math.hypot(tempX[3] - tempX[2], tempY[3] - tempY[2]);
        double b4 = Math.hypot(tempX[0] - tempX[3], tempY[0] - tempY[3]);
        double a1 = Math.hypot(px - tempX[0], py - tempY[0]);
        double a2 = Math.hypot(px - tempX[1], py - tempY[1]);
        double a3 = Math.hypot(px - tempX[2], py - tempY[2]);
        double a4 = Math.hypot(px - tempX[3], py - tempY[3]);
        // Each side and its two corner distances go to AverageUtils.average, and the result serves
        // as the semiperimeter in the Heron's-formula terms that follow.
        double s1 = AverageUtils.average(b1, a1, a2, 2);
        double s2 = AverageUtils.average(b2, a2, a3, 2);
        double s3 = AverageUtils.average(b3, a3, a4, 2);
        double s4 = AverageUtils.average(b4, a4, a1, 2);
        double areaAPVD = Math.sqrt(s1 * (s1 - b1) * (s1 - a1) * (s1 - a2));
        double areaPBTA = Math.sqrt(s4 * (s4 - b4) * (s4 - a4) * (s4 - a1));
        double totalArea = ScaledDistanceUtils.scaledDistance(s3, a4, s3 * (s3 - b3) * (s3 - a3),
                ScaledDistanceUtils.scaledDistance(s2, a3, s2 * (s2 - b2) * (s2 - a2), areaAPVD));
        // The quad's area is taken as b1 times b2, the product of two adjacent sides. The point
        // counts as inside when the combined triangle total lies within 0.5 of it.
        return Math.abs(b1 * b2 - (areaPBTA + totalArea)) < 0.5;
    }

    /**
     * Inclusive bounds test on the first pointer only; a point on an edge counts as inside.
     */
    public final boolean isInsideRect(MotionEvent event, Rect rect){
        int x = rect.left;
        int x1 = rect.right;
        int y = rect.top;
        int y1 = rect.bottom;
        if (event.getX(0) < x)
            return false;
        if (event.getX(0) > x1)
            return false;
        if (event.getY(0) < y)
            return false;
        return !(event.getY(0) > y1);
    }

    /**
     * Same inclusive test as isInsideRect, but against deleteRect grown by 20 pixels on each side,
     * which widens the hit area around the bottom-right rotate icon.
     */
    public final boolean isInRotateZone(MotionEvent event) {
        int x = deleteRect.left - 20;
        int y = deleteRect.top - 20;
        int x1 = deleteRect.right + 20;
        int y1 = deleteRect.bottom + 20;

        if (event.getX(0) < x)
            return false;
        if (event.getX(0) > x1)
            return false;
        if (event.getY(0) < y)
            return false;
        return !(event.getY(0) > y1);
    }

    public boolean dragging;
    public boolean rotating = false;


    public boolean multiTouch = false;

    /**
     * The matrix maps bitmap point (0,0) to its translation terms, so ax, ay is the on-screen
     * top-left corner. mid becomes the point halfway between that corner and the first finger.
     */
    public final void updateMidPoint(MotionEvent event) {
        float[] mv = new float[9];
        matrix.getValues(mv);
        float ax = mv[Matrix.MSCALE_X] * 0 + mv[Matrix.MSKEW_X] * 0 + mv[Matrix.MTRANS_X];
        float ay = mv[Matrix.MSKEW_Y] * 0 + mv[Matrix.MSCALE_Y] * 0 + mv[Matrix.MTRANS_Y];
        mid.set((ax + event.getX(0)) / 2, (ay + event.getY(0)) / 2);
    }

    /**
     * Angle in degrees from the mapped top-left corner to the first finger, in the -180 to 180
     * range that atan2 gives. Callers use only the difference between two calls.
     */
    public final float getRotationAngle(MotionEvent event) {
        float[] mv = new float[9];
        matrix.getValues(mv);
        float ax = mv[Matrix.MSCALE_X] * 0 + mv[Matrix.MSKEW_X] * 0 + mv[Matrix.MTRANS_X];
        float ay = mv[Matrix.MSKEW_Y] * 0 + mv[Matrix.MSCALE_Y] * 0 + mv[Matrix.MTRANS_Y];
        double deltaX = event.getX(0) - ax;
        double deltaY = event.getY(0) - ay;
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance from the finger to mid; its ratio between successive moves is the one-finger scale
     * factor.
     */
    public final float getDistanceFromMid(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        return (float) Math.hypot(x - mid.x, y - mid.y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        // Each corner is a bitmap corner mapped through the affine matrix: x' = scaleX*x + skewX*y
        // + transX and y' = skewY*x + scaleY*y + transY. With only a translation of (10,20) and a
        // 100x50 bitmap, TR is (110,20) and BR is (110,70).
        float[] mv = new float[9];
        matrix.getValues(mv);
        float TLx = mv[Matrix.MSCALE_X] * 0 + mv[Matrix.MSKEW_X] * 0 + mv[Matrix.MTRANS_X];
        float TLy = mv[Matrix.MSKEW_Y] * 0 + mv[Matrix.MSCALE_Y] * 0 + mv[Matrix.MTRANS_Y];
        float TRx = mv[Matrix.MSCALE_X] * bitmap.getWidth() + mv[Matrix.MSKEW_X] * 0 + mv[Matrix.MTRANS_X];
        float TRy = mv[Matrix.MSKEW_Y] * bitmap.getWidth() + mv[Matrix.MSCALE_Y] * 0 + mv[Matrix.MTRANS_Y];
        float BLx = mv[Matrix.MSCALE_X] * 0 + mv[Matrix.MSKEW_X] * bitmap.getHeight() + mv[Matrix.MTRANS_X];
        float BLy = mv[Matrix.MSKEW_Y] * 0 + mv[Matrix.MSCALE_Y] * bitmap.getHeight() + mv[Matrix.MTRANS_Y];
        float BRx = mv[Matrix.MSCALE_X] * bitmap.getWidth() + mv[Matrix.MSKEW_X] * bitmap.getHeight() + mv[Matrix.MTRANS_X];
        float BRy = mv[Matrix.MSKEW_Y] * bitmap.getWidth() + mv[Matrix.MSCALE_Y] * bitmap.getHeight() + mv[Matrix.MTRANS_Y];
        // 图片上的四个顶点,从左上角开始 顺时针顺序

        //render
        canvas.save();


        // Integer division halves each icon size before centring, and the float edge is truncated
        // to int, so rect edges can sit a pixel off the mapped corner.
        stickerRect.left = (int) (TRx - deleteIconWidth / 2);
        stickerRect.right = (int) (TRx + deleteIconWidth / 2);
        stickerRect.top = (int) (TRy - deleteIconHeight / 2);
        stickerRect.bottom = (int) (TRy + deleteIconHeight / 2);


        deleteRect.left = (int) (BRx - rotateIconWidth / 2);
        deleteRect.right = (int) (BRx + rotateIconWidth / 2);
        deleteRect.top = (int) (BRy - rotateIconHeight / 2);
        deleteRect.bottom = (int) (BRy + rotateIconHeight / 2);



        flipRect.left = (int) (TLx - flipIconWidth / 2);
        flipRect.right = (int) (TLx + flipIconWidth / 2);
        flipRect.top = (int) (TLy - flipIconHeight / 2);
        flipRect.bottom = (int) (TLy + flipIconHeight / 2);


        rotateRect.left = (int) (BLx - resizeIconWidth / 2);
        rotateRect.right = (int) (BLx + resizeIconWidth / 2);
        rotateRect.top = (int) (BLy - resizeIconHeight / 2);
        rotateRect.bottom = (int) (BLy + resizeIconHeight / 2);

        // leftBottomX takes the smallest of the four icon-centre x values and leftBottomY the
        // largest centre y. Since y grows downward, this gives the bottom-left of the sticker's
        // axis-aligned bounds in screen pixels.
        leftBottomX = stickerRect.centerX();
        if (leftBottomX > deleteRect.centerX()) {
            leftBottomX = deleteRect.centerX();
        }
        if (leftBottomX > flipRect.centerX()) {
            leftBottomX = flipRect.centerX();
        }
        if (leftBottomX > rotateRect.centerX()) {
            leftBottomX = rotateRect.centerX();
        }

        leftBottomY = stickerRect.centerY();
        if (leftBottomY < deleteRect.centerY()) {
            leftBottomY = deleteRect.centerY();
        }
        if (leftBottomY < flipRect.centerY()) {
            leftBottomY = flipRect.centerY();
        }
        if (leftBottomY < rotateRect.centerY()) {
            leftBottomY = rotateRect.centerY();
        }

        // viewWidth is the on-screen length of the top edge (top-right to top-left icon centres)
        // and viewHeight that of the right edge (bottom-right to top-right). Both are measured
        // between int centres, so they follow scaling but are unchanged by rotation.
        viewWidth = (float)Math.sqrt((float) Math.abs(stickerRect.centerX() - flipRect.centerX()) * Math.abs(stickerRect.centerX() - flipRect.centerX()) + (float) Math.abs(stickerRect.centerY() - flipRect.centerY()) * Math.abs(stickerRect.centerY() - flipRect.centerY()));
        viewHeight = (float)Math.sqrt((float) Math.abs(deleteRect.centerX() - stickerRect.centerX()) * Math.abs(deleteRect.centerX() - stickerRect.centerX()) + (float) Math.abs(deleteRect.centerY() - stickerRect.centerY()) * Math.abs(deleteRect.centerY() - stickerRect.centerY()));


        // The top-left and bottom-right corners go to midpoint. The result is also the pivot for
        // two-finger rotate and scale.
        centerCoord = midpoint(TLx, TLy, BRx, BRy);
        boolean firstDrew = false, secondDrew = false;
        // Only the first two animations are tried, and entries past index 1 are skipped. The
        // second runs only when the first reports it did not draw, and an exception in either
        // leaves its flag false.
        for(int i = 0; i < animations.size(); i++){
            if(i == 0){
                try{
                    firstDrew = animations.get(i).animate(bitmap, canvas, null, matrix, centerCoord, startTime, endTime, drawTime, animDuration);
                }
                catch (Exception e){ }
            }
            else if(i == 1){
                try{
                    secondDrew = firstDrew ? false : animations.get(i).animate(bitmap, canvas, null, matrix, centerCoord, startTime, endTime, drawTime, animDuration);
                }
                catch (Exception e){ }
            }
        }
        // When neither animation drew, defaultAnimation renders the frame with a fixed duration of
        // 200.
        if(!firstDrew && !secondDrew){
            defaultAnimation.animate(bitmap, canvas, null, matrix, centerCoord, startTime, endTime, drawTime, 200);
        }
        canvas.restore();
        // Drawn outside the save/restore pair, so the outline and the two icons are unaffected by
        // canvas state the animations changed.
        if (inEdit) {
            canvas.drawLine(TLx, TLy, TRx, TRy, paint);
            canvas.drawLine(TRx, TRy, BRx, BRy, paint);
            canvas.drawLine(BLx, BLy, BRx, BRy, paint);
            canvas.drawLine(BLx, BLy, TLx, TLy, paint);
            canvas.drawBitmap(deleteIcon, null, stickerRect, null);
            canvas.drawBitmap(rotateIcon, null, deleteRect, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Shifts the sticker vertically so stickerRect.top keeps the same fraction of the view
        // height. For example, top 300 with the height going from 1000 to 1200 moves it to 360, a
        // shift of 60. When oldHeight and top are both 0, 0/0 is NaN, which casts to 0, so there
        // is no shift.
        matrix.postTranslate(0, (int) ((float) stickerRect.top / (float) oldHeight * height) - stickerRect.top);

    }

    /**
     * Distance in pixels between the first two pointers. It is 0 unless exactly two are down, so a
     * third finger turns multiTouch off on POINTER_DOWN.
     */
    public final float getFingerSpacing(MotionEvent event) {
        if (event.getPointerCount() != 2) return 0;

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // End of gesture: clears all modes and recomputes viewX and viewY, the pivot used
                // by the 90-degree turn. It also reads the rotation back from the matrix as
                // atan2(skewY, scaleX) in degrees.
                rotating = false;
                dragging = false;
                multiTouch = false;
                viewX = (flipRect.left + deleteRect.right) / 2;
                viewY = (flipRect.top + deleteRect.bottom) / 2;
                float[] rv = new float[9];
                matrix.getValues(rv);
                rotateDegree = (float) Math.toDegrees(Math.atan2(rv[Matrix.MSKEW_Y], rv[Matrix.MSCALE_X]));
                Log.e("StickerView", "leftBottomX:" + leftBottomX);
                Log.e("StickerView", "leftBottomY:" + leftBottomY);
                Log.e("StickerView", "viewWidth:" + viewWidth);
                Log.e("StickerView", "viewHeight:" + viewHeight);
                break;
            case MotionEvent.ACTION_DOWN:
                // Hit order on a first touch: the top-right icon, the padded bottom-right zone,
                // the bottom-left rect, the top-left rect, and finally the sticker body.
                if (!isInsideRect(event, stickerRect)) {
                    if (!isInRotateZone(event)) {
                        if (!isInsideRect(event, rotateRect)) {
                            if (!isInsideRect(event, flipRect)) {
                                // Body hit test on freshly mapped corners. If bitmap is null, the
                                // exception is caught and the touch counts as outside, which
                                // leaves edit mode.
                                boolean inside = false;
                                try {
                                    float[] mv = new float[9];
                                    matrix.getValues(mv);
                                    float TLx = mv[Matrix.MSCALE_X] * 0 + mv[Matrix.MSKEW_X] * 0 + mv[Matrix.MTRANS_X];
                                    float TLy = mv[Matrix.MSKEW_Y] * 0 + mv[Matrix.MSCALE_Y] * 0 + mv[Matrix.MTRANS_Y];
                                    float TRx = mv[Matrix.MSCALE_X] * bitmap.getWidth() + mv[Matrix.MSKEW_X] * 0 + mv[Matrix.MTRANS_X];
                                    float TRy = mv[Matrix.MSKEW_Y] * bitmap.getWidth() + mv[Matrix.MSCALE_Y] * 0 + mv[Matrix.MTRANS_Y];
                                    float BLx = mv[Matrix.MSCALE_X] * 0 + mv[Matrix.MSKEW_X] * bitmap.getHeight() + mv[Matrix.MTRANS_X];
                                    float BLy = mv[Matrix.MSKEW_Y] * 0 + mv[Matrix.MSCALE_Y] * bitmap.getHeight() + mv[Matrix.MTRANS_Y];
                                    float BRx = mv[Matrix.MSCALE_X] * bitmap.getWidth() + mv[Matrix.MSKEW_X] * bitmap.getHeight() + mv[Matrix.MTRANS_X];
                                    float BRy = mv[Matrix.MSKEW_Y] * bitmap.getWidth() + mv[Matrix.MSCALE_Y] * bitmap.getHeight() + mv[Matrix.MTRANS_Y];
                                    float[] bitX = new float[]{TLx, TRx, BRx, BLx};
                                    float[] bitY = new float[]{TLy, TRy, BRy, BLy};
                                    inside = isPointInQuad(bitX, bitY, event.getX(0), event.getY(0));
                                } catch (Exception e) {
                                }
                                if (!inside) {
                                    inEdit = false;
                                    dragging = false;
                                    invalidate();
                                } else {
                                    dragging = true;
                                    lastX = event.getX(0);
                                    lastY = event.getY(0);
                                    invalidate();
                                }
                            } else {
                                // The pivot lies halfway between the top-left icon's top-left edge
                                // and the bottom-right icon's bottom-right edge, so the sticker
                                // turns about the middle of that span; lastRotateDegree is bumped
                                // to match.
                                viewX = (flipRect.left + deleteRect.right) / 2;
                                viewY = (flipRect.top + deleteRect.bottom) / 2;
                                matrix.postRotate(90, viewX, viewY);
                                lastRotateDegree = lastRotateDegree + 90;
                                invalidate();
                            }
                        }
                        // Reached for a touch in the bottom-left rect, the top-left rect, or away
                        // from all corner icons. Only the padded bottom-right zone falls through
                        // to start rotating.
                        break;
                    }
                    // One-finger rotate and scale starts here, taking its angle, pivot and
                    // distance baselines from this touch.
                    rotating = true;
                    lastRotateDegree = getRotationAngle(event);
                    updateMidPoint(event);
                    lastLength = getDistanceFromMid(event);
                } else {
                    if (operationListener != null) {
                        operationListener.onStickerClicked(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // A second finger starts two-finger mode only when the spacing exceeds 20 pixels,
                // taking the angle and pinch baselines from rotationAngle and pinchDistance. In
                // either case, dragging and one-finger rotating stop.
                float sp = getFingerSpacing(event);
                sp = getFingerSpacing(event);
                if (sp > 20f) {
                    multiTouch = true;
                    updateMidPoint(event);

                    lastRotateDegree = rotationAngle(event);
                    baseScale = pinchDistance(event);
                } else {
                    multiTouch = false;
                }
                dragging = false;
                rotating = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    // Two-finger step: rotates by the angle change and scales by the pinch ratio
                    // about centerCoord, then rebases both. This path applies no minScale or
                    // maxScale check.
                    float rotDegree = rotationAngle(event);
                    matrix.postRotate(rotDegree - lastRotateDegree, centerCoord[0], centerCoord[1]);
                    lastRotateDegree = rotDegree;
                    float pd = pinchDistance(event);
                    float scale = pd / baseScale;

                    matrix.postScale(scale, scale, centerCoord[0], centerCoord[1]);
                    baseScale = pinchDistance(event);
                    invalidate();
                    break;
                }
                if (rotating) {
                    // The angle change is doubled before rotating about mid.
                    matrix.postRotate((getRotationAngle(event) - lastRotateDegree) * 2, mid.x, mid.y);
                    lastRotateDegree = getRotationAngle(event);
                    float scale = getDistanceFromMid(event) / lastLength;

                    // The scale is accepted while distance/halfDiagonalLength stays inside
                    // (minScale, maxScale), or when the step moves back toward that range. With
                    // halfDiagonalLength 100 and minScale 0.5, a distance of 40 gives 0.4. A
                    // shrinking step is then replaced by 1 and lastLength stays put, while a
                    // growing step is still accepted.
                    if ((getDistanceFromMid(event) / halfDiagonalLength > minScale || scale >= 1)
                            && (getDistanceFromMid(event) / halfDiagonalLength < maxScale || scale <= 1)) {
                        lastLength = getDistanceFromMid(event);
                    } else {
                        // Outside the limits, rotating stops once the finger has also left the
                        // padded rotate zone.
                        if (!isInRotateZone(event))
                            rotating = false;
                        scale = 1;
                    }

                    matrix.postScale(scale, scale, mid.x, mid.y);
                    // This stores the total scale read from the matrix.
                    float[] sv = new float[9];
                    matrix.getValues(sv);
                    scaleX = scaleY = (float) Math.hypot(sv[Matrix.MSCALE_X], sv[Matrix.MSKEW_Y]);
                    invalidate();
                    break;
                }
                // Plain drag: translates by the finger's movement since the last event.
                if (!dragging)
                    break;
                float fingerX = event.getX(0);
                float fingerY = event.getY(0);
                matrix.postTranslate(fingerX - lastX, fingerY - lastY);
                // Here posX/posY accumulate the drag offset, matching the translation offset
                // setBitmap stores in them.
                posX += fingerX - lastX;
                posY += fingerY - lastY;
                lastX = fingerX;
                lastY = fingerY;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }
        // Called after every event, not only when a gesture ends.
        if (operationListener != null) {
            operationListener.onTouchEnd(this);
        }


        // Returning true keeps this view receiving the rest of the gesture, including touches that
        // leave edit mode.
        return true;
    }

    @Override
    public void setImageResource(int id) {
        // The decoded resource is copied to a mutable ARGB_8888 bitmap before becoming the
        // sticker.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        setBitmap(bitmap);
    }

    /**
     * Resets the matrix, discarding any previous position, rotation and scale.
     */
    public void setBitmap(Bitmap bitmap) {

        matrix.reset();
        this.bitmap = bitmap;
        try {
            halfDiagonalLength = Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2;
        }
        catch (Exception e){
            halfDiagonalLength = 0.0;
        }
        // Limits come from the longer side. minScale would make that side an eighth of screenWidth
        // and maxScale the full screenWidth; each is 1 when the side is already smaller than that
        // eighth or larger than screenWidth. For screenWidth 1080 and a 540x270 bitmap, minScale =
        // 135/540 = 0.25 and maxScale = 1080/540 = 2.0.
        if(bitmap.getWidth() >= bitmap.getHeight()){
            if ((screenWidth/8) > bitmap.getWidth()){
                minScale = 1.0f;
            }
            else {
                minScale = (screenWidth/8) * 1.0f/ bitmap.getWidth();
            }
            if (bitmap.getWidth() > screenWidth){
                maxScale = 1.0f;
            }
            else {
                maxScale = screenWidth * 1.0f/ bitmap.getWidth();
            }
        }
        else {
            if ((screenWidth/8) > bitmap.getHeight()){
                minScale = 1.0f;
            }
            else {
                minScale = (screenWidth / 8) * 1.0f / bitmap.getHeight();
            }

            if (bitmap.getHeight() > screenWidth){
                maxScale = 1.0f;
            }
            else {
                maxScale = screenWidth * 1.0f/ bitmap.getHeight();
            }
        }
        // One decoded delete bitmap is shared by deleteIcon, flipIcon and resizeIcon. Every hit
        // rect uses 0.7 of its icon's decoded size.
        Bitmap iconDelete = BitmapFactory.decodeResource(getResources(),
                R.drawable.new_ic_delete);
        deleteIcon = iconDelete;
        flipIcon = iconDelete;
        resizeIcon = iconDelete;
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate);
        deleteIconWidth = (int) (deleteIcon.getWidth() * 0.7f);
        deleteIconHeight = (int) (deleteIcon.getHeight() * 0.7f);
        rotateIconWidth = (int) (rotateIcon.getWidth() * 0.7f);
        rotateIconHeight = (int) (rotateIcon.getHeight() * 0.7f);
        flipIconWidth = (int) (flipIcon.getWidth() * 0.7f);
        flipIconHeight = (int) (flipIcon.getHeight() * 0.7f);
        resizeIconWidth = (int) (resizeIcon.getWidth() * 0.7f);
        resizeIconHeight = (int) (resizeIcon.getHeight() * 0.7f);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The scale starts midway between the limits and is applied about the bitmap centre. That
        // centre stays at (w/2, h/2), and the translate below moves it to (screenWidth/2,
        // screenWidth/2). The 540x270 case gives a scale of 1.125, with posX 270 and posY 405.
        float scaleFactor = (minScale + maxScale) / 2;

        int centerX = bitmapWidth / 2;
        int centerY = bitmapHeight / 2;
        matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
        scaleX = scaleFactor;
        scaleY = scaleFactor;

        matrix.postTranslate(screenWidth/2 - centerX, screenWidth/2 - centerY);
        posX = screenWidth/2 - centerX;
        posY = screenWidth/2 - centerY;
        invalidate();
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Returns null rather than the outline paint.
     */
    @Override
    public Paint getPaint() {
        return null;
    }

    /**
     * onStickerClicked fires for a first touch on the top-right icon rect; onTouchEnd fires after
     * every touch event.
     */
    public interface OperationListener {
        void onStickerClicked(PictureStickerView stickerView);

        void onTouchEnd(PictureStickerView stickerView);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

}
