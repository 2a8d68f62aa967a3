/*
 * Scans the external video store on whatever thread runs it. It keeps files whose extension is one
 * of thirteen video types and whose duration is positive, and it tallies each type into the static
 * counters on MediaAlbums. The query returns rows in ascending date-added order, and the list is
 * reversed so the newest comes first. MediaAlbums.buildAlbums then groups them into an all-videos
 * folder plus one folder per parent directory name, and the result goes to the ScanCallback. The
 * counters are reset at the start of each run, so they describe only the latest scan.
 */
package app.media.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import model.Folder;
import model.MediaItem;

public class VideoScanTask implements Runnable {

    private final Context context;
    private final MediaAlbums.ScanCallback callback;

    public VideoScanTask(Context context, MediaAlbums.ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An exception ends the scan, and the callback then gets the albums of the rows read
        // before it. It is called once.
        ArrayList<MediaItem> items = new ArrayList<>();
        ArrayList<Folder> albums = null;
        try {
            // The counters are static and shared, so they are zeroed here to count only this scan.
            MediaAlbums.mp4Count = 0;
            MediaAlbums.mkvCount = 0;
            MediaAlbums.aviCount = 0;
            MediaAlbums.datCount = 0;
            MediaAlbums.asfCount = 0;
            MediaAlbums.movCount = 0;
            MediaAlbums.flvCount = 0;
            MediaAlbums.f4vCount = 0;
            MediaAlbums.rmvbCount = 0;
            MediaAlbums.tsCount = 0;
            MediaAlbums.vobCount = 0;
            MediaAlbums.webmCount = 0;
            MediaAlbums.wmvCount = 0;
            Uri mImageUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Log.d("ImageModel", "run: mImageUri = " + mImageUri);
            ContentResolver mContentResolver = context.getApplicationContext().getContentResolver();
            // The rows come sorted ascending by date added, and the list is reversed after the
            // loop. TITLE rather than DISPLAY_NAME supplies the item name, and DURATION is read
            // for the filter below.
            Cursor mCursor =
                    mContentResolver.query(mImageUri, new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION },
                            null, null, MediaStore.Video.Media.DATE_ADDED);
            if (mCursor != null) {
                // The finally closes the cursor whether the loop ends normally or a row throws.
                try {
                while (mCursor.moveToNext()) {
                    // 获取视频的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // The extension is the text after the last dot. With no dot, lastIndexOf gives
                    // -1, so the whole path is compared and nothing matches. A null path throws
                    // and ends the scan with the rows read so far.
                    String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                    // Each row bumps at most one counter, and it does so before the duration
                    // check, so a zero-duration .mp4 still counts in mp4Count but is not listed.
                    if (extension.equalsIgnoreCase("mp4")) {
                        MediaAlbums.mp4Count++;
                    } else if (extension.equalsIgnoreCase("mkv")) {
                        MediaAlbums.mkvCount++;
                    } else if (extension.equalsIgnoreCase("avi")) {
                        MediaAlbums.aviCount++;
                    } else if (extension.equalsIgnoreCase("dat")) {
                        MediaAlbums.datCount++;
                    } else if (extension.equalsIgnoreCase("asf")) {
                        MediaAlbums.asfCount++;
                    } else if (extension.equalsIgnoreCase("mov")) {
                        MediaAlbums.movCount++;
                    } else if (extension.equalsIgnoreCase("flv")) {
                        MediaAlbums.flvCount++;
                    } else if (extension.equalsIgnoreCase("f4v")) {
                        MediaAlbums.f4vCount++;
                    } else if (extension.equalsIgnoreCase("rmvb")) {
                        MediaAlbums.rmvbCount++;
                    } else if (extension.equalsIgnoreCase("ts")) {
                        MediaAlbums.tsCount++;
                    } else if (extension.equalsIgnoreCase("vob")) {
                        MediaAlbums.vobCount++;
                    } else if (extension.equalsIgnoreCase("webm")) {
                        MediaAlbums.webmCount++;
                    } else if (extension.equalsIgnoreCase("wmv")) {
                        MediaAlbums.wmvCount++;
                    }
                    // This list repeats the thirteen extensions of the chain above. Adding a type
                    // means adding a MediaAlbums field, a reset line, a branch above and an entry
                    // here, so that the counts and the list stay in step.
                    if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv")
                            || extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("avi")
                            || extension.equalsIgnoreCase("dat") || extension.equalsIgnoreCase("asf")
                            || extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("flv")
                            || extension.equalsIgnoreCase("f4v") || extension.equalsIgnoreCase("rmvb")
                            || extension.equalsIgnoreCase("ts") || extension.equalsIgnoreCase("vob")
                            || extension.equalsIgnoreCase("wmv")) {

                        // 获取视频的名称
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        // 获取视频的生成日期
                        long dateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        long duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                        // 存数据
                        if (duration > 0) {
                            String dateDigits = String.valueOf(dateTime);
                            // A 13-digit date keeps its first 10 digits, so 1600000000123 becomes
                            // 1600000000. A date of any other length is stored as read.
                            if (dateDigits.length() == 13) {
                                items.add(
                                        new MediaItem(path, Long.valueOf(dateDigits.substring(0, 10)), name, duration));
                            } else {
                                items.add(new MediaItem(path, dateTime, name, duration));
                            }
                        }
                    }
                }
                } finally {
                // 关闭游标
                mCursor.close();
                }
            }

            // These lines are reached only when the loop finishes. After an exception the counters
            // keep their partial tallies and are not logged.
            Log.d("ImageModel", "run: mp4Count = " + MediaAlbums.mp4Count);
            Log.d("ImageModel", "run: mkvCount = " + MediaAlbums.mkvCount);
            Log.d("ImageModel", "run: aviCount = " + MediaAlbums.aviCount);
            Log.d("ImageModel", "run: datCount = " + MediaAlbums.datCount);
            Log.d("ImageModel", "run: asfCount = " + MediaAlbums.asfCount);
            Log.d("ImageModel", "run: movCount = " + MediaAlbums.movCount);
            Log.d("ImageModel", "run: flvCount = " + MediaAlbums.flvCount);
            Log.d("ImageModel", "run: f4vCount = " + MediaAlbums.f4vCount);
            Log.d("ImageModel", "run: rmvbCount = " + MediaAlbums.rmvbCount);
            Log.d("ImageModel", "run: tsCount = " + MediaAlbums.tsCount);
            Log.d("ImageModel", "run: vobCount = " + MediaAlbums.vobCount);
            Log.d("ImageModel", "run: webmCount = " + MediaAlbums.webmCount);
            Log.d("ImageModel", "run: wmvCount = " + MediaAlbums.wmvCount);
            boolean is_first_go_video_selector = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("is_first_go_video_selector", false);
            // 扫描出来的资源反向显示
            Collections.reverse(items);

            albums = MediaAlbums.buildAlbums(context, items);
            callback.onResult(albums);
        } catch (Exception e) {
            // albums is set just before onResult, so a throw from the callback itself does not
            // cause a second call. Otherwise the partial items are reversed and grouped.
            if (albums == null) {
                Collections.reverse(items);
                callback.onResult(MediaAlbums.buildAlbums(context, items));
            }
        }
    }

}
