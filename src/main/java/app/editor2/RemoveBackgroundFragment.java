/*
 * Hosts the remove-background screen: a thumbnail strip built from the editor's clips, a player
 * control, and buttons to cancel, confirm, switch between cutout paths, or open the photo picker
 * for a background or foreground. Timeline callbacks from the progress recycler view seek the
 * player or set start and end times on sticker views. Clicks reach the host activity through
 * RemoveBackgroundListener. rebuildTimeline recomputes thumbnail widths from clip durations and
 * starts a frame-save thread, and onDestroy recycles thumbnails and deletes the cutout working
 * files. onAttach, onCreateView and onActivityCreated must all run before the timeline is rebuilt
 * or scrolled.
 */
package app.editor2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.crypto.AppUtils;
import app.crypto.DensityUtils;
import app.audio.PathAppender;
import app.dispatch.DispatchTask;
import app.media.TimedProgressDialog;
import app.media2.FrameSaveTask;
import app.sticker.VideoThumbAdapter;
import model.VideoClip;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_ProgressLinearLayoutManager;
import com.brarivel.quickvideo.ralvevel.view.New_ProgressRecyclerView;
import files.FileUtils2;
import kotlin.jvm.internal.Intrinsics;
import sticker.GifStickerView;
import sticker.ThumbnailSpacingDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Edits with a horizontal thumbnail timeline over the clip list. Buttons toggle the cutout preview
 * and pick a background or foreground. onDestroy deletes the cutout working files.
 */
public final class RemoveBackgroundFragment
extends androidx.fragment.app.Fragment
implements View.OnClickListener,
New_ProgressRecyclerView.ProgressRecyclerViewListener {
    /**
     * Map from view id to found view. It is created lazily by _$_findCachedViewById and cleared in
     * onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Sticker views that onBubbleSelected takes out of edit mode before marking the chosen one.
     * The field must be non-null before that callback runs.
     */
    public ArrayList<GifStickerView> bubbleViews;
    public Context context;
    public String cutoutAudioPath;
    public String cutoutBgPath;
    /**
     * Sent as a one-element list by the remove_bg_video button when isBackgroundShown switches to
     * true.
     */
    public String cutoutPath;
    /**
     * Sent instead of cutoutPath when the same button switches isBackgroundShown back to false.
     */
    public String cutoutVideoPath;
    public boolean hasPendingChanges;
    /**
     * One handler serves both purposes: FrameSaveTask receives it, and onHiddenChanged posts
     * delayed DispatchTasks on it.
     */
    public final MessageHandler handler;
    /**
     * Toggle state for the remove_bg_video button. It flips on each press once the cutout
     * directory exists.
     */
    public boolean isBackgroundShown;
    /**
     * Paused and seeked by onScrolled, onHiddenChanged and SeekAndRefreshTask, so it must be set
     * before any of them runs.
     */
    public New_CustomPlayerControlView playerControl;
    /**
     * Its thumbnailCount is reset to countSegments on every rebuild, and both edge spacings are
     * half the screen width.
     */
    public ThumbnailSpacingDecoration spacingDecoration;
    public RemoveBackgroundListener listener;
    public View rootView;
    /**
     * Display width in pixels, set in onActivityCreated and halved for the decoration's edge
     * spacing.
     */
    public int screenWidth;
    public GifStickerView selectedBubble;
    /**
     * Starts true. SeekAndRefreshTask passes it to rebuildTimeline as showBorder and then clears
     * it, so only the first zero-mode rebuild shows borders.
     */
    public boolean shouldRefresh;
    /**
     * Thumbnail widths come from this vector, while the item count comes from
     * New_VideoEditActivity.videoBeanList. Both must hold the same clips for the widths and item
     * count to line up.
     */
    public Vector<VideoClip> segments;
    public final SimpleDateFormat timeFormat;
    public New_ProgressRecyclerView timelineView;
    public VideoThumbAdapter timelineAdapter;
    /**
     * Deleted by onDestroy only below Android 10.
     */
    public String tempVideoPath;
    /**
     * Deleted by onDestroy only on Android 10 and later.
     */
    public String finalVideoPath;

    public RemoveBackgroundFragment() {
        new ArrayList();
        this.handler = new MessageHandler(this);
        this.timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The true value makes the first zero-mode SeekAndRefreshTask rebuild the strip with
        // borders.
        this.shouldRefresh = true;
        new ArrayList();
    }

    /**
     * A null getView() returns null without caching. A lookup that finds nothing is stored as null and so
     * is searched again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        View view;
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        if ((view = (View)this._$_findViewCache.get(viewId)) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Needs timelineAdapter and spacingDecoration from onActivityCreated. showBorder is stored on
     * the adapter before its items are cleared and the widths are replaced.
     */
    public final void rebuildTimeline(boolean showBorder) {
        VideoThumbAdapter videoThumbAdapter = this.timelineAdapter;
        videoThumbAdapter.showBorder = showBorder;
        videoThumbAdapter.items.clear();
        VideoThumbAdapter widthsAdapter = this.timelineAdapter;
        ArrayList<Integer> list = new ArrayList<Integer>();
        Iterator<VideoClip> iterator = this.segments.iterator();
        while (iterator.hasNext()) {
            long duration = iterator.next().duration;
            float durationFloat = duration;
            // Each clip splits into 3000 ms chunks, rounded up. Example: 7500 ms gives 2.5,
            // truncated to 2, and the 1500 ms remainder adds one chunk for 3 in all. 6000 ms gives
            // exactly 2, and 0 ms gives none.
            int chunkCount = (int)((1.0f * durationFloat) / 3000.0f);
            if (duration % 3000L != 0L) {
                ++chunkCount;
            }
            for (int i = 0; i < chunkCount; ++i) {
                // A clip under 3 s becomes a single chunk sized to its length. Example: 1500 ms is
                // 1.5 times the pixel width of 20 dp.
                if (duration < 3000L) {
                    list.add(Integer.valueOf((int)((float)(duration - 0L) / 1000.0f * (float)DensityUtils.dpToPx(20))));
                    continue;
                }
                // The last chunk of a longer clip gets only the remainder. Example: 7500 ms at i =
                // 2 gives (7500 - 6000) / 1000 = 1.5 times the 20 dp width. When the duration is a
                // multiple of 3000, the last chunk is a full 3 seconds.
                if (i == chunkCount - 1) {
                    list.add(Integer.valueOf((int)((durationFloat - (float)i * 3000.0f) / 1000.0f * (float)DensityUtils.dpToPx(20))));
                    continue;
                }
                // Full chunks are 3 seconds at 20 dp per second.
                list.add(Integer.valueOf(DensityUtils.dpToPx(20) * 3));
            }
        }
        widthsAdapter.thumbWidths = list;
        // The item count comes from countSegments over videoBeanList, not from the widths list
        // built above.
        this.timelineAdapter.setItemCount(this.countSegments());
        this.spacingDecoration.thumbnailCount = this.countSegments();
        StringBuilder stringBuilder = new StringBuilder();
        File file = Environment.getExternalStorageDirectory();
        Intrinsics.checkNotNullExpressionValue(file, "Environment.getExternalStorageDirectory()");
        stringBuilder.append(file.getAbsolutePath());
        String separator = File.separator;
        PathAppender.join(stringBuilder, separator, "DCIM", separator, "Ralvevel - Video editor");
        // The frame-save output folder is tempPics under the app's DCIM folder on external
        // storage.
        String path = PathAppender.join(stringBuilder, separator, "tempPics");
        Context context = this.context;
        MessageHandler messageHandler = this.handler;
        New_VideoEditActivity.Companion companion = New_VideoEditActivity.Companion;
        Vector<VideoClip> clips = New_VideoEditActivity.videoBeanList;
        // Runs on its own thread with the editor's clip list, the output folder and this
        // fragment's handler.
        Thread thread = new FrameSaveTask(context, 50, 50, messageHandler, clips, path, 0L);
        try {
            thread.start();
        }
        catch (Exception exception) {
            // If the start throws, a short toast appears and the rest of the rebuild still runs.
            Toast.makeText(this.context, "Url is invalid", Toast.LENGTH_SHORT).show();
        }
        float pxPerSecond = DensityUtils.dpToPx(20);
        // Range width is the total duration in seconds times the pixel width of 20 dp. Example:
        // 45000 ms at 60 px per second gives 2700 px.
        int rangeWidth = (int)((float)VideoClip.totalDuration / 1000.0f * pxPerSecond);
        New_ProgressRecyclerView progressRecyclerView = this.timelineView;
        // timelineView is null until onActivityCreated has run, and then the range is left unchanged.
        if (progressRecyclerView != null) {
            progressRecyclerView.setRangeWidth(rangeWidth);
            New_ProgressRecyclerView durationTimeline = this.timelineView;
            if (durationTimeline != null) {
                durationTimeline.setmDuration(VideoClip.totalDuration);
            }
            New_ProgressRecyclerView trimTimeline = this.timelineView;
            if (trimTimeline != null) {
                trimTimeline.trimBubblesAfterEnd();
            }
        }
    }

    /**
     * Uses the same rounded-up 3000 ms chunking as rebuildTimeline, summed over
     * New_VideoEditActivity.videoBeanList. An empty list gives 0. Example: clips of 7500 and 3000
     * ms give 3 + 1 = 4.
     */
    public final int countSegments() {
        int chunkCount;
        New_VideoEditActivity.Companion companion = New_VideoEditActivity.Companion;
        int total = 0;
        for (VideoClip videoClip : New_VideoEditActivity.videoBeanList) {
            long duration = videoClip.duration;
            chunkCount = (int)((float)duration * 1.0f / 3000.0f);
            if (duration % (long)3000 != 0L) {
                ++chunkCount;
            }
            total += chunkCount;
        }
        return total;
    }

    @Override
    public void onLeftHandleMove(New_BubbleHandleView bubbleView, int time) {
        GifStickerView baseImageView;
        if (bubbleView != null && (baseImageView = bubbleView.getBaseImageView()) != null) {
            baseImageView.setStartTime(time);
        }
    }

    @Override
    public void onRightHandleMove(New_BubbleHandleView bubbleView, int time) {
        GifStickerView baseImageView;
        if (bubbleView != null && (baseImageView = bubbleView.getBaseImageView()) != null) {
            baseImageView.setEndTime(time);
        }
    }

    /**
     * Needs context from onAttach and rootView from onCreateView. Neither is null-checked here.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        float pxPerSecond = DensityUtils.dpToPx(20);
        int rangeWidth = (int)((float)VideoClip.totalDuration / 1000.0f * pxPerSecond);
        this.timelineView = (New_ProgressRecyclerView)this.rootView.findViewById(com.brarivel.quickvideo.ralvevel.R.id.rv_sticker_trim);
        this.timelineView.setLayoutManager(new New_ProgressLinearLayoutManager(this.getContext(), 0, false));
        VideoThumbAdapter videoThumbAdapter = new VideoThumbAdapter(this.context, 0);
        this.timelineAdapter = videoThumbAdapter;
        this.timelineView.setAdapter(videoThumbAdapter);
        this.timelineView.setScrollPanelLeft(DensityUtils.dpToPx(40));
        this.timelineView.setScrollPanelRight(DensityUtils.dpToPx(120));
        this.timelineView.initViews();
        this.timelineView.setRangeWidth(rangeWidth);
        this.timelineView.setmDuration(VideoClip.totalDuration);
        // The decoration gets half the screen width and the current chunk count. The next line
        // sets both edge spacings to that half width as well, e.g. 540 px each for a 1080 px
        // screen.
        ThumbnailSpacingDecoration thumbnailSpacingDecoration = new ThumbnailSpacingDecoration(this.screenWidth / 2, this.countSegments());
        this.spacingDecoration = thumbnailSpacingDecoration;
        thumbnailSpacingDecoration.startSpacing = thumbnailSpacingDecoration.endSpacing = this.screenWidth / 2;
        this.timelineView.addItemDecoration(thumbnailSpacingDecoration);
        ((ImageView)this._$_findCachedViewById(com.brarivel.quickvideo.ralvevel.R.id.remove_bg_cancel)).setOnClickListener(this);
        ((LinearLayout)this._$_findCachedViewById(com.brarivel.quickvideo.ralvevel.R.id.remove_bg_video)).setOnClickListener(this);
        ((LinearLayout)this._$_findCachedViewById(com.brarivel.quickvideo.ralvevel.R.id.add_background)).setOnClickListener(this);
        ((LinearLayout)this._$_findCachedViewById(com.brarivel.quickvideo.ralvevel.R.id.add_foreground)).setOnClickListener(this);
        ((ImageView)this._$_findCachedViewById(com.brarivel.quickvideo.ralvevel.R.id.remove_bg_confirm)).setOnClickListener(this);
        // The timeline callbacks on this fragment start only once the adapter, range and click
        // listeners are in place.
        this.timelineView.setProgressRecyclerViewListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host context does not implement
        // RemoveBackgroundListener.
        this.listener = (RemoveBackgroundListener)context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated once and the same rootView is returned on later calls. A null
        // parent means no layout params are generated from a container.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(com.brarivel.quickvideo.ralvevel.R.layout.new_fragment_remove_bg_layout, null);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoThumbAdapter videoThumbAdapter = this.timelineAdapter;
        if (videoThumbAdapter != null) {
            videoThumbAdapter.recycleBitmaps();
        }
        // One try covers every deletion, so an exception stops all the later ones and is
        // discarded.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            Activity activity = this.getActivity();
            String finalDirPath = null;
            File dir;
            String absolutePath;
            // Each path rebuilds the external files dir. When there is no activity or no dir,
            // append writes the text null as the path prefix.
            if (activity != null && (dir = activity.getExternalFilesDir(null)) != null) {
                absolutePath = dir.getAbsolutePath();
            } else {
                absolutePath = null;
            }
            StringBuilder cutoutBuilder = stringBuilder.append(absolutePath);
            String separator = File.separator;
            // Deletes, in order, the cutout and cutout_bg directories and then three temporary mp4
            // files from the app's external files dir.
            FileUtils2.deleteDirectory(FileUtils2.toFile(cutoutBuilder.append(separator).append("cutout").toString()));
            StringBuilder bgBuilder = new StringBuilder();
            Activity bgActivity = this.getActivity();
            File bgDir;
            String bgDirPath;
            if (bgActivity != null && (bgDir = bgActivity.getExternalFilesDir(null)) != null) {
                bgDirPath = bgDir.getAbsolutePath();
            } else {
                bgDirPath = null;
            }
            FileUtils2.deleteDirectory(FileUtils2.toFile(bgBuilder.append(bgDirPath).append(separator).append("cutout_bg").toString()));
            StringBuilder videoBuilder = new StringBuilder();
            Activity videoActivity = this.getActivity();
            File videoDir;
            String videoDirPath;
            if (videoActivity != null && (videoDir = videoActivity.getExternalFilesDir(null)) != null) {
                videoDirPath = videoDir.getAbsolutePath();
            } else {
                videoDirPath = null;
            }
            FileUtils2.deleteFile(videoBuilder.append(videoDirPath).append(separator).append("video_cutout_temp_video.mp4").toString());
            StringBuilder audioBuilder = new StringBuilder();
            Activity audioActivity = this.getActivity();
            File audioDir;
            String audioDirPath;
            if (audioActivity != null && (audioDir = audioActivity.getExternalFilesDir(null)) != null) {
                audioDirPath = audioDir.getAbsolutePath();
            } else {
                audioDirPath = null;
            }
            FileUtils2.deleteFile(audioBuilder.append(audioDirPath).append(separator).append("video_cutout_temp_audio.mp4").toString());
            StringBuilder finalBuilder = new StringBuilder();
            Activity finalActivity = this.getActivity();
            if (finalActivity != null) {
                File finalDir = finalActivity.getExternalFilesDir(null);
                if (finalDir != null) {
                    finalDirPath = finalDir.getAbsolutePath();
                }
            }
            FileUtils2.deleteFile(finalBuilder.append(finalDirPath).append(separator).append("video_cutout_temp_video_final.mp4").toString());
            // Q is Android 10. From there on only finalVideoPath is deleted, and earlier versions
            // delete tempVideoPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils2.deleteFile(this.finalVideoPath);
                return;
            }
            FileUtils2.deleteFile(this.tempVideoPath);
        }
        catch (Exception exception) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view cache is cleared. rootView is kept for reuse by onCreateView.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Dispatches on the clicked view's id. A null view or an unmatched id does nothing, and
     * listener calls are skipped while no listener is attached.
     */
    public void onClick(View view) {
        String absolutePath = null;
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        if (id != null && id.intValue() == com.brarivel.quickvideo.ralvevel.R.id.remove_bg_cancel) {
            if (RemoveBackgroundFragment.this.listener != null) {
                RemoveBackgroundFragment.this.listener.onCancel();
            }
        } else if (id != null && id.intValue() == com.brarivel.quickvideo.ralvevel.R.id.remove_bg_confirm) {
            if (RemoveBackgroundFragment.this.listener != null) {
                RemoveBackgroundFragment.this.listener.onRemoveBackgroundConfirm();
            }
        } else if (id != null && id.intValue() == com.brarivel.quickvideo.ralvevel.R.id.remove_bg_video) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                Activity activity = this.getActivity();
                if (activity != null) {
                    File dir = activity.getExternalFilesDir(null);
                    if (dir != null) {
                        absolutePath = dir.getAbsolutePath();
                    }
                }
                // While no cutout directory exists under the external files dir, only the progress
                // dialog is shown and the toggle state is left alone.
                if (!FileUtils2.exists(stringBuilder.append(absolutePath).append(File.separator).append("cutout").toString())) {
                    TimedProgressDialog.showProgress(this.getActivity(), 80000, "Removing, please wait ...");
                    new Thread(NoOpRunnable.INSTANCE).start();
                } else if (!RemoveBackgroundFragment.this.isBackgroundShown) {
                    RemoveBackgroundFragment.this.isBackgroundShown = true;
                    if (RemoveBackgroundFragment.this.listener != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(RemoveBackgroundFragment.this.cutoutPath);
                        RemoveBackgroundFragment.this.listener.onPathsSelected(list);
                    }
                } else {
                    RemoveBackgroundFragment.this.isBackgroundShown = false;
                    if (RemoveBackgroundFragment.this.listener != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(RemoveBackgroundFragment.this.cutoutVideoPath);
                        RemoveBackgroundFragment.this.listener.onPathsSelected(list);
                    }
                }
            }
            catch (Exception exception) {
            }
        } else if (id != null && id.intValue() == com.brarivel.quickvideo.ralvevel.R.id.add_background) {
            // Background and foreground open the same photo picker under different request codes,
            // so their results can be told apart. Both store is_image_cutout as true, and apply
            // writes it asynchronously.
            AppUtils.startPhotoSelector(this.getActivity(), 1124, false, 6);
            PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putBoolean("is_image_cutout", true).apply();
        } else if (id != null && id.intValue() == com.brarivel.quickvideo.ralvevel.R.id.add_foreground) {
            AppUtils.startPhotoSelector(this.getActivity(), 1123, false, 6);
            PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putBoolean("is_image_cutout", true).apply();
        }
    }

    @Override
    public void onSelectionChanged(Boolean visibility) {
        // The value is only unboxed, so a null argument throws NullPointerException and nothing
        // else happens.
        visibility.booleanValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // playerControl must already be set, or this throws before the task is posted.
            this.playerControl.getPlayer().setPlayWhenReady(false);
            // Only a false argument triggers the player call and the DispatchTask scheduled 50
            // ms later.
            this.handler.postDelayed(new DispatchTask(this), 50L);
        }
    }

    @Override
    public void onScrollPlanMove(New_BubbleHandleView bubbleView, int startTime, int endTime) {
        GifStickerView baseImageView;
        if (bubbleView != null && (baseImageView = bubbleView.getBaseImageView()) != null) {
            baseImageView.setStartTime(startTime);
        }
        if (bubbleView != null && (baseImageView = bubbleView.getBaseImageView()) != null) {
            baseImageView.setEndTime(endTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the time progress is used. The two ints are ignored.
     */
    @Override
    public void onScrolled(int x, int y, long progress) {
        // Playback is paused before each seek, so scrolling leaves the player stopped at the
        // scrolled time.
        this.playerControl.getPlayer().setPlayWhenReady(false);
        this.playerControl.seekToPosition(progress);
    }

    @Override
    public void onBubbleSelected(New_BubbleHandleView bubbleView) {
        for (GifStickerView gifStickerView : this.bubbleViews) {
            gifStickerView.setInEdit(false);
        }
        this.selectedBubble = bubbleView.getBaseImageView();
        GifStickerView baseImageView = bubbleView.getBaseImageView();
        if (baseImageView != null) {
            baseImageView.setInEdit(true);
        }
        ImageView selected = this.selectedBubble;
        if (selected != null) {
            // Raises the selected sticker above its siblings in its parent's drawing order.
            selected.bringToFront();
        }
    }

    /**
     * The host activity must implement this, as the cast in onAttach enforces. It receives the
     * chosen preview path and the cancel and confirm presses.
     */
    public static interface RemoveBackgroundListener {
        public void onPathsSelected(List<String> paths);

        public void onCancel();

        public void onRemoveBackgroundConfirm();
    }

}
