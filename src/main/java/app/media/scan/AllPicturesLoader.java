/*
 * Reads every image row from the external media store and keeps those with a positive size. The
 * query returns rows in ascending date-added order, and the list is reversed so the newest comes
 * first. It then groups them into a first folder that holds all of them, named from
 * R.string.new_all_pictures, followed by one folder per parent directory name in the order each is
 * first met. Unlike the scan tasks it calls no ScanCallback: it writes the folder list straight
 * onto the PhotoSelectActivity held by the listener and posts a FolderLoadedRunnable to that
 * activity's UI thread.
 */
package app.media.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanbetec.imageselector.FolderLoadedRunnable;
import com.lanbetec.imageselector.PhotoSelectActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import model.Folder;
import model.MediaItem;
import app.camera.capture.StringUtil;

public class AllPicturesLoader implements Runnable {
    private final Context context;
    /**
     * Must be a PhotoSelectCallback when run executes, because run casts it and any other
     * ImageLoadCallback throws ClassCastException there.
     */
    private final ImageLoadCallback listener;


    public AllPicturesLoader(Context context, ImageLoadCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 1. 需要的媒体图片数据
        Cursor cursor = context.getApplicationContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.ImageColumns._ID }, null, null,
                        MediaStore.Images.ImageColumns.DATE_ADDED);
        ArrayList<MediaItem> items = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Rows with size 0 or less are dropped. The date is stored as read, without the
                // 13-digit trim the scan tasks apply, and the fourth MediaItem argument is fixed
                // at 1.
                if (size > 0) {
                    items.add(new MediaItem(path, dateTime, name, 1L));
                }
            }
            cursor.close();
        }
        // 扫描出来的资源反向显示
        Collections.reverse(items);

        // 全部图片放到第一个相册中，其余按所在文件夹分组
        ArrayList<Folder> folders = new ArrayList<>();
        folders.add(new Folder(context.getResources().getString(R.string.new_all_pictures), items));
        if (!items.isEmpty()) {
            for (int i = 0, count = items.size(); i < count; i++) {
                String path = items.get(i).path;
                String folderName;
                String[] pathTemps;
                // The folder name is the second-to-last path segment: "/sdcard/DCIM/Camera/a.jpg"
                // ends in "Camera", "a.jpg", which gives "Camera". A bare "a.jpg" has one segment,
                // so its folder name is empty.
                if (StringUtil.isNotEmpty(path) && (pathTemps = path.split(File.separator)).length >= 2) {
                    folderName = pathTemps[pathTemps.length - 2];
                } else {
                    folderName = "";
                }
                // Items with an empty folder name stay only in the all-pictures folder.
                if (StringUtil.isNotEmpty(folderName)) {
                    Folder albumFolder = null;
                    boolean exists = false;
                    if (!folders.isEmpty()) {
                        // The all-pictures folder at 0 is skipped, so a directory named like it
                        // gets a folder of its own.
                        for (int j = 1, folderSize = folders.size(); j < folderSize; j++) {
                            albumFolder = folders.get(j);
                            if (folderName.equals(albumFolder.name)) {
                                exists = true;
                                break;
                            }
                        }
                    }
                    // New folders are appended, and items arrive newest first, so directories end
                    // up ordered by their newest image.
                    if (!exists) {
                        albumFolder = new Folder(folderName);
                        folders.add(albumFolder);
                    }
                    // albumFolder is not null here, because it is either the match found above or
                    // the folder just created.
                    albumFolder.add(items.get(i));
                }
            }
        }

        // 把结果交给选择界面，并在主线程刷新
        PhotoSelectCallback photoSelectCallback = (PhotoSelectCallback) listener;
        // The list is assigned before the runnable is posted, so the runnable reads the finished
        // list when it runs.
        PhotoSelectActivity activity = photoSelectCallback.activity;
        activity.folders = folders;
        activity.runOnUiThread(new FolderLoadedRunnable(photoSelectCallback));
    }

}
