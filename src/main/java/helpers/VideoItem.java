package helpers;

import java.util.Comparator;

/**
 * One video row of the media store as the share screen reads it. As a comparator it orders videos
 * by date added, oldest first.
 */
public class VideoItem implements Comparator<VideoItem> {
    public String path;
    public long date;
    public String name;
    public long duration;

    public VideoItem() {
    }

    public VideoItem(String path, long date, String name, long duration) {
        this.path = path;
        this.date = date;
        this.name = name;
        this.duration = duration;
    }

    @Override
    public int compare(VideoItem a, VideoItem b) {
        return Long.compare(a.date, b.date);
    }
}
