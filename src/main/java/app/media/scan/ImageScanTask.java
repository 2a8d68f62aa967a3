/*
 * Scans the external image store for .png and .jpg files of positive size. The query returns rows
 * in ascending date-added order, and the list is reversed so the newest comes first. A 13-digit
 * date is cut to 10 digits before it is stored. MediaAlbums.buildAlbums then groups the items, and
 * the result goes to the ScanCallback.
 */
package app.media.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

import model.Folder;
import model.MediaItem;

public class ImageScanTask implements Runnable {
    private final Context context;
    private final MediaAlbums.ScanCallback callback;

    public ImageScanTask(Context context, MediaAlbums.ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An exception ends the scan, and the callback then gets the albums of the rows read
        // before it (a row with no file path throws). It is called once.
        ArrayList<MediaItem> items = new ArrayList<>();
        ArrayList<Folder> albums = null;
        try {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getApplicationContext().getContentResolver();
            Cursor mCursor = mContentResolver.query(mImageUri,
                    new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID }, null, null,
                    MediaStore.Images.Media.DATE_ADDED);
            if (mCursor != null) {
                // The finally closes the cursor whether the loop ends normally or a row throws,
                // and it does so before the catch below runs.
                try {
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // The extension is the text after the last dot, compared ignoring case, so
                    // "IMG.JPG" passes but "a.jpeg" and "a.webp" do not.
                    String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                    if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")) {

                        // 获取图片的名称
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        // 获取图片的生成日期
                        long dateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                        // 存数据
                        if (size > 0) {
                            String dateDigits = String.valueOf(dateTime);
                            // A 13-digit date keeps its first 10 digits, so 1600000000123 becomes
                            // 1600000000. A date of any other length is stored unchanged.
                            if (dateDigits.length() == 13) {
                                items.add(
                                        new MediaItem(path, Long.valueOf(dateDigits.substring(0, 10)), name, 1L));
                            } else {
                                items.add(new MediaItem(path, dateTime, name, 1L));
                            }
                        }
                    }
                }
                } finally {
                // 关闭游标
                mCursor.close();
                }
            }
            // 扫描出来的资源反向显示
            Collections.reverse(items);
            albums = MediaAlbums.buildAlbums(context, items);
            callback.onResult(albums);
        } catch (Exception e) {
            // albums is set just before onResult, so if the callback itself throws, it is not
            // called a second time.
            if (albums == null) {
                // The items are reversed to newest first when the exception came before the
                // reverse above.
                Collections.reverse(items);
                callback.onResult(MediaAlbums.buildAlbums(context, items));
            }
        }
    }

}
