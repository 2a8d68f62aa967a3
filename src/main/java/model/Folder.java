package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of media: a directory, or one of the fixed albums (all pictures, all videos,
 * favourites). Folders are equal when their names are.
 */
public class Folder {
    public String name;
    public ArrayList<MediaItem> images;

    public Folder(String name) {
        this(name, new ArrayList<MediaItem>());
    }

    public Folder(String name, List<MediaItem> images) {
        this.name = name;
        this.images = images instanceof ArrayList ? (ArrayList<MediaItem>) images : new ArrayList<>(images);
    }

    public void add(MediaItem item) {
        images.add(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Folder)) {
            return false;
        }
        String other = ((Folder) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
