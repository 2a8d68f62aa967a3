package app.lut;

/** Maps a display rotation in degrees to the face detector's rotation index 0-3. */
public final class LutSelector {
    private LutSelector() {
    }

    public static int toRotation(int degrees) {
        return ((degrees % 360 + 360) % 360) / 90;
    }
}
