/*
 * Immutable record of a track's metadata. It holds text fields for title, album, artist, genre,
 * format, duration and track, plus a TrackSource path and an int year, all set once in the
 * constructor.
 */
package app.media.model;

import tracks.TrackSource;

public class TrackInfo {

    public final String title;
    public final String album;
    public final String artist;
    public final String genre;
    public final TrackSource path;
    public final String format;
    public final String duration;
    public final String track;
    public final int year;

    public TrackInfo(String title, String album, String artist, String genre, TrackSource path, String format, String duration, String track, int year) {
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.genre = genre;
        this.path = path;
        this.format = format;
        this.duration = duration;
        this.track = track;
        this.year = year;
    }
}
