/*
 * Renders through the nashville shader, loading one asset texture into the first extra texture
 * slot during init and resetting strength to 1 on every clear.
 */
package app.filter3;

import android.content.Context;

import filter.MultiTextureFilter;

public class NashvilleFilter extends MultiTextureFilter {
    public NashvilleFilter(Context context) {
        super(context, "filter/fsh/insta/nashville.glsl");
        extraTextureCount = 2;
    }

    @Override
    public void init() {
        super.init();
        textures[0].loadFromAsset(context, "filter/textures/inst/nashvillemap.png");
    }

    @Override
    public void clear() {
        super.clear();
        setFloat(program.programId, "strength", 1f);
    }
}
