package filter;

/**
 * The camera input texture of ExternalTextureFilter: whether it was made yet, and its GL id
 * (kept in priority, the name the filter reads).
 */
public class TextureHolder {
    public boolean enabled;
    public int priority;
}
