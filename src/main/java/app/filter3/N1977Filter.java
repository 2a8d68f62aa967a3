/*
 * Renders through the 1977 shader with two extra textures loaded from assets during init. Each
 * clear resets the shader's strength uniform to 1.
 */
package app.filter3;

import android.content.Context;

import filter.MultiTextureFilter;

public class N1977Filter extends MultiTextureFilter {
    public N1977Filter(Context context) {
        super(context, "filter/fsh/insta/n1977.glsl");
        extraTextureCount = 2;
    }

    @Override
    public void init() {
        super.init();
        textures[0].loadFromAsset(context, "filter/textures/inst/n1977map.png");
        textures[1].loadFromAsset(context, "filter/textures/inst/n1977blowout.png");
    }

    @Override
    public void clear() {
        super.clear();
        setFloat(program.programId, "strength", 1f);
    }
}
