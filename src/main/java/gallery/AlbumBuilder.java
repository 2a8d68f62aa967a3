/*
 * Groups a flat list of media items into albums for a gallery. The result always starts with three
 * fixed albums (favorites, all pictures, all videos), followed by one album per parent directory
 * name, in the order each directory first appears in the item list. The Callback interface is how
 * a background loader such as MediaLoader hands the finished list back.
 */
package gallery;

import android.content.Context;

import app.camera.capture.StringUtil;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import gallery.launch.ImageProductionLauncher;
import model.Folder;
import model.MediaItem;

public class AlbumBuilder {

    /**
     * Receives the finished album list; MediaLoader calls it once per run, on the thread that runs
     * the loader.
     */
    public interface Callback {
        void onAlbumsReady(ArrayList<Folder> albums);
    }

    /**
     * mediaItems must not be null because isEmpty is called on it. Indices 0 to 2 of the result
     * are always the fixed albums, and directory albums start at index 3.
     */
    public static ArrayList<Folder> buildAlbums(Context context, ArrayList<MediaItem> mediaItems, ArrayList<MediaItem> videoItems) {
        String folderName;
        ArrayList<Folder> albums = new ArrayList<>();
        albums.add(new Folder(context.getResources().getString(R.string.new_my_favorite), ImageProductionLauncher.favorites));
        albums.add(new Folder(context.getResources().getString(R.string.new_all_pictures), mediaItems));
        albums.add(new Folder(context.getResources().getString(R.string.new_all_videos), videoItems));
        if (!mediaItems.isEmpty()) {
            int size = mediaItems.size();
            for (int i = 0; i < size; i++) {
                MediaItem mediaItem = mediaItems.get(i);
                // Items are grouped by the name of their parent folder.
                if (StringUtil.isNotEmpty(mediaItem.path)) {
                    // For example, "/storage/emulated/0/DCIM/Camera/a.jpg" splits so that the
                    // second-to-last part is "Camera". A bare "a.jpg" gives one part, so its
                    // folder name is empty and the item joins no directory album.
                    String[] pathParts = mediaItem.path.split(File.separator);
                    if (pathParts.length >= 2) {
                        folderName = pathParts[pathParts.length - 2];
                    } else {
                        folderName = "";
                    }
                } else {
                    folderName = "";
                }
                if (StringUtil.isNotEmpty(folderName)) {
                    Folder album;
                    // The three fixed albums were added above, so albums is never empty here and
                    // the search below always runs.
                    if (albums.isEmpty()) {
                        album = null;
                    } else {
                        album = null;
                        int albumCount = albums.size();
                        // The search skips the three fixed albums, so a folder named like one of
                        // their titles gets its own album.
                        for (int j = 3; j < albumCount; j++) {
                            Folder candidate = albums.get(j);
                            if (folderName.equals(candidate.name)) {
                                album = candidate;
                                break;
                            }
                        }
                    }
                    // A directory album is created the first time its name is seen and appended at
                    // the end, so the album order follows the order of mediaItems.
                    if (album == null) {
                        album = new Folder(folderName);
                        albums.add(album);
                    }
                    if (mediaItem != null && StringUtil.isNotEmpty(mediaItem.path)) {
                        // images is allocated on demand when it is still null.
                        if (album.images == null) {
                            album.images = new ArrayList<>();
                        }
                        album.images.add(mediaItem);
                    }
                }
            }
        }
        return albums;
    }
}
