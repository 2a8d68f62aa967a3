package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

import app.sticker.StickerItem;

/**
 * The stickers laid over the camera preview. A tap on a sticker selects it, a drag moves the
 * selected one; the bank keeps them in the order they were added.
 */
public class StickerView extends View {
    public interface OnDeleteStickerListener {
    }

    public final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    public OnDeleteStickerListener deleteListener;
    public int nextId;
    public StickerItem selected;
    public float lastX;
    public float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void setOnDeleteSticker(OnDeleteStickerListener listener) {
        deleteListener = listener;
    }

    /** Adds a sticker centred in the view. */
    public void addSticker(Bitmap bitmap) {
        StickerItem item = new StickerItem(bitmap);
        item.matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        bank.put(nextId++, item);
        selected = item;
        invalidate();
    }

    /** Clears the selection, as when the same sticker is chosen again. */
    public void onItemReselected() {
        selected = null;
        invalidate();
    }

    public void clear() {
        bank.clear();
        selected = null;
        invalidate();
    }

    public void reset() {
        clear();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (StickerItem item : bank.values()) {
                    RectF r = item.mappedRect();
                    if (r.contains(event.getX(), event.getY())) {
                        selected = item;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return selected != null;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    return true;
                }
                return false;
            default:
                return selected != null;
        }
    }
}
