package app.settings;

/** Texture coordinates of the full-screen quad, turned and mirrored for the camera frame. */
public final class TextureCoords {
    public static final float[] COORDS = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private TextureCoords() {
    }

    /** rotation in degrees (0, 90, 180, 270); flips mirror the result along each axis. */
    public static float[] getCoords(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c = COORDS.clone();
        int turns = ((rotation % 360 + 360) % 360) / 90;
        for (int t = 0; t < turns; t++) {
            float[] r = new float[8];
            for (int i = 0; i < 4; i++) {
                r[i * 2] = 1f - c[i * 2 + 1];
                r[i * 2 + 1] = c[i * 2];
            }
            c = r;
        }
        for (int i = 0; i < 4; i++) {
            if (flipHorizontal) {
                c[i * 2] = 1f - c[i * 2];
            }
            if (flipVertical) {
                c[i * 2 + 1] = 1f - c[i * 2 + 1];
            }
        }
        return c;
    }
}
