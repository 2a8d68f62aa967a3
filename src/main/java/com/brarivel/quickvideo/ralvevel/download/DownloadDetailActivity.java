/*
 * Lists media files whose paths are held in videoPaths in a RecyclerView, with a thumbnail, name,
 * duration and size on each row, and lets the user open a row through the shared helper or delete
 * it after a confirmation dialog. Each resume hides the list, starts the spinner and runs
 * VideoListLoader on a new thread. A confirmed delete records selectedIndex and selectedPath. An
 * AsyncTask then removes the MediaStore entry and the file off the UI thread and, on success,
 * drops the row from videoPaths and videoCount. On Android Q and later a
 * RecoverableSecurityException is kept in securityException and flagged in awaitingUserAction.
 * onPostExecute then launches the system prompt with request code 3, and onActivityResult turns an
 * approval into the delete using the same selected fields.
 */
package com.brarivel.quickvideo.ralvevel.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.loading.RotateLoading;
import com.base.common.UI.MarqueeTextView;
import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import base.BaseActivity;
import app.crypto.TimeFormatter;
import app.image.ImageLoader;
import app.image.ImageRequest;
import download.handlers.CloseDetailClickListener;
import app.media.MediaStoreHelper;
import app.music.DialogUtil;
import app.crypto.DensityUtils;
import files.FileUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadDetailActivity extends BaseActivity {

    /**
     * Backing list for the adapter. Rows are removed from it by index after a delete, so positions
     * captured at bind time stay valid only until notifyDataSetChanged rebinds every row.
     */
    public ArrayList<String> videoPaths = new ArrayList<String>();
    public VideoListAdapter videoAdapter;
    public LinearLayout backButton;
    public TextView noVideoTips;
    public RecyclerView videoList;
    public RotateLoading loadingView;
    /**
     * Item count the adapter reports. It is not derived from videoPaths, so every removal sets it
     * to videoPaths.size() before notifying; otherwise the adapter could bind an index past the
     * end of the list.
     */
    public int videoCount;
    /**
     * Formats the numeric part of a file size to one decimal place, rounding as DecimalFormat
     * does, so 12.34 becomes 12.3.
     */
    public DecimalFormat durationFormat = new DecimalFormat("0.0");
    /**
     * Path of the row the user confirmed for deletion. It is set on the UI thread before the
     * delete task starts, and onActivityResult reads it again if the system prompt is approved.
     */
    public String selectedPath;
    /**
     * Set by the background delete when MediaStore throws RecoverableSecurityException and cleared
     * by onPostExecute. It carries that case from the worker thread to the UI thread.
     */
    public boolean awaitingUserAction = false;
    /**
     * Kept only so onPostExecute can build the IntentSender for the consent prompt.
     */
    public RecoverableSecurityException securityException;
    /**
     * Position of the row being deleted; it stays -1 until a confirm click sets it.
     */
    public int selectedIndex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Deletion happens only for request code 3, the code both delete tasks pass to
        // startIntentSenderForResult, together with RESULT_OK. A cancelled prompt or any other
        // code leaves the list unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // the user allowed deleting the selected media item
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Picks the video or the image content URI according to the path's type. Only the
            // MediaStore row is removed here; this method does not touch the file on disk itself.
            if (MediaStoreHelper.isVideoFile(selectedPath)) {
                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                Uri uri = MediaStoreHelper.getVideoUri(this, selectedPath);
                contentResolver.delete(uri, null, null);
            }else{
                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                Uri uri = MediaStoreHelper.getImageUri(this, selectedPath);
                contentResolver.delete(uri, null, null);
            }
            // Removes the row at selectedIndex, so this relies on the fields set at confirm time
            // still pointing at the same row. videoCount is refreshed before notifying, for the
            // same reason as in the delete tasks.
            videoPaths.remove(selectedIndex);
            videoCount = videoPaths.size();
            videoAdapter.notifyDataSetChanged();
            // Once the last row is gone, the empty-state tip replaces the list.
            if (videoPaths.size() == 0) {
                noVideoTips.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_download_detail);
        backButton = (LinearLayout) findViewById(R.id.new_back_up);
        noVideoTips = (TextView) findViewById(R.id.new_novideo_tips);
        videoList = (RecyclerView) findViewById(R.id.new_video_list);
        loadingView = (RotateLoading) findViewById(R.id.new_progress);
        backButton.setOnClickListener(new CloseDetailClickListener(this));
        // With the window background drawable cleared, only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. The activity finishes with no enter animation and
        // R.anim.activity_out as its exit, and returning true stops the default back handling.
        // Other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so each visible stretch of the page is reported
        // once.
        Analytics.onPageEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(this);
        // Every resume reloads. The list is hidden and the spinner started before a new
        // VideoListLoader thread is launched with this activity, so coming back from another
        // screen also starts a fresh run.
        videoList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        (new Thread(new VideoListLoader(this))).start();
    }

    /**
     * Binds rows straight from the activity's fields; the constructor argument is not stored or
     * used.
     */
    public class VideoListAdapter extends RecyclerView.Adapter {

        public VideoListAdapter(CloseDetailClickListener closeDetailClickListener) {
        }

        @Override
        public int getItemCount() {
            // Returns videoCount rather than videoPaths.size(), so the two must always be kept
            // equal.
            return videoCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            holder.titleView.setText(FileUtils2.getFileName(videoPaths.get(index)));
            String duration = null;
            String size = null;
            // webm files, and rows whose details were shown below, go on to the default thumbnail
            boolean loadDefault = false;
            try {
                // The check matches "webm" or "WEBM" anywhere in the name, not only as the
                // extension. A file named "my_webm_clip.mp4" therefore also skips the thumbnail
                // and metadata steps here.
                if (FileUtils2.getFileName(videoPaths.get(index)).contains("webm") || FileUtils2.getFileName(videoPaths.get(index)).contains("WEBM")) {
                    loadDefault = true;
                } else {
                    // From Q on, the thumbnail is loaded from the content URI that
                    // MediaStoreHelper resolves for the path; earlier versions load the path
                    // itself. Both request a 200 by 200 image for the row's icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageRequest request = ImageLoader.with(DownloadDetailActivity.this).load(MediaStoreHelper.getVideoUri(DownloadDetailActivity.this, videoPaths.get(index)));
                        request.cacheMode = 4;
                        request.resize(200, 200);
                        request.into(((VideoViewHolder) viewHolder).thumbView);
                    } else {
                        ImageRequest request = ImageLoader.with(DownloadDetailActivity.this).load(videoPaths.get(index));
                        request.cacheMode = 4;
                        request.resize(200, 200);
                        request.into(((VideoViewHolder) viewHolder).thumbView);
                    }
                    // The retriever is released in the finally even when setDataSource or the
                    // duration parse throws. Such an exception then leaves this branch and is
                    // swallowed by the outer catch, which skips the size, the listeners and
                    // loadDefault.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String itemDuration;
                    try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        retriever.setDataSource(videoPaths.get(index));
                    } else if (videoPaths.get(index).contains(getPackageName())) {
                        retriever.setDataSource(videoPaths.get(index));
                    } else {
                        try {
                            Uri uri = MediaStoreHelper.getVideoUri(DownloadDetailActivity.this, videoPaths.get(index));
                            retriever.setDataSource(DownloadDetailActivity.this, uri);
                        } catch (Exception ignore) {
                        }
                    }
                    // The metadata string is parsed as a long and formatted by TimeFormatter. A
                    // null or non-numeric value throws. Both itemDuration and duration get the
                    // result, so the final text set after the default block shows it as well.
                    itemDuration = duration = TimeFormatter.formatTime(Long.valueOf(retriever.extractMetadata(9)));
                    } finally {
                        retriever.release();
                    }
                    size = FileUtils2.getFileSize(videoPaths.get(index));
                    try {
                        // getFileSize ends in a two-character unit, and only the number
                        // before it is rounded to one decimal: "12.34MB" becomes "12.3MB". If the
                        // number does not parse, the size is shown as returned.
                        size = durationFormat.format(Float.valueOf(size.substring(0, size.length() - 2))) + size.substring(size.length() - 2);
                    } catch (Exception ignore) {
                    }
                    try {
                        // This text and these listeners are set again after the default block, and
                        // those later calls decide what the row finally shows.
                        holder.msgView.setText(itemDuration + "    " + size);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ArrayList<String> paths = new ArrayList<String>();
                                // The click reads videoPaths at the bind-time index, so it depends
                                // on a rebind after any removal.
                                paths.add(videoPaths.get(index));
                                ((New_MainActivity) ShowProductionImageActivity.helper).startEditorIfNotEmpty(DownloadDetailActivity.this, paths);
                            }
                        });
                        holder.deleteButton.setOnClickListener(new ItemDeleteClickListener(this, index));
                        loadDefault = true;
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
            // Swaps the icon for the built-in default, then re-reads the duration straight from
            // the path and reformats the size. Any failure keeps whatever duration and size were
            // found earlier.
            if (loadDefault) {
                try {
                    ((VideoViewHolder) viewHolder).thumbView.setImageResource(R.drawable.ic_video_thumb_default);
                    MediaMetadataRetriever defaultRetriever = new MediaMetadataRetriever();
                    try {
                        // This read always uses the raw path, unlike the version-dependent choice
                        // above.
                        defaultRetriever.setDataSource(videoPaths.get(index));
                        duration = TimeFormatter.formatTime(Long.valueOf(defaultRetriever.extractMetadata(9)));
                    } finally {
                        defaultRetriever.release();
                    }
                    String fileSize = FileUtils2.getFileSize(videoPaths.get(index));
                    // Uses the same split into number and two-character unit as above. A short or
                    // non-numeric size string throws and leaves the earlier size in place.
                    size = durationFormat.format(Float.valueOf(fileSize.substring(0, fileSize.length() - 2))) + fileSize.substring(fileSize.length() - 2);
                } catch (Exception ignore) {
                }
            }
            // Every row ends with this text and this click handler. When both attempts failed,
            // duration and size are still null, and the concatenation shows the word null for
            // each.
            holder.msgView.setText(duration + "    " + size);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(videoPaths.get(index));
                    ((New_MainActivity) ShowProductionImageActivity.helper).startEditorIfNotEmpty(DownloadDetailActivity.this, paths);
                }
            });
            // This delete listener replaces any set earlier in the same bind, so taps on the
            // delete button are handled by the Second classes.
            holder.deleteButton.setOnClickListener(new ItemDeleteClickListenerSecond(this, index));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The item is inflated without attaching it to the parent, so the RecyclerView decides
            // where it is placed.
            return new VideoViewHolder(LayoutInflater.from(DownloadDetailActivity.this).inflate(R.layout.download_video_item_layout, viewGroup, false));
        }

        /**
         * Shows the delete confirmation for one row. The position is fixed when the row is bound.
         */
        public class ItemDeleteClickListener implements View.OnClickListener {
            private final VideoListAdapter adapter;
            private final int position;

            public ItemDeleteClickListener(VideoListAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                View deleteView = View.inflate(DownloadDetailActivity.this, R.layout.new_dialog_download_delete, null);
                TextView cancel = (TextView) deleteView.findViewById(R.id.cancel);
                TextView delete = (TextView) deleteView.findViewById(R.id.delete);
                TextView deleteMsg = (TextView) deleteView.findViewById(R.id.delete_msg);
                String msgContent = "Whether to delete abc ?";
                deleteMsg.setText(msgContent);
                final Dialog dialog = new Dialog(DownloadDetailActivity.this);
                DialogUtil.setDialogContent(dialog, deleteView, android.R.color.transparent);
                // Looks up the platform's title divider by its resource name and makes it
                // transparent, but only when the dialog actually has one.
                View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new DeleteConfirmListener(this, dialog));
                // Window sizing is applied after show(). The width is 330 dp converted to pixels
                // and rounded, and the height wraps the content. Back cancels the dialog but a
                // touch outside does not. Any exception here is swallowed.
                try {
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(DensityUtils.dpToPx(330.0F));
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception ignore) {
                }
            }

            /**
             * Handles the dialog's delete button: it records the row in selectedIndex and
             * selectedPath, closes the dialog and starts the background delete.
             */
            class DeleteConfirmListener implements View.OnClickListener {
                private final ItemDeleteClickListener itemListener;
                private final Dialog dialog;

                public DeleteConfirmListener(ItemDeleteClickListener itemListener, Dialog dialog) {
                    this.itemListener = itemListener;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View view) {
                    try {
                        // The selected fields must be set before execute(), because the task reads
                        // selectedPath and onActivityResult reads both fields.
                        selectedIndex = itemListener.position;
                        selectedPath = videoPaths.get(selectedIndex);
                        dialog.dismiss();
                        new DeleteVideoTask(this).execute();
                    } catch (Exception | Error ignored) {
                    }
                }

                /**
                 * Deletes the selected media off the UI thread, then updates the list back on it.
                 */
                class DeleteVideoTask extends AsyncTask<Void, Void, Boolean> {
                    private final DeleteConfirmListener confirmListener;

                    public DeleteVideoTask(DeleteConfirmListener confirmListener) {
                        this.confirmListener = confirmListener;
                    }

                    /**
                     * Returns true only for a path that isVideoFile accepts and only when nothing
                     * throws. Other paths fall through to false with nothing deleted. A video path
                     * whose file no longer exists still returns true, so its row is removed.
                     */
                    public Boolean deleteVideoFile() {
                        try {
                            if (MediaStoreHelper.isVideoFile(selectedPath)) {
                                // From Q, the MediaStore row is deleted through its content URI
                                // before the file. If that call throws
                                // RecoverableSecurityException, the file delete on the following
                                // line is skipped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    File fileDelete = new File(selectedPath);
                                    if (fileDelete.exists()) {
                                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                        Uri uri = MediaStoreHelper.getVideoUri(DownloadDetailActivity.this, selectedPath);
                                        contentResolver.delete(uri, null, null);
                                        fileDelete.delete();
                                    }
                                } else {
                                    File file = new File(selectedPath);
                                    if (file.exists()) {
                                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                        // Below Q, the _ID and DATA of every video row are
                                        // queried. The first row whose DATA equals the file path
                                        // is deleted by its _ID, and the cursor is closed once the
                                        // scan ends.
                                        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null);
                                        if (cursor != null) {
                                            while (cursor.moveToNext()) {
                                                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                if (filePath.equals(file.getPath())) {
                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                                    String where = MediaStore.Video.Media._ID + "=" + id;
                                                    contentResolver.delete(uri, where, null);
                                                    break;
                                                }
                                            }
                                            cursor.close();
                                        }
                                        // The scanner is constructed with the path before the file
                                        // is removed from disk.
                                        new MediaStoreHelper.MediaScanner(getApplicationContext(), file.getPath());
                                        file.delete();
                                    }
                                }
                                return true;
                            }
                        } catch (RecoverableSecurityException exception) {
                            awaitingUserAction = true;
                            securityException = exception;
                            return false;
                        } catch (Exception e) {
                            return false;
                        } catch (Error e) {
                            return false;
                        }
                        return false;
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    public Boolean doInBackground(Void[] params) {
                        return deleteVideoFile();
                    }

                    @Override
                    public void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        try {
                            // On success the row at the listener's position is removed. That
                            // position equals the selectedIndex set at confirm time.
                            if (success) {
                                int index = confirmListener.itemListener.position;
                                videoPaths.remove(index);
                                videoCount = videoPaths.size();
                                confirmListener.itemListener.adapter.notifyDataSetChanged();
                                if (videoPaths.size() == 0) {
                                    noVideoTips.setVisibility(View.VISIBLE);
                                    videoList.setVisibility(View.GONE);
                                }
                            } else {
                                // From Q, the exception's action intent is launched with request
                                // code 3 so that onActivityResult can finish the delete. The flag
                                // is then cleared on every version, so a later failure is not
                                // mistaken for a consent case.
                                if (awaitingUserAction) {
                                    // ask the user to allow deleting the media item
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        IntentSender request = securityException.getUserAction().getActionIntent().getIntentSender();
                                        startIntentSenderForResult(request, 3, null, 0, 0, 0, null);
                                    }
                                    awaitingUserAction = false;
                                }
                            }
                        } catch (Exception ignored) {
                        } catch (Error e) {
                        }
                    }
                }
            }
        }

        /**
         * Shows the same confirmation dialog and runs the same delete flow as
         * ItemDeleteClickListener. These are the listeners that bound rows actually use.
         */
        public class ItemDeleteClickListenerSecond implements View.OnClickListener {
            private final VideoListAdapter adapter;
            private final int position;

            public ItemDeleteClickListenerSecond(VideoListAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                View deleteView = View.inflate(DownloadDetailActivity.this, R.layout.new_dialog_download_delete, null);
                TextView cancel = (TextView) deleteView.findViewById(R.id.cancel);
                TextView delete = (TextView) deleteView.findViewById(R.id.delete);
                TextView deleteMsg = (TextView) deleteView.findViewById(R.id.delete_msg);
                String msgContent = "Whether to delete abc ?";
                deleteMsg.setText(msgContent);
                final Dialog dialog = new Dialog(DownloadDetailActivity.this);
                DialogUtil.setDialogContent(dialog, deleteView, android.R.color.transparent);
                View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new DeleteConfirmListenerSecond(this, dialog));
                try {
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(DensityUtils.dpToPx(330.0F));
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception ignore) {
                }
            }

            class DeleteConfirmListenerSecond implements View.OnClickListener {
                private final ItemDeleteClickListenerSecond itemListener;
                private final Dialog dialog;

                public DeleteConfirmListenerSecond(ItemDeleteClickListenerSecond itemListener, Dialog dialog) {
                    this.itemListener = itemListener;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View view) {
                    try {
                        // As in DeleteConfirmListener, both selected fields are stored before the
                        // task starts.
                        selectedIndex = itemListener.position;
                        selectedPath = videoPaths.get(selectedIndex);
                        dialog.dismiss();
                        new DeleteVideoTaskSecond(this).execute();
                    } catch (Exception | Error ignored) {
                    }
                }

                class DeleteVideoTaskSecond extends AsyncTask<Void, Void, Boolean> {
                    private final DeleteConfirmListenerSecond confirmListener;

                    public DeleteVideoTaskSecond(DeleteConfirmListenerSecond confirmListener) {
                        this.confirmListener = confirmListener;
                    }

                    /**
                     * Follows the same rules as DeleteVideoTask.deleteVideoFile: only video paths
                     * are handled, and the MediaStore row is deleted before the file. Consent
                     * cases are handed on through awaitingUserAction.
                     */
                    public Boolean deleteVideoFile() {
                        try {
                            if (MediaStoreHelper.isVideoFile(selectedPath)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    File fileDelete = new File(selectedPath);
                                    if (fileDelete.exists()) {
                                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                        Uri uri = MediaStoreHelper.getVideoUri(DownloadDetailActivity.this, selectedPath);
                                        contentResolver.delete(uri, null, null);
                                        fileDelete.delete();
                                    }
                                } else {
                                    File file = new File(selectedPath);
                                    if (file.exists()) {
                                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null);
                                        if (cursor != null) {
                                            while (cursor.moveToNext()) {
                                                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                if (filePath.equals(file.getPath())) {
                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                                    String where = MediaStore.Video.Media._ID + "=" + id;
                                                    contentResolver.delete(uri, where, null);
                                                    break;
                                                }
                                            }
                                            cursor.close();
                                        }
                                        new MediaStoreHelper.MediaScanner(getApplicationContext(), file.getPath());
                                        file.delete();
                                    }
                                }
                                return true;
                            }
                        } catch (RecoverableSecurityException exception) {
                            awaitingUserAction = true;
                            securityException = exception;
                            return false;
                        } catch (Exception e) {
                            return false;
                        } catch (Error e) {
                            return false;
                        }
                        return false;
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    public Boolean doInBackground(Void[] params) {
                        return deleteVideoFile();
                    }

                    /**
                     * Performs the same list update and consent hand-off as DeleteVideoTask, with
                     * request code 3 routing an approval to onActivityResult.
                     */
                    @Override
                    public void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        try {
                            if (success) {
                                int index = confirmListener.itemListener.position;
                                videoPaths.remove(index);
                                videoCount = videoPaths.size();
                                confirmListener.itemListener.adapter.notifyDataSetChanged();
                                if (videoPaths.size() == 0) {
                                    noVideoTips.setVisibility(View.VISIBLE);
                                    videoList.setVisibility(View.GONE);
                                }
                            } else {
                                if (awaitingUserAction) {
                                    // ask the user to allow deleting the media item
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        IntentSender request = securityException.getUserAction().getActionIntent().getIntentSender();
                                        startIntentSenderForResult(request, 3, null, 0, 0, 0, null);
                                    }
                                    awaitingUserAction = false;
                                }
                            }
                        } catch (Exception ignored) {
                        } catch (Error e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the row views, looked up once for each inflated item layout. The casts assume the
     * layout's ids belong to views of these types.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView thumbView;
        public MarqueeTextView titleView;
        public TextView msgView;
        public FrameLayout deleteButton;

        public VideoViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_view);
            thumbView = (ImageView) view.findViewById(R.id.video_icon);
            titleView = (MarqueeTextView) view.findViewById(R.id.video_title);
            msgView = (TextView) view.findViewById(R.id.video_msg);
            deleteButton = (FrameLayout) view.findViewById(R.id.video_delete);
        }
    }
}
