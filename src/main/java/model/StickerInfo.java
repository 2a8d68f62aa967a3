package model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import animation.AnimationItem;

/**
 * A sticker: as a pack entry of the sticker pickers (its frames, their paths or urls and
 * thumbnails), and as a placed sticker handed by the save to the export (position, size, time
 * range and animations).
 */
public class StickerInfo {
    public List<Bitmap> bitmaps = new ArrayList<>();
    public List<String> paths = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public List<Bitmap> thumbnails = new ArrayList<>();

    public Bitmap previewBitmap;
    public int style;
    public int index;
    public int x;
    public int y;
    public int width;
    public int height;
    public float angle;
    public Matrix matrix2;
    public Paint paint;
    public float[] centerCoord;
    public long startTime;
    public long endTime;
    public List<AnimationItem> animations = new ArrayList<>();
    /** How long the sticker's in and out animations run (ms). */
    public int transitionDuration = 600;

    public StickerInfo() {
    }
}
