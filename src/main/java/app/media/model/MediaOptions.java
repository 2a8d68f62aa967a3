/*
 * Holds no state. Both constructors accept media metadata and a temporary flag but store none of
 * it.
 */
package app.media.model;

public class MediaOptions {

    public MediaOptions(String title, String album, String artist, String genre, String path, String format, boolean isTemporary, int year, int duration) {
    }

    public MediaOptions(String title, String album, String artist, String genre, boolean isTemporary) {
    }
}
