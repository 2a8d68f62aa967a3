/*
 * Holds per-extension video counters that VideoScanTask resets and fills during a scan. It also
 * holds the grouping step that both scan tasks use to turn a newest-first item list into albums.
 * buildAlbums puts the full list in a first folder named from R.string.new_all_videos. It then
 * adds each item to a folder named after its parent directory, creating folders in order of first
 * appearance. ScanCallback is how the scan tasks hand the finished list back.
 */
package app.media.scan;

import android.content.Context;
import android.util.Log;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import model.Folder;
import model.MediaItem;
import app.camera.capture.StringUtil;

public class MediaAlbums {
    /**
     * These counters are public and static, so every reader sees the tallies of the most recent
     * video scan. VideoScanTask zeroes all of them at the start of its run.
     */
    public static int mkvCount;
    public static int mp4Count;
    public static int aviCount;
    public static int datCount;
    public static int asfCount;
    public static int movCount;
    public static int flvCount;
    public static int f4vCount;
    public static int rmvbCount;
    public static int tsCount;
    public static int vobCount;
    public static int webmCount;
    public static int wmvCount;

    public static ArrayList<Folder> buildAlbums(Context context,ArrayList<MediaItem> items) {
        ArrayList<Folder> mFolderArrayList = new ArrayList<>();
        // 全部图片放到第一个相册中
        mFolderArrayList.add(new Folder(context.getResources().getString(R.string.new_all_videos), items));
        if (!items.isEmpty()) {
            // 有加载的图片的时候
            for (int i = 0, size = items.size(); i < size; i++) {
                // 图片路径
                String path = items.get(i).path;
                // 文件夹的名字：通过图片路径获取图片所在的文件夹名字
                String folderName;
                String[] pathTemps;
                // The folder name is the second-to-last path segment, so "/x/Movies/clip.mp4"
                // gives "Movies". A path with no separator gives an empty name, and that item goes
                // only into the first folder.
                if (StringUtil.isNotEmpty(path) && (pathTemps = path.split(File.separator)).length >= 2) {
                    folderName = pathTemps[pathTemps.length - 2];
                } else {
                    folderName = "";
                }
                Log.d("ImageModel", "splitFolder: name = " + folderName);
                if (StringUtil.isNotEmpty(folderName)) {
                    // 将图片放到相对应的文件夹中
                    Folder albumFolder = null;
                    // Folders are matched by directory name alone, so "/a/Camera" and "/b/Camera"
                    // end up in one folder. The all-items folder at 0 is skipped, so a directory
                    // named like it gets a folder of its own.
                    if (!mFolderArrayList.isEmpty()) {
                        for (int j = 1, folderSize = mFolderArrayList.size(); j < folderSize; j++) {
                            albumFolder = mFolderArrayList.get(j);
                            // 先找该文件夹是否已经存在
                            if (folderName.equals(albumFolder.name)) {
                                break;
                            }
                        }
                    }
                    // The loop leaves albumFolder on the match, or with no match on the last
                    // folder it tried. It stays null when only the all-items folder exists, so
                    // rechecking the name tells found from not found.
                    boolean exists =
                            albumFolder != null && albumFolder.name != null && albumFolder.name.equals(folderName);
                    // 如果不存在，则新建文件夹
                    if (!exists) {
                        albumFolder = new Folder(folderName);
                        // 构建的新文件夹不能直接添加到第一个文件家的位置，是添加到全部图片后面。
                        mFolderArrayList.add(albumFolder);
                    }

                    // albumFolder is not null here, because it is either the matched folder or the
                    // one just created.
                    albumFolder.add(items.get(i));
                }
            }
        }

        return mFolderArrayList;
    }

    public interface ScanCallback {
        void onResult(ArrayList<Folder> albums);
    }
}
