/*
 * Loads images and then videos from MediaStore, turns each row into a MediaItem, sorts both lists
 * and hands albums built by AlbumBuilder to the callback. Every video is added to both the
 * combined list and the video-only list, so the combined list holds videos too. Run it on a
 * background thread, because the queries block and the callback runs on the same thread. If
 * anything fails before delivery, the callback still gets the three fixed albums, with empty
 * lists.
 */
package gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

import model.MediaItem;

public class MediaLoader implements Runnable {
    /**
     * Called exactly once per run, with either the loaded albums or the empty fallback.
     */
    public final AlbumBuilder.Callback callback;
    /**
     * Used both for the content resolver and, inside buildAlbums, for the album title strings.
     */
    public final Context context;

    public MediaLoader(Context context, AlbumBuilder.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Set just before the callback is called, so an exception thrown by buildAlbums or by the
        // callback itself does not trigger a second, fallback call.
        boolean delivered = false;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = this.context.getApplicationContext().getContentResolver();
            String[] projection = new String[]{"_data", "_display_name", "_size", "date_added", "_id"};
            // Newest first by date_added, although the sort and reverse at the end decide the
            // final order.
            String sortOrder = "date_added DESC";
            // query may return null, in which case the image list stays empty and the video query
            // still runs.
            Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            ArrayList<MediaItem> videoItems = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    // Rows whose stored size is zero or negative are skipped.
                    if (cursor.getLong(cursor.getColumnIndex("_size")) > 0) {
                        StringBuilder stringBuilder;
                        String dateString = String.valueOf(dateAdded);
                        // Millisecond timestamps are cut down to seconds.
                        if (dateString.length() == 13) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("");
                            // Example: 1700000000123 has 13 digits and becomes "1700000000", which
                            // is 1700000000. Values of any other length are kept as they are.
                            stringBuilder.append(dateString.substring(0, 10));
                            dateString = stringBuilder.toString();
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("");
                            stringBuilder.append(dateString);
                            dateAdded = Long.valueOf(stringBuilder.toString()).longValue();
                        }
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("");
                        stringBuilder.append(dateAdded);
                        // The string round trip returns dateAdded unchanged. Images get a duration
                        // of 0.
                        mediaItems.add(new MediaItem(path, Long.valueOf(stringBuilder.toString()).longValue(), displayName, 0));
                    }
                }
                cursor.close();
            }
            // The video query has no _size column, so rows are filtered by duration instead.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    // Videos with a zero or missing duration are skipped.
                    if (duration > 0) {
                        StringBuilder stringBuilder;
                        String dateString = String.valueOf(dateAdded);
                        if (dateString.length() == 13) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("");
                            stringBuilder.append(dateString.substring(0, 10));
                            dateString = stringBuilder.toString();
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("");
                            stringBuilder.append(dateString);
                            dateAdded = Long.valueOf(stringBuilder.toString()).longValue();
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("");
                            stringBuilder.append(dateAdded);
                            dateString = stringBuilder.toString();
                            // Each video becomes two separate MediaItem objects, one in the
                            // combined list and one in the video list.
                            mediaItems.add(new MediaItem(path, Long.valueOf(dateString).longValue(), displayName, duration));
                            videoItems.add(new MediaItem(path, Long.valueOf(dateString).longValue(), displayName, duration));
                        } else {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("");
                            stringBuilder.append(dateAdded);
                            dateString = stringBuilder.toString();
                            mediaItems.add(new MediaItem(path, Long.valueOf(dateString).longValue(), displayName, duration));
                            videoItems.add(new MediaItem(path, Long.valueOf(dateString).longValue(), displayName, duration));
                        }
                    }
                }
                cursor.close();
            }
            // A MediaItem instance serves as the Comparator. Sorting and then reversing gives
            // descending comparator order. This re-sort is needed because images and videos were
            // appended one after the other, so the merged list is not in query order.
            Collections.sort(mediaItems, new MediaItem());
            Collections.reverse(mediaItems);
            Collections.sort(videoItems, new MediaItem());
            Collections.reverse(videoItems);
            // Any exception before this point is caught, and the callback then gets empty albums.
            delivered = true;
            this.callback.onAlbumsReady(AlbumBuilder.buildAlbums(this.context, mediaItems, videoItems));
        } catch (Exception e) {
            // Loading failures hand empty albums to the callback.
            if (!delivered) {
                this.callback.onAlbumsReady(AlbumBuilder.buildAlbums(this.context, new ArrayList<MediaItem>(), new ArrayList<MediaItem>()));
            }
        }
    }
}
