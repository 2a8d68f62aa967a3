package app.filter4;

import android.content.Context;

import filter.MultiTextureFilter;

/**
 * A lookup-table pass: its shader samples the camera frame and one extra texture, the colour
 * table read from the .dat asset (the .idx asset names the table's layout for the shader).
 */
public class TexturedFilter extends MultiTextureFilter {
    public final String indexPath;
    public final String tablePath;

    public TexturedFilter(Context context, String shaderPath, String indexPath, String tablePath) {
        super(context, shaderPath);
        this.indexPath = indexPath;
        this.tablePath = tablePath;
        extraTextureCount = 1;
    }

    @Override
    public void init() {
        super.init();
        textures[0].loadFromAsset(context, tablePath);
    }
}
