/*
 * Lists device videos for compression: loadVideos queries MediaStore on a worker thread, then on
 * the UI thread refills videoPaths and shows either the RecyclerView with a new VideoAdapter or
 * the empty tip. The adapter, the long-press listeners and the delete and rename handlers read
 * items by their index into the shared videoPaths list. Each handler that removes from that list
 * or writes files posts a delayed loadVideos call that rebuilds it. Views are looked up in
 * onActivityCreated, which must run after onCreateView sets rootView and before onResume uses
 * recyclerView and loadingView. Tapping a row opens VideoCompressActivity with that row's path.
 */
package app.compress.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.PathAppender;
import app.crypto.TimeFormatter;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.crypto.DensityUtils;
import files.FileUtils2;

import com.camera.function.main.loading.RotateLoading;
import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.VideoCompressActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Compression list fragment.
 */
public class CompressListFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public TextView emptyTipView;
    /**
     * Paths of the listed videos, newest first as MediaStore returned them. Adapter positions and
     * listener positions index into it. loadVideos rewrites it on the UI thread, and the below-Q
     * delete handlers remove entries from it.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Replaced by a new instance on each non-empty load rather than notified of changes.
     */
    public VideoAdapter adapter;
    public RotateLoading loadingView;
    /**
     * Row count reported by the adapter. It is set only when a load finds at least one video, so
     * removals from videoPaths do not change it until the next reload.
     */
    public int videoCount;
    /**
     * Rounds the numeric part of a file size to one decimal, so 12.34 becomes 12.3.
     */
    public DecimalFormat sizeFormat = new DecimalFormat("0.0");

    /**
     * Load video list from MediaStore and update RecyclerView.
     */
    public void loadVideos() {
        // The query runs off the UI thread. The whole body is in one try, so any failure, such as
        // getActivity() returning null after the fragment detaches, ends the load silently and
        // leaves the shown list as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Results are gathered in a local list and copied into videoPaths on the UI
                    // thread.
                    final ArrayList<String> loaded = new ArrayList<>();
                    ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
                    String[] projection = new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DURATION
                    };
                    String selection = null;
                    String[] selectionArgs = null;
                    String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
                    // No selection is given, so every external video row is read. A null cursor
                    // leaves loaded empty, and the empty tip is shown.
                    Cursor cursor = contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            sortOrder);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            // A row with a non-positive duration is dropped only when
                            // MediaStoreHelper.isVideoFile accepts its path. Other zero-duration
                            // rows are still listed.
                            if (duration <= 0 && MediaStoreHelper.isVideoFile(videoPath)) {
                                continue;
                            }
                            loaded.add(videoPath);
                        }
                        cursor.close();
                    }
                    // Views may be touched only on the UI thread. The catch below does not cover
                    // this runnable, because it runs later on that thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPaths.clear();
                            videoPaths.addAll(loaded);
                            // A fresh adapter and layout manager are set on every non-empty load,
                            // which rebinds all rows.
                            if (videoPaths.size() > 0) {
                                videoCount = videoPaths.size();
                                adapter = new VideoAdapter();
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyTipView.setVisibility(View.GONE);
                            } else {
                                // The empty branch changes only visibility. Adapter and videoCount
                                // keep their previous values.
                                emptyTipView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching. Later lookups in onActivityCreated read views from rootView,
        // so it must be set first.
        rootView = layoutInflater.inflate(R.layout.new_fragment_video_compress_list, viewGroup, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups need rootView from onCreateView and must finish before onResume
        // dereferences recyclerView and loadingView.
        emptyTipView = (TextView) rootView.findViewById(R.id.new_novideo_tips);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.new_video_list);
        loadingView = (RotateLoading) rootView.findViewById(R.id.new_progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground hides the list, starts the spinner and starts a
        // VideoLoadTask for this fragment on a new thread.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        new Thread(new VideoLoadTask(this)).start();
    }

    /**
     * Show rename dialog.
     * @param position item position in adapter
     */
    public void showRenameDialog(int position) {
        // position indexes videoPaths. It must still be valid both when the dialog opens and when
        // Confirm is pressed, since both read videoPaths.get(position).
        View renameView = View.inflate(getActivity(), R.layout.new_dialog_local_music_rename, null);
        EditText editText = (EditText) renameView.findViewById(R.id.rename_msg);
        TextView cancelText = (TextView) renameView.findViewById(R.id.cancel);
        TextView confirmText = (TextView) renameView.findViewById(R.id.confirm);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(renameView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Resources resources = getResources();
        // The platform title divider is looked up by name. If the dialog holds no such view, the
        // null check skips the recolor.
        int dividerId = resources.getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // The field is prefilled with the current name minus its extension, so only the base name
        // is edited.
        editText.setText(FileUtils2.getFileNameWithoutExtension(videoPaths.get(position)));
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name does nothing except close the dialog.
                if (editText.getText().length() > 0) {
                    final String videoPath = videoPaths.get(position);
                    String fileExt = FileUtils2.getExtension(videoPath);
                    String fileDir = FileUtils2.getParentPath(videoPath);
                    // The old file's extension is always appended after a dot: input b for an old
                    // file whose extension is mp4 gives b.mp4.
                    String newName = editText.getText().toString() + "." + fileExt;

                    // From Q on, the file is not renamed in place. It is copied under the new name
                    // into app files storage, then copied into DCIM/Camera or DCIM/Ralvevel - Video
                    // editor. This branch never deletes videoPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // A temporary copy under the new name goes into the app's external files
                        // directory. It is the source of the gallery copy and is deleted right
                        // after.
                        String outputDir = PathAppender.join(
                                new StringBuilder().append(getActivity().getExternalFilesDir(null).getAbsolutePath()),
                                File.separator, newName);
                        MediaStoreHelper.copyVideoToFile(getActivity(), videoPath, outputDir);
                        String outputDirFromGallery = "";
                        // StorageUtils.useCameraFolder picks the DCIM subfolder. The scan path is
                        // built to match the folder name passed to copyVideoToGallery.
                        if (StorageUtils.useCameraFolder()) {
                            outputDirFromGallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                    + File.separator + "Camera" + File.separator + newName;
                            MediaStoreHelper.copyVideoToGallery(getActivity(), outputDir, newName, "Camera");
                        } else {
                            outputDirFromGallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                    + File.separator + "Ralvevel - Video editor" + File.separator + newName;
                            MediaStoreHelper.copyVideoToGallery(getActivity(), outputDir, newName, "Ralvevel - Video editor");
                        }
                        // Only the temporary app-storage copy is removed here. The scan then
                        // targets the gallery path built above.
                        FileUtils2.deleteFile(outputDir);
                        new MediaStoreHelper.MediaScanner(getActivity().getApplicationContext(), outputDirFromGallery);
                        // MediaStore is queried again 500 ms later, so the list shows whatever the
                        // store holds by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadVideos();
                            }
                        }, 500L);
                    } else {
                        // Below Q the file is renamed in its own directory. The old path is
                        // deleted if the rename moved it and rescanned after 200 ms, and the list
                        // reloads at 500 ms.
                        FileUtils2.renameFile(videoPath, newName);
                        // This is checked right after the rename. It is true when the old path no
                        // longer exists, and it gates the delayed delete below.
                        final boolean renamed = !new File(videoPath).exists();
                        File outputFile = new File(fileDir, newName);
                        // Only a file that exists under the new name is passed to the scanner.
                        if (outputFile.exists()) {
                            new MediaStoreHelper.MediaScanner(getActivity().getApplicationContext(), outputFile.getAbsolutePath());
                        }
                        videoPaths.remove(fileDir);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (renamed) {
                                    FileUtils2.deleteFile(videoPath);
                                }
                                new MediaStoreHelper.MediaScanner(getActivity().getApplicationContext(), videoPath);
                            }
                        }, 200L);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadVideos();
                            }
                        }, 500L);
                    }
                }
                // Reached in every case, including an empty name.
                dialog.dismiss();
            }
        });

        // The window is sized after show(): 330 dp wide, content height, centered vertically. Back
        // dismisses the dialog, but a tap outside does not. Failures here are swallowed, and the
        // dialog keeps its default size.
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtils.dpToPx(330.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * Binds videoPaths rows. Each row shows the file name, duration and size, plus a Compress
     * action.
     */
    public class VideoAdapter extends RecyclerView.Adapter {
        // outer fragment, used by the item menu listeners
        public final CompressListFragment fragment = CompressListFragment.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.new_video_item_layout, parent, false));
        }

        /**
         * position is captured by the click and long-press listeners, so they act on the index the
         * row had when bound. The list is rebuilt by reloads and never patched through notify
         * calls.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((VideoViewHolder) holder).titleView.setText(FileUtils2.getFileName(videoPaths.get(position)));
            String videoDuration = null;
            String videoSize = null;
            // webm files only get the default thumbnail
            boolean useDefaultThumb = false;
            // load thumbnail and video info
            try {
                // Matches webm or WEBM anywhere in the name, not only in the extension. Mixed case
                // such as Webm is not matched.
                if (FileUtils2.getFileName(videoPaths.get(position)).contains("webm")
                        || FileUtils2.getFileName(videoPaths.get(position)).contains("WEBM")) {
                    useDefaultThumb = true;
                } else {
                    // From Q on, the thumbnail loads from a MediaStore content Uri. Below Q it
                    // loads from the raw path. Both are resized to 200 by 200.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageRequest request = ImageLoader.with(getActivity()).load(MediaStoreHelper.getVideoUri(getActivity(), videoPaths.get(position)));
                        request.scaleType = 4;
                        request.resize(200, 200);
                        request.into(((VideoViewHolder) holder).thumbView);
                    } else {
                        ImageRequest request = ImageLoader.with(getActivity()).load(videoPaths.get(position));
                        request.scaleType = 4;
                        request.resize(200, 200);
                        request.into(((VideoViewHolder) holder).thumbView);
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String duration;
                    try {
                    // On Q and up the path is used directly. Below Q the path is used when it
                    // contains the package name, otherwise the content Uri. A failure with the Uri
                    // is swallowed, so the duration read below decides the outcome.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        retriever.setDataSource(videoPaths.get(position));
                    } else {
                        if (videoPaths.get(position).contains(getActivity().getPackageName())) {
                            retriever.setDataSource(videoPaths.get(position));
                        } else {
                            try {
                                retriever.setDataSource(getActivity(), MediaStoreHelper.getVideoUri(getActivity(), videoPaths.get(position)));
                            } catch (Exception e) {
                            }
                        }
                    }
                    // If the duration cannot be read or parsed, the exception reaches the outer
                    // catch. That catch clears videoSize, and the row falls through to the
                    // fallback path.
                    duration = TimeFormatter.formatTime(Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    } finally {
                        retriever.release();
                    }
                    // The last two characters are taken as the unit and the rest as a number:
                    // 12.34MB would become 12.3MB. If the number part does not parse, the
                    // unformatted string is kept.
                    videoSize = FileUtils2.getFileSize(videoPaths.get(position));
                    try {
                        videoSize = sizeFormat.format(Float.valueOf(videoSize.substring(0, videoSize.length() - 2))) + videoSize.substring(videoSize.length() - 2);
                    } catch (Exception e) {
                    }
                    // On success the row is finished here and the method returns. The code after
                    // the outer try therefore runs only for webm names or after an exception.
                    try {
                        ((VideoViewHolder) holder).infoView.setText(duration + "    " + videoSize);
                        ((VideoViewHolder) holder).actionView.setText("Compress");

                        ((VideoViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), VideoCompressActivity.class);
                                intent.putExtra("saved_media_file", videoPaths.get(position));
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_in, 0);
                            }
                        });
                        ((VideoViewHolder) holder).itemLayout.setOnLongClickListener(new ItemLongClickListener(this, position));
                        return;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // The duration local is out of scope from here, so a non-webm row that failed
                // shows blank duration and size.
                videoSize = null;
            }
            // Webm rows get the default drawable and read the duration from the path on every API
            // level. If reading fails, both parts stay empty. If only formatting fails, the
            // duration shows with no size.
            if (useDefaultThumb) {
                try {
                    ((VideoViewHolder) holder).thumbView.setImageResource(R.drawable.ic_video_thumb_default);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(videoPaths.get(position));
                        videoDuration = TimeFormatter.formatTime(Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    } finally {
                        retriever.release();
                    }
                    String fileSize = FileUtils2.getFileSize(videoPaths.get(position));
                    videoSize = sizeFormat.format(Float.valueOf(fileSize.substring(0, fileSize.length() - 2))) + fileSize.substring(fileSize.length() - 2);
                } catch (Exception ex) {
                }
            }
            ((VideoViewHolder) holder).infoView.setText((videoDuration != null ? videoDuration : "") + "    " + (videoSize != null ? videoSize : ""));
            ((VideoViewHolder) holder).actionView.setText("Compress");

            ((VideoViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoCompressActivity.class);
                    intent.putExtra("saved_media_file", videoPaths.get(position));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, 0);
                }
            });
            ((VideoViewHolder) holder).itemLayout.setOnLongClickListener(new ItemMenuLongClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return videoCount;
        }
    }

    /**
     * Holds a row's views, found once in the constructor from new_video_item_layout.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView thumbView;
        public MarqueeTextView titleView;
        public TextView infoView;
        public TextView actionView;

        public VideoViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_view);
            thumbView = (ImageView) view.findViewById(R.id.video_icon);
            titleView = (MarqueeTextView) view.findViewById(R.id.video_title);
            infoView = (TextView) view.findViewById(R.id.video_msg);
            actionView = (TextView) view.findViewById(R.id.video_use);
        }
    }
}
