package model;

import java.util.Comparator;

/**
 * One photo or video of the gallery and the pickers, or a date header row (type 0) of the
 * gallery grids. Items are equal when their paths are; as a Comparator it orders by dateAdded,
 * oldest first.
 */
public class MediaItem implements Comparator<MediaItem> {
    public String path;
    public String name;
    public long id;
    /** Seconds since the epoch (MediaStore date_added). */
    public long dateAdded;
    public long duration;
    /** 0 for a date header, 1 for a media row. */
    public int type;
    /** Header text, e.g. "Mar 05 2021". */
    public String date;
    public int width;
    public int height;
    public int position;
    public boolean selected;
    public boolean galleryChecked;
    public boolean marked;
    public boolean removed;

    public MediaItem() {
    }

    public MediaItem(String path, long dateAdded, String name, long duration) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.name = name;
        this.duration = duration;
    }

    @Override
    public int compare(MediaItem a, MediaItem b) {
        return Long.compare(a.dateAdded, b.dateAdded);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        String other = ((MediaItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
