/*
 * Immutable pair of two boolean flags, each set once by the constructor.
 */
package app.media.model;

public class PlaybackFlags {
    public final boolean first;
    public final boolean second;

    public PlaybackFlags(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
