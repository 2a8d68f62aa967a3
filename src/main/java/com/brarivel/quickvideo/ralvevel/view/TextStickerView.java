/*
 * Renders an editable text sticker: styled text is laid out in a StaticLayout, drawn over an
 * optional rounded background into a cached bitmap, and placed on screen by the inherited matrix.
 * When text or styling changes, resetSize, resetPoints, resetBitmap and refreshMappedPoints run in
 * that order. resetPoints and resetBitmap read the size and layout that resetSize produced, and
 * refreshMappedPoints maps the new corners through the unchanged matrix. Touches go through a
 * GestureDetector whose onDown picks a touch mode from the corner icons or the sticker outline;
 * onScroll then translates the matrix, or scales and rotates it about the mapped centre via
 * handleTransform. onDraw derives the icon rectangles from the matrix, draws the border and icons
 * while in edit, and passes the bitmap and matrix to the inherited animation objects.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;


import sticker.GifStickerView;

import app.crypto.DensityUtils;

public class TextStickerView extends GifStickerView {
    /**
     * 字体文件路径: the file the typeface is made from, at first the one the constructor loads.
     */
    public String fontPath = "fonts/Roboto-Regular.ttf";
    /**
     * 背景矩形四周向内缩进的像素
     */
    public int padding = DensityUtils.dpToPx(2);
    /**
     * Must be non-null whenever resetSize runs, because it is measured and split there.
     */
    public String text;
    /**
     * Reapplied to textPaint on each resetSize, so assigning it alone does not change what is
     * drawn.
     */
    public Typeface typeface;
    //贴纸的轮廓路径，用于判断点击是否落在贴纸内
    public Path outlinePath;
    /**
     * Upper bound for the measured text width in resetSize; text wider than this wraps inside the
     * StaticLayout.
     */
    public int screenWidth;
    public Bitmap deleteIcon;
    public Bitmap rotateIcon;
    /**
     * Width of the delete icon bitmap, used by onDown to size the touch square, while the drawn
     * icons use iconSize.
     */
    public int iconWidth;
    public TextPaint textPaint;
    public TextPaint strokePaint;
    public Paint shadowPaint;
    public Paint backgroundPaint;
    public Paint borderPaint;
    /**
     * Drawn with backgroundAlpha replacing its own alpha, so with the default alpha of 0 no
     * background shows.
     */
    public int backgroundColor = 0;
    public StaticLayout textLayout;
    public float skewX;
    public float shadowRadius = 0;
    public float shadowX = 0;
    public float shadowY = 0;
    public float contentWidth;
    public float contentHeight;
    public int backgroundAlpha = 0;
    public int textAlpha = 255;
    public int lastBackgroundAlpha = 255;

    /**
     * Initial translation put into the matrix by the constructor; later moves change only the
     * matrix.
     */
    public int offsetX;
    public int offsetY;

    /**
     * Called from the gesture handlers without a null check, so it has to be set before the
     * sticker is touched inside or at the top-right icon.
     */
    public OperationListener operationListener;

    /**
     * 绘制之前缓缓存的Bitmap
     */
    public Bitmap bitmap;
    /**
     * Draws into bitmap; resetBitmap replaces both together.
     */
    public Canvas bitmapCanvas;
    /**
     * 编辑按钮图标的边长
     */
    public int iconSize = 60;

    /**
     * Used as both the x and y radius of the background rectangle.
     */
    public int bgCornerRadius;
    public Paint.Align align;
    public Layout.Alignment alignment;
    public boolean bold;
    /**
     * 四个角和中心点的坐标
     */
    public float[] originalPoints;
    /**
     * originalPoints after the matrix: pairs 0-1, 2-3, 4-5 and 6-7 are the top-left, top-right,
     * bottom-right and bottom-left corners, and 8-9 the centre. Hit tests, rotation and scaling
     * read it.
     */
    public float[] mappedPoints;

    /**
     * the single finger circle: the angle of center point vs touch point(to rotate)
     */
    public float lastSingleAngle;
    /**
     * the double finger circle: the angle of pointer touch point vs pointer touch point(to rotate)
     */
    public float lastPointerAngle;

    /**
     * Screen rectangles of side iconSize centred on the mapped bitmap corners, recomputed in every
     * onDraw: delete at top-right, rotate at bottom-right.
     */
    public Rect deleteRect;
    public Rect rotateRect;
    public Rect bottomLeftRect;
    public Rect topLeftRect;
    public String tag = TextStickerView.class.getName();
    /**
     * 此view是否在编辑状态中（如果是，则有边框和按钮），默认带着框和按钮
     */
    public boolean inEdit = true;
    public GestureDetector gestureDetector;
    /**
     * 字体颜色
     */
    public String stringFontColor;

    /**
     * Builds the paints, sizes the sticker for the given text and centres it on (xpos, ypos),
     * unless that puts its top-left corner under 100 px from the edge.
     */
    public TextStickerView(Context context, String development, int xpos, int ypos) {
        super(context);
        text = development;
        TextUtils.isEmpty(development);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        outlinePath = new Path();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.new_ic_delete);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate);
        iconWidth = deleteIcon.getWidth();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(DensityUtils.dpToPx(18));
        textPaint.setColor(Color.WHITE);
        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setTypeface(typeface);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(2));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(DensityUtils.dpToPx(18));
        strokePaint.setColor(Color.RED);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setColor(Color.BLACK);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setFilterBitmap(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setFilterBitmap(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        // Must come before the offsets and corner array, which read contentWidth and
        // contentHeight, and before resetBitmap, which draws textLayout.
        resetSize();
        offsetX = xpos - (int) contentWidth / 2;
        // With xpos 150 and contentWidth 140, 150 - 70 = 80 is under 100, so offsetX becomes 150 /
        // 2 = 75.
        if (offsetX < 100) {
            offsetX = xpos / 2;
        }
        offsetY = ypos - (int) contentHeight / 2;
        if (offsetY < 100) {
            offsetY = ypos / 2;
        }
        originalPoints = new float[]{
                0, 0,
                contentWidth, 0,
                contentWidth, contentHeight,
                0, contentHeight,
                contentWidth / 2, contentHeight / 2
        };
        mappedPoints = originalPoints.clone();
        resetBitmap();
        // Only the matrix carries the position; mappedPoints is recomputed from originalPoints
        // through it.
        matrix.postTranslate(offsetX, offsetY);
        matrix.mapPoints(mappedPoints, originalPoints);
        // Starting angle for single-finger rotation: the bottom-right corner around the centre in
        // unmapped coordinates, the same measure onTouchEvent recomputes after each lift.
        this.lastSingleAngle = angleBetween(new Point((int) contentWidth, (int) contentHeight), new Point((int) contentWidth / 2, (int) contentHeight / 2));
        // 1000 marks that no two-finger angle has been seen yet; handleTransform replaces it with
        // the first measured angle, so the first two-finger event rotates by 0.
        this.lastPointerAngle = 1000f;
        gestureDetector = new GestureDetector(context, new GestureListener());
        deleteRect = new Rect();
        rotateRect = new Rect();
        bottomLeftRect = new Rect();
        topLeftRect = new Rect();
    }

    public Paint.Align getAlign() {
        return this.align;
    }

    public Layout.Alignment getAlignment() {
        return this.alignment;
    }

    public int getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getBgCornerRadius() {
        return this.bgCornerRadius;
    }

    @Override
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * One-element list holding the current cached bitmap, which resetBitmap recycles and replaces
     * on every refresh.
     */
    @Override
    public List<Bitmap> getBitmapList() {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        return bitmaps;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public int getLastBackgroundAlpha() {
        return this.lastBackgroundAlpha;
    }

    /**
     * The cached bitmap transformed by the current matrix, with filtering.
     */
    @Override
    public Bitmap getMatrixBitmap() {
        return Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.matrix, true);
    }

    /**
     * Ratio of the current top-left-to-centre length to the unscaled one. An original centre at
     * (100,50) gives about 111.8; after a 2x scale the mapped length is about 223.6, so this
     * returns 2. The unscaled length is non-zero because contentWidth is at least minWidth plus
     * DensityUtils.dpToPx(20).
     */
    public float getScaleValue() {
        float x1 = this.mappedPoints[8] - this.mappedPoints[0];
        float y1 = this.mappedPoints[9] - this.mappedPoints[1];
        float x2 = this.originalPoints[8] - this.originalPoints[0];
        float y2 = this.originalPoints[9] - this.originalPoints[1];
        return (float) Math.sqrt((y1 * y1 + x1 * x1) / (y2 * y2 + x2 * x2));
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowX() {
        return shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public float getSkewX() {
        return this.skewX;
    }

    public String getStringFontColor() {
        return stringFontColor;
    }

    public String getText() {
        return text;
    }

    public int getTextAlpha() {
        return this.textAlpha;
    }

    public int getTextColor() {
        return this.textPaint.getColor();
    }

    public Typeface getmTypeface() {
        return this.typeface;
    }

    public boolean isBold() {
        return this.bold;
    }


    public interface OperationListener {
        void onDoubleTap(TextStickerView textStickerView);

        void onSelect(TextStickerView textStickerView);

        void onSelectFinished(TextStickerView textStickerView);

        void onSingleTap(TextStickerView textStickerView);
    }

    public void saveTouchPoints(float startX1, float startY1, float startX2, float startY2) {
        this.startX1 = startX1;
        this.startY1 = startY1;
        this.startX2 = startX2;
        this.startY2 = startY2;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * With hide set, only the current alpha is zeroed and lastBackgroundAlpha keeps the previous
     * value, so it can be restored later.
     */
    public void setBackgroundAlpha(int backgroundAlpha, boolean hide) {
        if (hide) {
            this.backgroundAlpha = 0;
        } else {
            this.backgroundAlpha = backgroundAlpha;
            this.lastBackgroundAlpha = backgroundAlpha;
        }
        refresh();
    }

    /**
     * Order matters: resetPoints needs the new content size, resetBitmap the new textLayout, and
     * refreshMappedPoints the new originalPoints. The matrix is untouched, so the sticker keeps
     * its place, scale and rotation and resizes from its top-left corner.
     */
    public void refresh() {
        resetSize();
        resetPoints();
        resetBitmap();
        refreshMappedPoints();
    }

    /**
     * Does not call the View implementation: the colour only fills the rounded rectangle in the
     * cached bitmap, which refresh redraws.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        refresh();
    }

    public void setBgCornerRadius(int bgCornerRadius) {
        this.bgCornerRadius = bgCornerRadius;
        Log.d(tag, "setBgCornerRadius: bgCornerRadius = " + bgCornerRadius);
        refresh();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        refresh();
    }


    /**
     * 触摸模式. onDown sets the mode its gesture handlers read: the delete icon is the mode 0 a
     * single tap deletes in, the rotate icon the scale mode, the sticker's inside the move mode.
     */
    public int touchMode;
    /**
     * Several modes share values: MODE_SCALE equals MODE_SCALE_RIGHT_BOTTOM (2) and MODE_MOVE
     * equals MODE_TAP_INSIDE (4). That is how the modes onDown sets match the cases onScroll and
     * the tap handlers test.
     */
    private static final int MODE_SCALE_LEFT_TOP = 0;
    private static final int MODE_SCALE = 2;
    private static final int MODE_SCALE_RIGHT_BOTTOM = 2;
    private static final int MODE_MOVE = 4;
    private static final int MODE_TAP_OUTSIDE = 6;//在其他的地方
    private static final int MODE_TAP_INSIDE = 4;//在本sticker内点击
    /**
     * Set in resetSize as minWidth / contentWidth; handleTransform stops shrinking once
     * getScaleValue is below it, which keeps the scaled width near minWidth.
     */
    public float minScale;
    /**
     * Two-finger reference points for scaling; all zero means unset, which onScroll checks through
     * their sum before seeding them.
     */
    public float startX1, startY1, startX2, startY2;
    public int minWidth = DensityUtils.dpToPx(50);
    public int minHeight = DensityUtils.dpToPx(50);
    /**
     * True after a down outside the sticker; onTouchEvent then returns false and does not consume
     * the gesture.
     */
    public boolean passThrough = false;

    /**
     * Scales, then rotates, the matrix about the mapped centre. With two fingers the scale is the
     * current finger distance over the saved one. With one finger (the bottom-right icon) it is
     * the distance from the top-left corner to the finger over the current diagonal, so a 200 px
     * diagonal and a finger 250 px away give 1.25.
     */
    public void handleTransform(MotionEvent event) {
        // 上一次的两点坐标（缩放的基准）
        float oldX1, oldY1, oldX2, oldY2;
        // 当前两根手指的x、y的坐标
        float destX1, destY1, destX2, destY2;
        if (event.getPointerCount() == 2) {
            //double finger: the touch points saved last time
            oldX1 = startX1;
            oldY1 = startY1;
            oldX2 = startX2;
            oldY2 = startY2;
            destX2 = event.getX(1);
            destY2 = event.getY(1);
            destX1 = event.getX(0);
            destY1 = event.getY(0);
        } else {
            //single finger: bottom right corner vs top left corner
            oldX2 = mappedPoints[4];
            oldY2 = mappedPoints[5];
            destX1 = mappedPoints[0];
            destY1 = mappedPoints[1];
            destX2 = event.getX();
            destY2 = event.getY();
            oldX1 = destX1;
            oldY1 = destY1;
        }
        // 两触点距离
        float d = (float) Math.sqrt((destX2 - destX1) * (destX2 - destX1)
                + (destY2 - destY1) * (destY2 - destY1));
        // 上一次两点的距离
        float a = (float) Math.sqrt((oldX2 - oldX1) * (oldX2 - oldX1)
                + (oldY2 - oldY1) * (oldY2 - oldY1));

        // 计算出缩放比例
        float scale = d / a;

        // Shrinking is refused once the current scale is below minScale; enlarging is always
        // allowed. With minScale 0.7, a sticker at 0.65 ignores a scale of 0.9 but applies 1.1.
        if (getScaleValue() >= minScale || scale >= 1f) {
            this.matrix.postScale(scale, scale, mappedPoints[8], mappedPoints[9]);

            refreshMappedPoints();
            // 如果再次缩放，则此次的终点坐标就会变成下次的起点坐标
            if (event.getPointerCount() == 2) {
                saveTouchPoints(destX1, destY1, destX2, destY2);
            }
        }

        if (event.getPointerCount() == 2) {
            //double finger rotation
            float degreesAfterRot = angleBetween(new Point((int) event.getX(0), (int) event.getY(0)), new Point((int) event.getX(1), (int) event.getY(1)));
            if (lastPointerAngle == 1000f) {
                lastPointerAngle = degreesAfterRot;
            }
            // Rotates by the change since the last event, so the sticker turns as far as the line
            // between the fingers turned.
            this.matrix.postRotate(degreesAfterRot - lastPointerAngle, mappedPoints[8], mappedPoints[9]);
            refreshMappedPoints();
            lastPointerAngle = degreesAfterRot;
        } else {
            //single finger rotation
            //center point vs touch point
            float degreesAfterRot = angleBetween(new Point((int) event.getX(), (int) event.getY()), new Point((int) mappedPoints[8], (int) mappedPoints[9]));
            this.matrix.postRotate(degreesAfterRot - lastSingleAngle, mappedPoints[8], mappedPoints[9]);
            refreshMappedPoints();
            lastSingleAngle = degreesAfterRot;
        }
    }


    /**
     * Paths starting with "fonts" are loaded from assets and refreshed at once. Other paths load
     * only if the file exists and take effect on the next refresh.
     */
    public void setFontPathFromAsset(String fontPath) {
        this.fontPath = fontPath;
        if (fontPath.startsWith("fonts")) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            refresh();
        } else if (new java.io.File(fontPath).exists()) {
            typeface = Typeface.createFromFile(fontPath);
        }
    }

    /**
     * If the file cannot be read as a font, the exception is dropped and the previous typeface
     * stays, though fontPath already names the new file; refresh runs either way.
     */
    public void setFontPathFromFile(String fontPath) {
        this.fontPath = fontPath;
        try {
            this.typeface = Typeface.createFromFile(fontPath);
        } catch (Exception e) {

        }
        refresh();
    }

    /**
     * inEdit decides whether onDraw draws the border and icons and rebuilds outlinePath.
     */
    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setLastBackgroundAlpha(int lastBackgroundAlpha) {
        this.lastBackgroundAlpha = lastBackgroundAlpha;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        refresh();
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
        refresh();
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
        refresh();
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
        refresh();
    }

    /**
     * 设置字体颜色
     */
    public void setStringFontColor(String stringFontColor) {
        // Takes effect at the next resetSize, which parses the string with Color.parseColor; an
        // unparseable string makes that call throw.
        this.stringFontColor = stringFontColor;
    }

    /**
     * Runs the same steps as refresh; text must not be null, since resetSize measures and splits
     * it.
     */
    public void setText(String text) {
        this.text = text;
        resetSize();
        resetPoints();
        resetBitmap();
        refreshMappedPoints();
    }

    public void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
        this.textPaint.setAlpha(alpha);
        resetSize();
        resetPoints();
        resetBitmap();
        refreshMappedPoints();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        resetSize();
        resetPoints();
        resetBitmap();
        refreshMappedPoints();
    }

    /**
     * Same as setInEdit, but uses postInvalidate, which may be called off the UI thread.
     */
    public void setUsing(boolean using) {
        this.inEdit = using;
        postInvalidate();
    }

    /**
     * No refresh here: the typeface reaches textPaint at the next resetSize.
     */
    public void setmTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Needs resetSize first: the size comes from contentWidth and contentHeight, truncated to int,
     * and the text from textLayout. The previous bitmap is recycled, so anything still holding it,
     * such as a list from getBitmapList, must not draw it afterwards.
     */
    public final void resetBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        System.gc();
        Log.d(tag, "resetBitmap: textHeight = " + String.valueOf(contentHeight));
        // A contentHeight of 0 would make createBitmap throw, since both sides must be positive.
        this.bitmap = Bitmap.createBitmap((int) contentWidth, (int) contentHeight, Bitmap.Config.ARGB_8888);
        this.bitmapCanvas = new Canvas(this.bitmap);
        RectF rect = new RectF();
        // The background is inset by padding on each side; if padding were 4 px, a 140 x 80 bitmap
        // would get a rectangle from (4,4) to (136,76).
        rect.top = this.padding;
        rect.bottom = this.bitmap.getHeight() - this.padding;
        rect.left = this.padding;
        rect.right = this.bitmap.getWidth() - this.padding;
        this.backgroundPaint.setAntiAlias(true);
        // setAlpha after setColor replaces the colour's own alpha with backgroundAlpha, so at the
        // default of 0 the rectangle is invisible whatever backgroundColor is.
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setAlpha(backgroundAlpha);
        this.bitmapCanvas.drawRoundRect(rect, this.bgCornerRadius, this.bgCornerRadius, this.backgroundPaint);

        this.bitmapCanvas.save();
        // Shifts the text down by half of the DensityUtils.dpToPx(20) added to contentHeight, leaving
        // equal room above and below.
        bitmapCanvas.translate(0, DensityUtils.dpToPx(10));
        textLayout.draw(this.bitmapCanvas);
        this.bitmapCanvas.restore();
    }

    /**
     * Applies all text styling to textPaint and measures the widest line. That width is clamped to
     * [minWidth, screenWidth], and then DensityUtils.dpToPx(20) is added. If dp(50) were 100 px and
     * dp(20) 40 px, a 30 px line would give contentWidth 140 and minScale 100/140.
     */
    public final void resetSize() {
        String textCheck = this.text;
        TextPaint textPaint = this.textPaint;
        // A non-null colour string is parsed and applied to textPaint on every call.
        if (this.stringFontColor != null) {
            textPaint.setColor(Color.parseColor(this.stringFontColor));
        }
        textPaint.setFakeBoldText(this.bold);
        textPaint.setTypeface(this.typeface);
        textPaint.setTextSkewX(this.skewX);
        textPaint.setShadowLayer(this.shadowRadius, this.shadowX, this.shadowY, Color.BLACK);
        float textWidth = textPaint.measureText(textCheck);
        // For multi-line text the width of the widest line replaces that of the whole string.
        // Splitting with limit -1 keeps empty trailing lines, which measure 0 and so leave the
        // maximum unchanged.
        if (textCheck.contains("\n")) {
            String[] split = textCheck.split("\n", -1);
            float next = textPaint.measureText(split[0]);
            int i = 0;
            while (i < split.length) {
                if (textPaint.measureText(split[i]) > next) {
                    next = textPaint.measureText(split[i]);
                }
                i++;
                textWidth = next;
            }
        }
        if (textWidth >= screenWidth) {
            textWidth = screenWidth;
        } else if (textWidth <= minWidth) {
            textWidth = minWidth;
        }
        this.contentWidth = textWidth;
        this.contentWidth += DensityUtils.dpToPx(20);
        // The layout width includes the 20 dp margin and lines are centred, so lines wider than it
        // wrap and the text sits centred across the whole bitmap.
        this.textLayout = new StaticLayout(this.text, this.textPaint, (int) this.contentWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        contentHeight = 0;
        // Height includes a DensityUtils.dpToPx(20) margin; contentHeight stays 0 only if the layout
        // reports no height.
        if (0 < this.textLayout.getHeight()) {
            this.contentHeight = this.textLayout.getHeight() + DensityUtils.dpToPx(20);
        }
        Log.d(tag, "resetSize: textLayout.getHeight() = " + textLayout.getHeight());
        Log.d(tag, "resetSize: minHeight = " + this.minHeight);
        Log.d(tag, "resetSize: textHeight = " + String.valueOf(contentHeight));
        // getScaleValue times contentWidth is the on-screen width, so comparing the scale with
        // this ratio compares that width with minWidth.
        this.minScale = this.minWidth / this.contentWidth;
    }

    /**
     * Must follow every change to matrix or originalPoints: hit tests, the outline path and the
     * transform centres all read mappedPoints.
     */
    public final void refreshMappedPoints() {
        this.matrix.mapPoints(this.mappedPoints, this.originalPoints);
        postInvalidate();
    }

    /**
     * Same layout as in the constructor: four corners clockwise from the origin, then the centre.
     * mappedPoints is not updated here.
     */
    public final void resetPoints() {
        this.originalPoints = new float[]{
                0, 0,
                contentWidth, 0,
                contentWidth, contentHeight,
                0, contentHeight,
                contentWidth / 2, contentHeight / 2
        };
    }

    /**
     * Corners come from the affine matrix values: bitmap point (w, h) maps to x = w*f[0] + h*f[1]
     * + f[2] and y = w*f[3] + h*f[4] + f[5]. This gives top-left (x1,y1), top-right (x2,y2),
     * bottom-left (x3,y3) and bottom-right (x4,y4); any perspective part of the matrix is ignored.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] f = new float[9];
        this.matrix.getValues(f);
        float x1 = 0 * f[0] + 0 * f[1] + f[2];
        float y1 = 0 * f[3] + 0 * f[4] + f[5];
        float x2 = bitmap.getWidth() * f[0] + 0 * f[1] + f[2];
        float y2 = bitmap.getWidth() * f[3] + 0 * f[4] + f[5];
        float x3 = 0 * f[0] + bitmap.getHeight() * f[1] + f[2];
        float y3 = 0 * f[3] + bitmap.getHeight() * f[4] + f[5];
        float x4 = bitmap.getWidth() * f[0] + bitmap.getHeight() * f[1] + f[2];
        float y4 = bitmap.getWidth() * f[3] + bitmap.getHeight() * f[4] + f[5];
        // Each icon rectangle is an iconSize square centred on a corner; with iconSize 60 and the
        // top-right corner at (300,100), deleteRect spans (270,70) to (330,130).
        deleteRect.left = (int) (x2 - iconSize / 2);
        deleteRect.right = (int) (x2 + iconSize / 2);
        deleteRect.top = (int) (y2 - iconSize / 2);
        deleteRect.bottom = (int) (y2 + iconSize / 2);
        rotateRect.left = (int) (x4 - iconSize / 2);
        rotateRect.right = (int) (x4 + iconSize / 2);
        rotateRect.top = (int) (y4 - iconSize / 2);
        rotateRect.bottom = (int) (y4 + iconSize / 2);
        topLeftRect.left = (int) (x1 - iconSize / 2);
        topLeftRect.right = (int) (x1 + iconSize / 2);
        topLeftRect.top = (int) (y1 - iconSize / 2);
        topLeftRect.bottom = (int) (y1 + iconSize / 2);
        bottomLeftRect.left = (int) (x3 - iconSize / 2);
        bottomLeftRect.right = (int) (x3 + iconSize / 2);
        bottomLeftRect.top = (int) (y3 - iconSize / 2);
        bottomLeftRect.bottom = (int) (y3 + iconSize / 2);
        // leftBottomX and leftBottomY become the smallest x and the largest y of the four
        // rectangle centres, the bottom-left of their bounding box whatever the rotation.
        leftBottomX = deleteRect.centerX();
        leftBottomX = leftBottomX > rotateRect.centerX() ? rotateRect.centerX() : leftBottomX;
        leftBottomX = leftBottomX > topLeftRect.centerX() ? topLeftRect.centerX() : leftBottomX;
        leftBottomX = leftBottomX > bottomLeftRect.centerX() ? bottomLeftRect.centerX() : leftBottomX;
        leftBottomY = deleteRect.centerY();
        leftBottomY = leftBottomY < rotateRect.centerY() ? rotateRect.centerY() : leftBottomY;
        leftBottomY = leftBottomY < topLeftRect.centerY() ? topLeftRect.centerY() : leftBottomY;
        leftBottomY = leftBottomY < bottomLeftRect.centerY() ? bottomLeftRect.centerY() : leftBottomY;

        // The bitmap centre, taken as the midpoint of opposite corners.
        centerCoord = midpoint(x1, y1, x4, y4);
        if (this.inEdit) {
            // outlinePath, which onDown tests touches against, is rebuilt only here and only while
            // inEdit; otherwise it keeps the outline of the last frame drawn in edit mode.
            this.outlinePath.reset();
            this.outlinePath.moveTo(mappedPoints[0], mappedPoints[1]);
            this.outlinePath.lineTo(mappedPoints[2], mappedPoints[3]);
            this.outlinePath.lineTo(mappedPoints[4], mappedPoints[5]);
            this.outlinePath.lineTo(mappedPoints[6], mappedPoints[7]);
            this.outlinePath.lineTo(mappedPoints[0], mappedPoints[1]);
            canvas.drawLine(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3], borderPaint);
            canvas.drawLine(mappedPoints[2], mappedPoints[3], mappedPoints[4], mappedPoints[5], borderPaint);
            canvas.drawLine(mappedPoints[4], mappedPoints[5], mappedPoints[6], mappedPoints[7], borderPaint);
            canvas.drawLine(mappedPoints[6], mappedPoints[7], mappedPoints[0], mappedPoints[1], borderPaint);
            canvas.drawBitmap(deleteIcon, null, deleteRect, null);
            canvas.drawBitmap(rotateIcon, null, rotateRect, null);
        }
        boolean permit = false;
        boolean drawNoneAnimation = false;
        // Animation 0 draws first; if it returns true, animation 1 is skipped. If neither returns
        // true, defaultAnimation draws. An exception ends drawing for that frame.
        for (int i = 0; i < animations.size(); i++) {
            try {
                // Only indices 0 and 1 take part, so further animations in the list are never
                // called; with an empty list defaultAnimation always draws.
                if (i == 0) {
                    permit = animations.get(i).animate(bitmap, canvas, null, matrix, centerCoord, startTime, endTime, drawTime, animDuration);
                } else if (i == 1) {
                    if (!permit) {
                        drawNoneAnimation = animations.get(i).animate(bitmap, canvas, null, matrix, centerCoord, startTime, endTime, drawTime, animDuration);
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
        if (!permit && !drawNoneAnimation) {
            Log.d(tag, "onDraw: defaultAnimation = " + defaultAnimation);
            defaultAnimation.animate(bitmap, canvas, null, matrix, centerCoord, startTime, endTime, drawTime, animDuration);
        }

    }

    /**
     * The detector runs first, so on a down event onDown has already set passThrough and the
     * return value reflects that same touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // After a lift, the two-finger reference is cleared for onScroll to reseed and the pointer
        // angle goes back to the 1000 marker. The single-finger angle restarts from the
        // bottom-right corner's current angle around the centre.
        if (MotionEvent.ACTION_UP == event.getAction() ||
                MotionEvent.ACTION_POINTER_UP == event.getAction() ||
                MotionEvent.ACTION_POINTER_UP == event.getAction() ||
                MotionEvent.ACTION_POINTER_2_UP == event.getAction()) {

            //起始的两点置为0
            saveTouchPoints(0, 0, 0, 0);
            lastPointerAngle = 1000f;
            lastSingleAngle = angleBetween(new Point((int) mappedPoints[4], (int) mappedPoints[5]), new Point((int) mappedPoints[8], (int) mappedPoints[9]));
        }
        return !passThrough;
    }

    /**
     * Angle in degrees of point around anchor, 0 when point is straight above anchor.
     */
    public float angleBetween(Point point, Point anchor) {
        // asin of dx over the distance alone gives -90 to 90; points below the anchor are then
        // mapped onto the lower half. Angles run clockwise on screen: right gives 90, below-right
        // 135, straight below -180, below-left -135. Coincident points divide 0 by 0, giving NaN
        // and so 0.
        float dx = (point.x - anchor.x);
        float dy = (point.y - anchor.y);
        float angle = (float) (Math.asin(dx / Math.sqrt(dx * dx + dy * dy)) * 180 / Math.PI);
        if (Float.isNaN(angle)) {
            return 0f;
        }
        int xFlag = dx > 0 ? 1 : (dx == 0 ? 0 : -1);
        if (xFlag >= 0 && dy <= 0) {
            return angle;
        }
        if (xFlag <= 0 && dy <= 0) {
            return angle;
        }
        if (xFlag <= 0 && dy >= 0) {
            return -180 - angle;
        }
        if (xFlag >= 0 && dy >= 0) {
            return 180 - angle;
        }
        return 0f;
    }

    /**
     * Chooses touchMode on each down and acts on it in the scroll and tap callbacks.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            // The square around the touch has half-side iconWidth / 2 + 40 px. A corner counts as
            // hit if it lies inside, that is, within that distance on both axes; the top-right
            // corner is tested 20 px to its left, the bottom-right 20 px to its right.
            int halfIcon = iconWidth / 2;
            RectF rotateBounds = new RectF(x - halfIcon - 40
                    , y - halfIcon - 40
                    , halfIcon + x + 40
                    , halfIcon + y + 40);
            new Rect();
            // Tested before the bottom-right corner, so when both corners fall inside the square,
            // mode 0 wins.
            if (rotateBounds.contains(mappedPoints[2] - 20, mappedPoints[3])) {
                //currently at delete icon
                touchMode = MODE_SCALE_LEFT_TOP;
            } else if (rotateBounds.contains(mappedPoints[4] + 20, mappedPoints[5])) {
                //currently at rotate icon
                touchMode = MODE_SCALE_RIGHT_BOTTOM;
            } else {
                // The Region built from outlinePath, clipped to its bounds, follows the rotated
                // outline rather than its bounding box.
                RectF outlineBounds = new RectF();
                outlinePath.computeBounds(outlineBounds, true);
                Region region = new Region();
                region.setPath(outlinePath, new Region((int) outlineBounds.left, (int) outlineBounds.top,
                        (int) outlineBounds.right, (int) outlineBounds.bottom));
                if (region.contains(x, y)) {
                    //currently at sticker
                    if (passThrough) {
                        passThrough = false;
                    }
                    if (!inEdit) {
                        inEdit = true;
                        postInvalidate();
                    }
                    touchMode = MODE_TAP_INSIDE;
                } else {
                    //currently outside sticker
                    if (inEdit) {
                        // A down outside leaves edit mode and sets passThrough, so onTouchEvent
                        // stops consuming this gesture; icon hits change neither flag.
                        inEdit = false;
                        postInvalidate();
                    }

                    if (!passThrough) {
                        passThrough = true;
                    }
                    touchMode = MODE_TAP_OUTSIDE;
                }
            }
            // Only a down inside the sticker reports selection: onSelect, then the view is raised
            // above its siblings, then onSelectFinished.
            if (touchMode == MODE_TAP_INSIDE) {
                operationListener.onSelect(TextStickerView.this);
                TextStickerView.this.bringToFront();
                TextStickerView.this.invalidate();
                operationListener.onSelectFinished(TextStickerView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Modes 0 and 6 do nothing here; a drag from the bottom-right icon (mode 2) goes to
            // handleTransform only with one finger.
            switch (touchMode) {
                case MODE_SCALE:
                    if (e2.getPointerCount() <= 1) {
                        handleTransform(e2);
                    }
                    break;
                case MODE_MOVE:
                    // onSelect fires on every scroll event of a move, not only once.
                    operationListener.onSelect(TextStickerView.this);
                    if (e2.getPointerCount() == 2) {
                        // Seeds the reference points the first time two fingers are seen after a
                        // lift; the first ratio is then 1, so the size does not jump.
                        if (startX1 + startY1 + startX2 + startY2 == 0) {
                            saveTouchPoints(e2.getX(0), e2.getY(0), e2.getX(1), e2.getY(1));
                        }
                        handleTransform(e2);
                    } else if (e2.getPointerCount() == 1) {
                        // distanceX and distanceY are the previous position minus the current one,
                        // so negating them moves the sticker with the finger.
                        matrix.postTranslate(-distanceX, -distanceY);
                        refreshMappedPoints();
                    }
                    break;
            }

            return true;
        }

        /**
         * A tap that began inside the sticker reports onSelect again; one at the top-right icon
         * reports onSingleTap; other modes report nothing.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int mode = touchMode;
            switch (mode) {
                case MODE_MOVE:
                    operationListener.onSelect(TextStickerView.this);
                    break;
                case MODE_SCALE_LEFT_TOP:
                    operationListener.onSingleTap(TextStickerView.this);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only double taps that began inside the sticker are reported; the base class result
            // is returned unchanged.
            if (touchMode == MODE_MOVE) {
                operationListener.onDoubleTap(TextStickerView.this);
            }
            return super.onDoubleTap(e);
        }
    }
}
