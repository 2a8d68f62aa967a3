package app.transition;

/**
 * The outgoing picture a transition blends from: the texture the filter list holds of the frame
 * before the cut. textureId is the one the transitions read; id is the same texture as a filter
 * holds it (GlFilter.texture).
 */
public class TextureState {
    public static int textureId;
    public int id;
}
