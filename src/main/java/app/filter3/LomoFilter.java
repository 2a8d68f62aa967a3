/*
 * Renders through the lomo shader with two extra textures loaded from assets during init. Each
 * clear resets the shader's strength uniform to 1.
 */
package app.filter3;

import android.content.Context;

import filter.MultiTextureFilter;

public class LomoFilter extends MultiTextureFilter {
    public LomoFilter(Context context) {
        super(context, "filter/fsh/insta/lomo.glsl");
        extraTextureCount = 2;
    }

    @Override
    public void init() {
        super.init();
        textures[0].loadFromAsset(context, "filter/textures/inst/lomomap_new.png");
        textures[1].loadFromAsset(context, "filter/textures/inst/vignette_map.png");
    }

    @Override
    public void clear() {
        super.clear();
        setFloat(program.programId, "strength", 1f);
    }
}
