package app.filters.core;

import java.util.Collections;
import java.util.List;

/**
 * One step of a face-effect pipeline (a sprite, a lookup table, a shader pass). Pipelines call
 * init() once on the GL thread, onInit()/onDraw() when the step is shown or hidden, onStop() when
 * it leaves the render list, and destroy() to free it. Sizes come from setOutputSize.
 */
public class Filter {
    public boolean needsUpdate;
    public boolean initialized;
    public boolean flipped;
    public boolean active;
    public boolean highlighted;
    public float horizontalOffset;
    public float verticalOffset;
    public float intensity = 1f;
    public int outputWidth;
    public int outputHeight;

    /** The plain step of a pipeline: type 0 is the pass-through every group starts with. */
    public static Filter create(int type) {
        return new Filter();
    }

    public void init() {
        if (!initialized) {
            initialized = true;
            onUpdate();
        }
    }

    public void onInit() {
        active = true;
    }

    public void onStart() {
    }

    public void onDraw() {
        active = false;
    }

    public void onUpdate() {
        needsUpdate = false;
    }

    /** Called once per drawn frame. */
    public void onTick() {
    }

    public void onStop() {
        active = false;
    }

    public void destroy() {
        initialized = false;
        active = false;
    }

    public boolean shouldDestroy() {
        return true;
    }

    /** How much face tracking the step needs: 0 none, higher values more faces. */
    public int getFaceMode() {
        return 0;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        needsUpdate = true;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void highlight() {
        highlighted = true;
    }

    public List<Filter> getChildren() {
        return Collections.emptyList();
    }
}
