/*
 * Builds an effect chain of a ViewConfig, two Filter.create(8) filters offset 2.0 horizontally
 * then vertically, and a TransformFilter, added in that order. A FrameLayer is kept apart from the
 * group. Its vertex data is scaled and it is frozen so clear skips it. draw renders it after the
 * group with the same texture. init, setSize and destroy reach it after the base.
 */
package app.overlay;

import android.content.Context;

import androidx.fragment.app.l0_2;

import app.camera.capture.BufferUtils;

import app.filters.core.Filter;

import app.settings.ScreenMetrics;

import app.view.ViewConfig;

import filter.FilterGroup;

import filter.TransformFilter;

public class EffectLayer extends FilterGroup {
    public FrameLayer frameLayer;

    public EffectLayer(Context context) {
        ViewConfig conf = new ViewConfig(context);
        conf.enabled = true;

        addFilter(conf);

        Filter imageFilter = Filter.create(8);
        imageFilter.horizontalOffset = 2.0f;
        imageFilter.needsUpdate = true;

        addFilter(imageFilter);

        imageFilter = Filter.create(8);
        imageFilter.verticalOffset = 2.0f;
        imageFilter.needsUpdate = true;

        addFilter(imageFilter);

        TransformFilter ts = new TransformFilter(context);

        addFilter(ts);

        frameLayer = new FrameLayer(context);
        // scale a copy of the frame layer's vertices down to 60%
        l0_2 geometry = frameLayer.geometry;
        float[] vertices = (float[]) geometry.s;
        float[] scaled = new float[vertices.length];
        // Scaling a copy leaves the frame layer's own array unchanged; only the wrapped copy is
        // set on the geometry.
        System.arraycopy(vertices, 0, scaled, 0, vertices.length);
        for (int i = 0; i < scaled.length; ++i) {
            scaled[i] *= 0.6f;
        }
        geometry.q = BufferUtils.wrap(scaled, 0);
        frameLayer.frozen = true;
    }

    @Override
    public void draw(int textureId) {
        super.draw(textureId);
        frameLayer.draw(textureId);
    }

    @Override
    public void init() {
        super.init();
        frameLayer.shaderProgram.create();
    }

    @Override
    public void setSize(int frameWidth, int frameHeight) {
        super.setSize(frameWidth, frameHeight);

        // Half the frame's excess over screen width is removed; a 1200 frame on a 1080 screen
        // gives 1200 - 60 = 1140.
        frameLayer.width = frameWidth - (frameWidth - ScreenMetrics.getWidth()) / 2;
        frameLayer.height = frameHeight;
    }

    @Override
    public void destroy() {
        super.destroy();
        frameLayer.destroy();
    }
}
