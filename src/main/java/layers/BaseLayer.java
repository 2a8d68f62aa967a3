/*
 * Abstract base for layers that are prepared once and then drawn at a progress fraction. It holds
 * the item list and a bounds rectangle that subclasses read in prepare and draw.
 */
package layers;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.texture.LayerCanvas;
import model.ImageItem;

public abstract class BaseLayer {

    /**
     * setItems copies into this list, so later changes to the caller's list are not seen here.
     */
    public List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * setBounds updates this in place, so holders of the reference see new values.
     */
    public RectF bounds;

    public BaseLayer() {
        bounds = new RectF();
    }

    /**
     * Prepares the layer for drawing.
     */
    public abstract void prepare();

    public void setBounds(int x1, int y1, int x2, int y2) {
        bounds.set(x1, y1, x2, y2);
        RectF screen = new RectF(bounds);
    }

    public abstract void draw(LayerCanvas canvas, float fraction);

    public abstract void release();

    public void setItems(List<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public abstract int getType();


}
