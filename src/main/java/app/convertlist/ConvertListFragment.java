/*
 * Lists media files found through MediaStore in a RecyclerView and lets the user open one for
 * conversion, rename it or delete it. loadVideoList queries on a background thread. Then, on the
 * UI thread, it refills videoPaths, sets videoCount and installs a fresh VideoAdapter whose rows
 * read videoPaths by position. The lifecycle order matters: onCreateView sets rootView,
 * onActivityCreated looks up the views inside it, and onResume uses those views. Long-press
 * dialogs reach back through the adapter to call showRenameDialog and loadVideoList.
 */
package app.convertlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Gravity;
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
import com.brarivel.quickvideo.ralvevel.convert.New_TransVideoActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConvertListFragment extends Fragment {

    /**
     * Finds the row's child views once per inflated item, so each bind only sets their contents.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView thumbnailView;
        public TextView actionView;
        public TextView infoView;
        public MarqueeTextView titleView;

        public VideoViewHolder(View view) {
            super(view);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.item_view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.video_icon);
            this.titleView = (MarqueeTextView) view.findViewById(R.id.video_title);
            this.infoView = (TextView) view.findViewById(R.id.video_msg);
            this.actionView = (TextView) view.findViewById(R.id.video_use);
        }
    }

    /**
     * The row count comes from videoCount, not from videoPaths.size(), and each row reads
     * videoPaths at its own position.
     */
    public class VideoAdapter extends RecyclerView.Adapter {
        // outer fragment, used by the long-click listeners
        final ConvertListFragment fragment = ConvertListFragment.this;

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            // Only loadVideoList sets this, at the moment it installs a new adapter.
            return ConvertListFragment.this.videoCount;
        }

        public VideoAdapter() {
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new VideoViewHolder(LayoutInflater.from(ConvertListFragment.this.getActivity()).inflate(R.layout.new_video_item_layout, viewGroup, false));
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            String durationText = null;
            String sizeText = null;
            // set for webm files and after a successful bind: shows the default thumbnail and reads the details again
            boolean useFallback = false;
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            // The title is set before the try block, so it still shows when everything after it
            // fails.
            videoViewHolder.titleView.setText(FileUtils2.getFileName(ConvertListFragment.this.videoPaths.get(position)));
            try {
                // A name containing webm in all lower or all upper case skips thumbnail loading
                // and goes straight to the fallback; mixed case such as Webm does not match.
                if (FileUtils2.getFileName(ConvertListFragment.this.videoPaths.get(position)).contains("webm")) {
                    useFallback = true;
                } else if (FileUtils2.getFileName(ConvertListFragment.this.videoPaths.get(position)).contains("WEBM")) {
                    useFallback = true;
                } else {
                    // On API 29 and later the thumbnail loads from the content Uri that
                    // MediaStoreHelper resolves for the path; earlier versions load from the path
                    // itself. Both are resized to 200 by 200.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageRequest loadUri = ImageLoader.with(ConvertListFragment.this.getActivity()).load(MediaStoreHelper.getVideoUri(ConvertListFragment.this.getActivity(), ConvertListFragment.this.videoPaths.get(position)));
                        loadUri.loadMode = 4;
                        loadUri.resize(200, 200);
                        loadUri.into(((VideoViewHolder) viewHolder).thumbnailView);
                    } else {
                        ImageRequest loadPath = ImageLoader.with(ConvertListFragment.this.getActivity()).load(ConvertListFragment.this.videoPaths.get(position));
                        loadPath.loadMode = 4;
                        loadPath.resize(200, 200);
                        loadPath.into(((VideoViewHolder) viewHolder).thumbnailView);
                    }
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    // The raw path is used on API 29 and later, or when the path text contains the
                    // package name. Otherwise the content Uri is used, and a failure to set it is
                    // ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaMetadataRetriever.setDataSource(ConvertListFragment.this.videoPaths.get(position));
                    } else if (ConvertListFragment.this.videoPaths.get(position).contains(ConvertListFragment.this.getActivity().getPackageName())) {
                        mediaMetadataRetriever.setDataSource(ConvertListFragment.this.videoPaths.get(position));
                    } else {
                        try {
                            mediaMetadataRetriever.setDataSource(ConvertListFragment.this.getActivity(), MediaStoreHelper.getVideoUri(ConvertListFragment.this.getActivity(), ConvertListFragment.this.videoPaths.get(position)));
                        } catch (Exception e) {
                        }
                    }
                    // The duration is milliseconds as text; Long.valueOf throws if
                    // it is missing.
                    String duration;
                    try {
                        duration = TimeFormatter.formatTime(Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    // The size text is treated as a number followed by a two-character unit, and
                    // the number is rewritten with one decimal. For example, 12.345MB becomes
                    // 12.3MB. On any parse error the raw text is kept.
                    sizeText = FileUtils2.getFileSize(ConvertListFragment.this.videoPaths.get(position));
                    try {
                        sizeText = ConvertListFragment.this.sizeFormat.format(Float.valueOf(sizeText.substring(0, sizeText.length() - 2))) + sizeText.substring(sizeText.length() - 2);
                    } catch (Exception e2) {
                    }
                    try {
                        videoViewHolder.infoView.setText(duration + "    " + sizeText);
                        videoViewHolder.actionView.setText("Convert");
                        videoViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //start trans_video activity
                                Intent intent = new Intent(ConvertListFragment.this.getActivity(), New_TransVideoActivity.class);
                                // The path is looked up at click time at the index captured during
                                // this bind.
                                intent.putExtra("saved_media_file", ConvertListFragment.this.videoPaths.get(position));
                                ConvertListFragment.this.startActivity(intent);
                                ConvertListFragment.this.getActivity().overridePendingTransition(R.anim.activity_in, 0);
                            }
                        });
                        // The position is fixed when the row is bound; the listener set at the end
                        // of this method replaces this one.
                        videoViewHolder.itemLayout.setOnLongClickListener(new VideoOptionsLongClickListener(this, position));
                        useFallback = true;
                    } catch (Exception e4) {
                    }
                }
            } catch (Exception e3) {
            }
            // durationText is set only in this block, so if the raw path cannot be read the row
            // shows no duration.
            if (useFallback) {
                try {
                    ((VideoViewHolder) viewHolder).thumbnailView.setImageResource(R.drawable.ic_video_thumb_default);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        // Reads from the raw path on every API level.
                        mediaMetadataRetriever.setDataSource(ConvertListFragment.this.videoPaths.get(position));
                        durationText = TimeFormatter.formatTime(Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    String fileSize = FileUtils2.getFileSize(ConvertListFragment.this.videoPaths.get(position));
                    // Same one-decimal formatting as above; a parse failure here leaves sizeText with
                    // its earlier value.
                    sizeText = ConvertListFragment.this.sizeFormat.format(Float.valueOf(fileSize.substring(0, fileSize.length() - 2))) + fileSize.substring(fileSize.length() - 2);
                } catch (Exception e2) {
                }
            }
            // Null parts become empty strings, so a row whose details all failed shows only the
            // four-space gap.
            videoViewHolder.infoView.setText((durationText != null ? durationText : "") + "    " + (sizeText != null ? sizeText : ""));
            videoViewHolder.actionView.setText("Convert");
            // This is the final click handler. It opens New_TransVideoActivity with the path under
            // saved_media_file, using activity_in as the enter animation and no exit animation.
            videoViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //start trans_video activity
                    Intent intent = new Intent(ConvertListFragment.this.getActivity(), New_TransVideoActivity.class);
                    intent.putExtra("saved_media_file", ConvertListFragment.this.videoPaths.get(position));
                    ConvertListFragment.this.startActivity(intent);
                    ConvertListFragment.this.getActivity().overridePendingTransition(R.anim.activity_in, 0);
                }
            });
            // Every bound row therefore ends with this listener, whose dialog leads to
            // AltRenameClickListener and AltDeleteClickListener.
            videoViewHolder.itemLayout.setOnLongClickListener(new AltVideoOptionsLongClickListener(this, position));
        }
    }

    /**
     * Pattern "0.0" gives one decimal place; both size paths in onBindViewHolder use it.
     */
    public DecimalFormat sizeFormat;
    public VideoAdapter adapter;
    public TextView emptyTipsView;
    public RotateLoading loadingView;
    public View rootView;
    public RecyclerView videoListView;
    /**
     * Row count reported to the adapter; it is set only in the UI step of loadVideoList.
     */
    public int videoCount;
    /**
     * Shared by the adapter and every dialog handler. It is created once in the constructor and
     * only cleared and refilled afterwards, so all holders keep seeing the same list.
     */
    public ArrayList<String> videoPaths;

    /**
     * Queries MediaStore off the UI thread. All changes to videoPaths, videoCount and the adapter
     * happen afterwards on the UI thread. Any exception in the worker is swallowed, which leaves
     * the shown list as it was.
     */
    public void loadVideoList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> paths = new ArrayList<>();
                    // Sorted newest first by date_added. Only _data is kept; the other columns are
                    // read and discarded.
                    Cursor query = ConvertListFragment.this.getActivity().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
                    if (query != null) {
                        while (query.moveToNext()) {
                            String path = query.getString(query.getColumnIndex("_data"));
                            query.getString(query.getColumnIndex("_display_name"));
                            query.getLong(query.getColumnIndex("date_added"));
                            query.getLong(query.getColumnIndex("duration"));
                            // Keeps only the paths that MediaStoreHelper.isVideoFile rejects.
                            if (!MediaStoreHelper.isVideoFile(path)) {
                                paths.add(path);
                            }
                        }
                        query.close();
                    }
                    ConvertListFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is refilled in place rather than replaced, so handlers that
                            // reach it through the fragment see the new contents.
                            ConvertListFragment.this.videoPaths.clear();
                            ConvertListFragment.this.videoPaths.addAll(paths);
                            // When rows exist, a new adapter and layout manager are installed on
                            // every reload, which starts the list from the top again.
                            if (ConvertListFragment.this.videoPaths.size() > 0) {
                                ConvertListFragment.this.videoCount = ConvertListFragment.this.videoPaths.size();
                                ConvertListFragment.this.adapter = new VideoAdapter();
                                ConvertListFragment.this.videoListView.setLayoutManager(new LinearLayoutManager(ConvertListFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
                                ConvertListFragment.this.videoListView.setAdapter(ConvertListFragment.this.adapter);
                                ConvertListFragment.this.videoListView.setVisibility(View.VISIBLE);
                                ConvertListFragment.this.emptyTipsView.setVisibility(View.GONE);
                                return;
                            }
                            // When no rows exist, the empty tip replaces the list and videoCount
                            // keeps its previous value.
                            ConvertListFragment.this.emptyTipsView.setVisibility(View.VISIBLE);
                            ConvertListFragment.this.videoListView.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Shows an edit box prefilled with the file name, without extension, of the path at position.
     * Confirm keeps the old extension and, if the box is not empty, renames by one of two routes
     * that depend on the API level. Cancel only closes the dialog.
     */
    public void showRenameDialog(int position) {
        @SuppressLint("InflateParams") View contentView = View.inflate(getActivity(), R.layout.new_dialog_local_music_rename, null);
        EditText text = (EditText) contentView.findViewById(R.id.rename_msg);
        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        TextView confirmView = (TextView) contentView.findViewById(R.id.confirm);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        @SuppressLint("DiscouragedApi") View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Focus is requested so the prefilled name is ready to edit as soon as the dialog opens.
        text.setText(FileUtils2.getFileNameWithoutExtension(this.videoPaths.get(position)));
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name does nothing except close the dialog.
                if (text.getText().length() > 0) {
                    final String path = ConvertListFragment.this.videoPaths.get(position);
                    String extension = FileUtils2.getExtension(path);
                    final String parentPath = FileUtils2.getParentPath(path);
                    // For example, with an extension of mp4, typing clip gives the new name
                    // clip.mp4.
                    String newName = text.getText().toString() + "." + extension;
                    // API 29+: works through a temporary file named newName in app-specific storage,
                    // copied into a DCIM subfolder and then deleted; the file at path is not
                    // touched here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StringBuilder builder = new StringBuilder().append(ConvertListFragment.this.getActivity().getExternalFilesDir(null).getAbsolutePath());
                        String separator = File.separator;
                        String join = PathAppender.join(builder, separator, newName);
                        MediaStoreHelper.copyVideoToFile(ConvertListFragment.this.getActivity(), path, join);
                        String galleryPath;
                        // StorageUtils.useCameraFolder picks the DCIM subfolder. galleryPath is
                        // built from the same folder name passed to copyVideoToGallery, so the
                        // scan targets that copy.
                        if (StorageUtils.useCameraFolder()) {
                            galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + separator + "Camera" + separator + newName;
                            MediaStoreHelper.copyVideoToGallery(ConvertListFragment.this.getActivity(), join, newName, "Camera");
                        } else {
                            galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + separator + "Ralvevel - Video editor" + separator + newName;
                            MediaStoreHelper.copyVideoToGallery(ConvertListFragment.this.getActivity(), join, newName, "Ralvevel - Video editor");
                        }
                        // The temporary file in app storage is deleted once copyVideoToGallery
                        // returns.
                        FileUtils2.deleteFile(join);
                        new MediaStoreHelper.MediaScanner(ConvertListFragment.this.getActivity().getApplicationContext(), galleryPath);
                        // The list is reloaded 500 ms later on the looper of the click thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConvertListFragment.this.loadVideoList();
                            }
                        }, 500);
                    } else {
                        // The new file is expected beside the old one, in parentPath.
                        FileUtils2.renameFile(path, newName);
                        // True when the old path no longer exists after renameFile; the 200 ms
                        // step reads it.
                        final boolean renamed = !new File(path).exists();
                        File file = new File(parentPath, newName);
                        // The new file is scanned only if it is actually present.
                        if (file.exists()) {
                            new MediaStoreHelper.MediaScanner(ConvertListFragment.this.getActivity().getApplicationContext(), file.getAbsolutePath());
                        }
                        ConvertListFragment.this.videoPaths.remove(parentPath);
                        // The old path is deleted if the rename moved it and scanned at 200 ms, before the reload at 500
                        // ms. Both run on the looper of the click thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (renamed) {
                                    FileUtils2.deleteFile(path);
                                }
                                new MediaStoreHelper.MediaScanner(ConvertListFragment.this.getActivity().getApplicationContext(), path);
                            }
                        }, 200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConvertListFragment.this.loadVideoList();
                            }
                        }, 500);
                    }
                }
                // The dialog closes on every confirm, including the empty-name case.
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // 330 dp wide, content height, centred vertically; errors while
            // showing are swallowed.
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }
    }

    /**
     * sizeFormat and videoPaths exist before any view is created, so the adapter and dialog
     * handlers can use them from the first bind.
     */
    public ConvertListFragment() {
        this.videoPaths = new ArrayList<>();
        this.sizeFormat = new DecimalFormat("0.0");
    }

    /**
     * Needs rootView, which only onCreateView assigns.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.emptyTipsView = (TextView) this.rootView.findViewById(R.id.new_novideo_tips);
        this.videoListView = (RecyclerView) this.rootView.findViewById(R.id.new_video_list);
        this.loadingView = (RotateLoading) this.rootView.findViewById(R.id.new_progress);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Inflates the list layout and keeps it in rootView for the lookups in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.new_fragment_video_convert_list, viewGroup, false);
        return this.rootView;
    }

    /**
     * Needs the views found in onActivityCreated; hides the list and starts the spinner before
     * VideoLoader runs on a new thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.videoListView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.start();
        new Thread(new VideoLoader(this)).start();
    }

}
