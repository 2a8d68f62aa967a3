package overlay;

import android.graphics.Matrix;
import android.view.ViewGroup;

/**
 * A placed Lottie sticker handed by the save to the export: where it is drawn, when, how it plays
 * (playMode of the animation panel) and the asset it plays.
 */
public class AnimationInfo {
    public Matrix matrix;
    public long startTime;
    public long endTime;
    public ViewGroup.LayoutParams params;
    public int playMode;
    public String assetPath;
    /** assetPath names a file, not an asset. */
    public boolean fromFile;

    public AnimationInfo() {
    }
}
