/*
 * A sticker image view that keeps its placement, timing, scale, rotation, frames and animation
 * settings in plain fields, read and written through getters and setters. Its two-finger helpers
 * turn a MotionEvent into a pinch distance, a rotation angle and a midpoint. They remember the
 * last good distance and angle and return them when a pointer reads as (0,0) or cannot be read.
 * getX, getY, setX and setY are overridden to use the stored viewX and viewY, while getParentX and
 * getParentY still reach the framework position. setFrameIndex wraps the frame index into the
 * bitmap list's range.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

import animation.AnimationItem;
import animation.AnimationNoneEffect;

public class GifStickerView extends AppCompatImageView {

  public boolean inEdit;
  public float baseScale;
  /**
   * Holds two slots, x and y. It is allocated in the constructor, so getCenterCoord does not
   * return null for a new view.
   */
  public float[] centerCoord;
  public Matrix matrix;

  public String resourceGif;
  public int resourceId;
  public List<String> urls;
  public float posX;
  public float posY;
  public float rotateDegree;
  public boolean fromNet;
  public List<Bitmap> bitmaps;
  public int frameIndex;
  public boolean ready = false;
  public boolean deleted;
  public float leftBottomX;
  public float leftBottomY;
  public float viewX;
  public float viewY;
  public float viewHeight;
  public float viewWidth;
  public long startTime;
  /**
   * Defaults to 2000, while startTime starts at 0.
   */
  public long endTime = 2000;
  public int gifId;
  public boolean gif;
  public float scaleX;
  public float scaleY;
  public long timeStamp;
  public List<AnimationItem> animations = new ArrayList<>();
  public int animateMode = 0;
  public AnimationItem defaultAnimation =
      new AnimationNoneEffect(R.drawable.new_ic_adjust_icon);
  public long lastFramePts = 0;
  public int animDuration = 600;
  public boolean animation;
  /**
   * Returned by pinchDistance when a pointer reads as (0,0); it starts at 100, so the first
   * fallback is nonzero.
   */
  public float lastDistance = 100;
  public float lastAngle = 0.0f;
  /**
   * Set on each computed hypot, before the (0,0) check, and returned when reading the pointers
   * throws.
   */
  public float lastPinchDistance;
  public long drawTime;
  /** The sticker's kind and its place among the stickers, copied into the export's StickerInfo. */
  public int style;
  public int index;

  /**
   * Passes a null attribute set; matrix and centerCoord are created here, and the other fields
   * keep their defaults.
   */
  public GifStickerView(Context paramContext) {

    super(paramContext, null);

    this.matrix = new Matrix();
    this.centerCoord = new float[2];
  }

  /**
   * Pointers at (10,20) and (40,60) give hypot(30,40) = 50. getY() reads the first pointer, the
   * same as getY(0).
   */
  public float pinchDistance(MotionEvent event) {
    try {
      float ret =
          (float)Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
      lastPinchDistance = ret;
      // A pointer at (0,0) returns the last accepted distance instead of updating it.
      if ((event.getX(0) == 0 && event.getY() == 0) || (event.getX(1) == 0 && event.getY(1) == 0)) {
        return lastDistance;
      } else {
        lastDistance = ret;
        return ret;
      }
    } catch (Exception e) {
      // If reading either pointer throws, the latest computed distance is returned.
      return lastPinchDistance;
    }
  }

  public void setDrawTime(long drawTime) {
    this.drawTime = drawTime;
    invalidate();
  }

  /**
   * Adds half the gap to the smaller coordinate, so (10,40) and (30,0) give (20,20).
   */
  public float[] midpoint(float x1, float y1, float x2, float y2) {
    float[] point = new float[2];
    float halfGapX = Math.abs(x1 - x2) / 2;
    float minX = Math.min(x1, x2);
    point[0] = halfGapX + minX;
    float halfGapY = Math.abs(y1 - y2) / 2;
    float minY = Math.min(y1, y2);
    point[1] = halfGapY + minY;
    return point;
  }

  public float rotationAngle(MotionEvent event) {
    try {
      // Takes atan2 of the gap from pointer 1 to pointer 0. Pointer 0 at (20,20) and pointer 1 at
      // (10,10) give 45 degrees, and results lie between -180 and 180.
      double degrees =
          Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
      // Uses the same (0,0) fallback as pinchDistance, returning lastAngle.
      if ((event.getX(0) == 0 && event.getY() == 0) || (event.getX(1) == 0 && event.getY(1) == 0)) {
        return lastAngle;
      } else {
        lastAngle = (float)Math.toDegrees(degrees);
        return (float)Math.toDegrees(degrees);
      }
    } catch (Exception e) {
      return lastAngle;
    }
  }

  public void clear() {
  }

  public int getAnimDuration() {
    return this.animDuration;
  }

  public int getAnimate_mode() {
    return this.animateMode;
  }

  public List<AnimationItem> getAnimations() {
    return this.animations;
  }

  public List<Bitmap> getBitmaps() {
    return this.bitmaps;
  }

  public float[] getCenterCoord() {
    return this.centerCoord;
  }

  public long getEndTime() {
    return this.endTime;
  }

  // The base view holds no bitmap of its own.
  public Bitmap getBitmap() {
    return null;
  }

  /**
   * Also null here, as are getMatrixBitmap and getPaint.
   */
  public List<Bitmap> getBitmapList() {
    return null;
  }

  public int getFrameIndex() {
    return this.frameIndex;
  }

  public int getGifId() {
    return this.gifId;
  }

  public long getLastFramePts() {
    return this.lastFramePts;
  }

  public float getLeftBottomX() {
    return this.leftBottomX;
  }

  public float getLeftBottomY() {
    return this.leftBottomY;
  }

  public Matrix getStickerMatrix() {
    return this.matrix;
  }

  public Bitmap getMatrixBitmap() {
    return null;
  }

  /**
   * super.getX is used because getX below is overridden to return viewX.
   */
  public float getParentX() {
    return super.getX();
  }

  public float getParentY() {
    return super.getY();
  }

  public Paint getPaint() {
    return null;
  }

  public float getPosX() {
    return this.posX;
  }

  public float getPosY() {
    return this.posY;
  }

  public String getResourceGif() {
    return this.resourceGif;
  }

  public int getResourceId() {
    return this.resourceId;
  }

  public float getRotateDegree() {
    return this.rotateDegree;
  }

  public long getStartTime() {
    return this.startTime;
  }

  public long getTimeStamp() {
    return this.timeStamp;
  }

  public List<String> getUrls() {
    return this.urls;
  }

  public float getViewHeight() {
    return this.viewHeight;
  }

  public float getViewWidth() {
    return this.viewWidth;
  }

  /**
   * Returns the stored viewX rather than the laid-out position; setX writes into it.
   */
  @Override
  public float getX() {
    return this.viewX;
  }

  @Override
  public float getY() {
    return this.viewY;
  }

  public float getmScaleX() {
    return this.scaleX;
  }

  public float getmScaleY() {
    return this.scaleY;
  }

  public boolean isFromNet() {
    return this.fromNet;
  }

  public boolean isGif() {
    return this.gif;
  }

  public void setAnimDuration(int animDuration) {
    this.animDuration = animDuration;
  }

  public void setAnimate_mode(int animateMode) {
    this.animateMode = animateMode;
  }

  public void setAnimation(boolean animation) {
    this.animation = animation;
  }

  public void setAnimations(List<AnimationItem> animations) {
    this.animations = animations;
  }

  public void setBitmaps(List<Bitmap> bitmaps) {
    this.bitmaps = bitmaps;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  /**
   * Out-of-range indexes wrap: with 5 bitmaps, 5 becomes 0, both 0 and -1 become 4, and 3 stays 3.
   * A null or empty list leaves frameIndex unchanged.
   */
  public void setFrameIndex(int index) {
    if (this.bitmaps != null && this.bitmaps.size() > 0) {
      if (index >= this.bitmaps.size()) {
        this.frameIndex = 0;
      } else if (index <= 0) {
        this.frameIndex = this.bitmaps.size() - 1;
      } else {
        this.frameIndex = index;
      }
    }
  }

  public void setFromNet(boolean fromNet) {
    this.fromNet = fromNet;
  }

  public void setGif(boolean gif) {
    this.gif = gif;
  }

  public void setGifId(int gifId) {
    this.gifId = gifId;
  }

  public void setInEdit(boolean inEdit) {
    this.inEdit = inEdit;
  }

  public void setLastFramePts(long lastFramePts) {
    this.lastFramePts = lastFramePts;
  }

  public void setLeftBottomX(float leftBottomX) {
    this.leftBottomX = leftBottomX;
  }

  public void setLeftBottomY(float leftBottomY) {
    this.leftBottomY = leftBottomY;
  }

  public void setMatrix(Matrix matrix) {
    this.matrix = matrix;
  }

  public void setPosX(float posX) {
    this.posX = posX;
  }

  public void setPosY(float posY) {
    this.posY = posY;
  }

  public void setResourceGif(String resourceGif) {
    this.resourceGif = resourceGif;
  }

  public void setResourceId(int resourceId) {
    this.resourceId = resourceId;
  }

  public void setRotateDegree(float rotateDegree) {
    this.rotateDegree = rotateDegree;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setUrls(List<String> urls) {
    this.urls = urls;
  }

  public void setViewHeight(float viewHeight) {
    this.viewHeight = viewHeight;
  }

  public void setViewWidth(float viewWidth) {
    this.viewWidth = viewWidth;
  }

  /**
   * Only stores viewX and does not call the framework setX.
   */
  @Override
  public void setX(float viewX) {
    this.viewX = viewX;
  }

  @Override
  public void setY(float viewY) {
    this.viewY = viewY;
  }

  public void setmScaleX(float scaleX) {
    this.scaleX = scaleX;
  }

  public void setmScaleY(float scaleY) {
    this.scaleY = scaleY;
  }
}
