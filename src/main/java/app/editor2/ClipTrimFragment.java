/*
 * Runs a trim and split panel over one clip of New_VideoEditActivity, showing a trim range bar in
 * mode 0 or a split range bar in mode 1. Callbacks from the bars update trimStart, trimEnd or
 * currentPosition, refresh the time text, and seek or re-range the activity's player. Thumbnail
 * threads post EffectItem messages to handler, which feeds the trim or split adapter according to
 * the message code. onCreateView must run before onActivityCreated, and onHiddenChanged needs
 * videoBean and screenWidth already set. listener and playerControlView are assigned from outside,
 * and every use of listener casts it to New_VideoEditActivity.
 */
package app.editor2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import com.brarivel.quickvideo.ralvevel.view.New_VideoSplitRangeBar;
import com.brarivel.quickvideo.ralvevel.view.New_VideoTrimRangeBar;

import app.sticker.MusicThumbAdapter;
import app.sticker.VideoTimelineAdapter;
import app.editor.EditorResetTask;
import app.editor.EditorRefreshTask;
import app.media2.ThumbnailExtractTask;
import app.audio.crop.TimeTextUpdater;
import app.crypto.DensityUtils;
import app.crypto.TimeFormatter;
import sticker.ThumbnailSpacingDecoration;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import model.EffectItem;
import model.VideoClip;
import app.filter.TimeLog;
import app.filter.LogHelper;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance receives the callbacks of both bars; onActivityCreated registers it with each of
 * them.
 */
public class ClipTrimFragment extends Fragment implements New_VideoSplitRangeBar.OnTimeChangeListener, New_VideoTrimRangeBar.VideoTrimRangeListener {
    /**
     * Stays 0 until onActivityCreated reads the display width. The thumbnail width formulas in switchToSplit and
     * onHiddenChanged assume onActivityCreated has already run.
     */
    public static int screenWidth = 0;
    /**
     * Visible in trim mode; switchToSplit hides it and shows splitRangeBar.
     */
    public New_VideoTrimRangeBar trimRangeBar;
    public New_VideoSplitRangeBar splitRangeBar;
    /**
     * The runtime class name, used as the log tag throughout.
     */
    public String tag = getClass().getName();
    /**
     * trimAdapter receives thumbnails through handler message 0, and splitAdapter through message
     * 1.
     */
    public MusicThumbAdapter trimAdapter;
    public VideoTimelineAdapter splitAdapter;
    public ThumbnailSpacingDecoration spacingDecoration;
    public ImageView cancelButton;
    public ImageView confirmButton;
    public TextView timeText;
    public TextView titleText;
    /**
     * Set in onAttach only when the host is New_VideoEditActivity, and otherwise left null.
     * onActivityCreated uses it as the context for the layout managers and adapters.
     */
    public New_VideoEditActivity editActivity;

    /**
     * While this is null, the bar callbacks and both buttons skip all player and activity work.
     * EditListener declares no methods, so each use casts the field to New_VideoEditActivity.
     */
    public EditListener listener;
    public interface EditListener {

    }
    public View rootView;
    /**
     * 0 means trim and 1 means split. In this class only switchToSplit sets it to 1, and the
     * buttons and onHiddenChanged branch on it.
     */
    public int mode = 0;

    /**
     * Only logged in this class.
     */
    public int entryMode = 0;
    /**
     * Loaded by refreshVideoBean. onTimeChanged, the handle callbacks and onHiddenChanged
     * dereference it without a null check.
     */
    public VideoClip videoBean;
    /**
     * Last split cursor progress from onTimeChanged; the split confirm uses it as the split point.
     */
    public int currentPosition;
    /**
     * Receives the current trim bounds on each handle move; passing -1 to both setters clears
     * them.
     */
    public New_CustomPlayerControlView playerControlView;

    /**
     * Same units as the range bar progress. onHiddenChanged loads them from videoBean, and the shown length is
     * always trimEnd - trimStart.
     */
    public long trimStart, trimEnd;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Each factory numbers its threads from 1 upward.
                return new Thread(runnable, "ImageLoader#" + threadCount.getAndIncrement());
            }
        };
        // Core size is processors + 1 and maximum size is processors * 2 + 1. With 4 processors
        // that gives 5 and 9 threads, and idle extra threads end after 10 seconds.
        new ThreadPoolExecutor(availableProcessors + 1, availableProcessors * 2 + 1, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public ClipTrimFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public void onSeekHandleMoved(int progress) {
        if(listener != null){
            SimpleExoPlayer player = ((New_GlPlayerView) ((New_VideoEditActivity) listener)
                    .findCachedViewById(R.id.player_view_mp)).player;
            player.seekTo(player.getCurrentWindowIndex(), progress);
        }
    }

    @Override
    public void onTimeChanged(int progress) {
        long position = progress;
        StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(position)).append(" / ");
        // The "elapsed / " prefix and trimDuration go to TimeTextUpdater, which writes the result
        // into timeText.
        TimeTextUpdater.setElapsedText(videoBean.trimDuration, builder, timeText);
        // Stored before the seek, so the split confirm uses the latest cursor even when the seek
        // fails.
        currentPosition = progress;
        if(listener != null){
            New_VideoEditActivity videoEditActivity = (New_VideoEditActivity) listener;
            try {
                // A null clip at currentVideoIndex throws into the catch below, and so does an
                // out-of-range index, so the seek is skipped in both cases.
                if (New_VideoEditActivity.videoBeanList.get(New_CustomPlayerControlView.currentVideoIndex) == null) {
                    throw new NullPointerException();
                }
                if (New_VideoEditActivity.videoBeanList.get(New_CustomPlayerControlView.currentVideoIndex) == null) {
                    throw new NullPointerException();
                }
                SimpleExoPlayer player = ((New_GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
                player.seekTo(player.getCurrentWindowIndex(), position);
            } catch (Exception e) {
                // a failed seek is ignored
            }
        }
    }

    /**
     * Enters split mode. It pauses the player, loads only the selected clip, seeks to its middle,
     * then starts split thumbnails and swaps the visible bar.
     */
    public void switchToSplit() {
        mode = 1;

        Log.d(tag, "switchToSplit: mListener = "+ listener);
        if(listener != null){
            New_VideoEditActivity videoEditActivity = (New_VideoEditActivity)listener;
            SimpleExoPlayer player = ((New_GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
            // Playback is paused before the source is replaced, so the new clip does not start
            // playing on its own.
            player.setPlayWhenReady(false);
            // Preparing the clip's own mediaSource limits the player timeline to this clip. Cancel
            // later restores the activity-wide source.
            VideoClip currentVideoBean = New_VideoEditActivity.videoBeanList.get(VideoClip.currentTurnedOnlyIndex);

            ((New_GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player.prepare(currentVideoBean.mediaSource);

            BasePlayer seekPlayer = ((New_GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
            SimpleExoPlayer durationPlayer = ((New_GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).player;
            // Seeks to half the reported duration; for example, a 10000 ms clip lands at 5000 ms.
            seekPlayer.seekTo(durationPlayer.getDuration() / 2L);
            VideoClip selectedClip = New_VideoEditActivity.videoBeanList.get(VideoClip.currentTurnedOnlyIndex);
            videoEditActivity.setCurrentClip(selectedClip);
            New_CustomPlayerControlView controlView = (New_CustomPlayerControlView) videoEditActivity.findCachedViewById(R.id.player_control_view);
            Player controlPlayer = controlView.getPlayer();
            Timeline timeline = controlPlayer.getCurrentTimeline();
            Log.d("VideoEditActivity", "onSplitMode windowCount = " + timeline.getWindowCount());
        }

        // Old split thumbnails are dropped before new extraction, so messages from the new task
        // start an empty list.
        splitAdapter.items.clear();
        LogHelper.log(new StringBuilder("switchToSplit: mCurrentVideoBean.getDuration() = "), videoBean.duration, tag);
        // The split bar spans the clip's full duration, while onHiddenChanged gives both bars
        // trimDuration.
        splitRangeBar.setDuration(videoBean.duration);
        splitRangeBar.setCurrentVideoBean(videoBean);
        // Requests 8 thumbnails, each (screenWidth - 80 dp) / 8 + 1 px wide, for example 840 / 8 +
        // 1 = 106 px. The final 1 routes results to handler case 1.
        Thread thumbnailExtractTask_ = new ThumbnailExtractTask(getContext(),50,50,handler, New_VideoEditActivity.videoBeanList.get(VideoClip.currentTurnedOnlyIndex),"",0L,8,(screenWidth - DensityUtils.dpToPx(80)) / 8 + 1,1);
        try {
            // Failures to start are caught here; only IllegalArgumentException is singled out.
            thumbnailExtractTask_.start();
        } catch (Exception e) {
            if(e instanceof IllegalArgumentException){
                Toast.makeText(getContext(), "Url is invalid", Toast.LENGTH_SHORT);
            }
        }
        trimRangeBar.setVisibility(View.GONE);
        splitRangeBar.setVisibility(View.VISIBLE);
        // -1 clears the trim bounds on the control view, as the cancel and confirm buttons also
        // do.
        playerControlView.setTrimStartTime(-1L);
        playerControlView.setTrimEndTime(-1L);
    }


    /**
     * Must run before onHiddenChanged shows the panel. On a bad index, videoBean keeps its
     * previous value and a toast is shown.
     */
    public void refreshVideoBean(){
        try {
            videoBean = New_VideoEditActivity.videoBeanList.get(VideoClip.currentTurnedOnlyIndex);
        }catch (IndexOutOfBoundsException ie){
            Toast.makeText(editActivity,"Trim error,indexOutOfBoundsException",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Bound to the main looper, so extraction threads can post thumbnails while adapter changes
     * still run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //需要剪切时的缩略图添加
                    trimAdapter.addItem((EffectItem) msg.obj);
                    Log.d(tag, "handleMessage: MSG_TRIM_THUMB");
                    break;
                case 1: //需要分割时的缩略图添加
                    splitAdapter.items.add((EffectItem) msg.obj);
                    // Only the last position is notified, since each message appends exactly one
                    // item.
                    splitAdapter.notifyItemChanged(splitAdapter.items.size() - 1);
                    Log.d(tag, "handleMessage: MSG_TRIM_THUMB 2 ");
                    break;
            }
        }
    };

    @Override
    public void onLeftHandleMoved(int leftProgress) {
        if (listener != null) {
            Log.d("clip", "onClipSelectionChang: startTime= " + leftProgress);
            LogHelper.log(new StringBuilder().append("onClipSelectionChang: clipEndTime= "), trimEnd, "clip");


            trimStart = leftProgress;

            StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(trimEnd - trimStart)).append(" / ");
            TimeTextUpdater.setElapsedText(videoBean.trimDuration, builder, timeText);

            ((New_VideoEditActivity)listener).updateTrimRange(trimStart,trimEnd,false);

            // Both bounds are pushed again on each move, so the control view always holds the pair
            // the activity just received.
            playerControlView.setTrimStartTime(trimStart);
            playerControlView.setTrimEndTime(trimEnd);
        }
    }


    @Override
    public void onRightHandleMoved(int rightProgress) {
        if (listener != null) {

            trimEnd = rightProgress;

            StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(trimEnd - trimStart)).append(" / ");
            TimeTextUpdater.setElapsedText(videoBean.trimDuration, builder, timeText);

            ((New_VideoEditActivity)listener).updateTrimRange(trimStart,trimEnd,false);
            playerControlView.setTrimStartTime(trimStart);
            playerControlView.setTrimEndTime(trimEnd);
        }
    }

    @Override
    public void onBubbleClicked(New_BubbleHandleView handlerView) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof New_VideoEditActivity ){
            editActivity = (New_VideoEditActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        trimRangeBar = (New_VideoTrimRangeBar) rootView.findViewById(R.id.trim_rangebar);
        // Both bars lay their thumbnails out in a horizontal row.
        trimRangeBar.setLayoutManager(new LinearLayoutManager(editActivity, LinearLayoutManager.HORIZONTAL,false));
        trimAdapter = new MusicThumbAdapter(editActivity,0);
        trimRangeBar.setAdapter(trimAdapter);

        splitRangeBar = (New_VideoSplitRangeBar) rootView.findViewById(R.id.split_rangebar);
        splitRangeBar.setLayoutManager(new LinearLayoutManager(editActivity, LinearLayoutManager.HORIZONTAL,false));
        splitAdapter = new VideoTimelineAdapter(editActivity, 0);
        splitRangeBar.setAdapter(splitAdapter);

        cancelButton = (ImageView) rootView.findViewById(R.id.iv_trim_cancel);
        confirmButton = (ImageView) rootView.findViewById(R.id.iv_trim_confirm);
        timeText = (TextView) rootView.findViewById(R.id.trim_time);
        titleText = (TextView) rootView.findViewById(R.id.tv_operate_title);

        // The static width is shared with switchToSplit and onHiddenChanged for their thumbnail sizes.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Subtracts the same 80 dp that spacingDecoration reserves as 40 dp at each end. For example,
        // 1080 - 240 = 840 px at a density where 80 dp is 240 px.
        int allItemWidth = screenWidth - DensityUtils.dpToPx(80);

        trimRangeBar.inflateViews();
        trimRangeBar.setRangeWidth(allItemWidth);

        // Each part is inflated with splitRangeBar as parent for its layout params but is not
        // attached; the bar receives them through its fields.
        View scrollPanel = LayoutInflater.from(splitRangeBar.getContext()).inflate(R.layout.new_scroll_panel_layout, splitRangeBar, false);
        splitRangeBar.cursorView = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext()).inflate(R.layout.new_trim_progress_layout, splitRangeBar, false);
        splitRangeBar.scrollPanelView = (RelativeLayout) scrollPanel;
        splitRangeBar.headView = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext()).inflate(R.layout.new_left_handle_layout, splitRangeBar, false);
        splitRangeBar.tailView = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext()).inflate(R.layout.new_right_handle_layout, splitRangeBar, false);
        splitRangeBar.splitView = (RelativeLayout) LayoutInflater.from(splitRangeBar.getContext()).inflate(R.layout.new_split_view_layout, splitRangeBar, false);
        splitRangeBar.setRangeWidth(allItemWidth);

        // One decoration instance serves both bars, leaving 40 dp at each end of the row.
        spacingDecoration = new ThumbnailSpacingDecoration();
        spacingDecoration.startSpacing = DensityUtils.dpToPx(40);
        spacingDecoration.endSpacing = DensityUtils.dpToPx(40);

        trimRangeBar.addItemDecoration(spacingDecoration);
        splitRangeBar.addItemDecoration(spacingDecoration);

        trimRangeBar.setVideoTrimRangeBarListener(this);
        splitRangeBar.setVideoSplitRangeBarListener(this);

        // Cancel clears the trim bounds, restores the activity's full media source and returns the
        // activity to tab 0, without applying any edit.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){

                    playerControlView.setTrimEndTime(-1L);
                    playerControlView.setTrimStartTime(-1L);

                    // The trim branch runs inside try, so any failure, including a null
                    // mediaSource, still ends with switchTab(0) and updateUi.
                    if(mode == 0){
                        New_VideoEditActivity activity = (New_VideoEditActivity) listener;
                        try {
                            SimpleExoPlayer player = ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player;
                            player.setPlayWhenReady(false);
                            SimpleExoPlayer sourcePlayer = ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player;
                            ConcatenatingMediaSource source = activity.mediaSource;
                            if (source == null) {
                                throw new NullPointerException();
                            }
                            sourcePlayer.prepare(source);
                            // The content frame is hidden and tabsFragment is shown in its place.
                            FrameLayout content = (FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content);
                            content.setVisibility(View.GONE);
                            activity.showFragment(activity.tabsFragment);
                            activity.refreshVideoList();
                            ((New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).updateProgress();
                            activity.refreshThumbnails();
                            // Both cancel branches and the trim confirm set editMode to 18.
                            activity.editMode = 18;
                            activity.switchTab(0);
                            activity.updateUi();
                        } catch (Exception e) {
                            activity.switchTab(0);
                            activity.updateUi();
                        }
                    }else if(mode == 1){
                        New_VideoEditActivity activity = (New_VideoEditActivity) listener;
                        SimpleExoPlayer player = ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player;
                        ConcatenatingMediaSource source = activity.mediaSource;
                        if (source == null) {
                            throw new NullPointerException();
                        }
                        player.prepare(source);
                        // Any pending split pieces are dropped, since the split is abandoned.
                        ArrayList<Object> list = New_VideoEditActivity.splitClipList;
                        if (list != null) {
                            list.clear();
                        }
                        FrameLayout content = (FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content);
                        content.setVisibility(View.GONE);
                        activity.showFragment(activity.tabsFragment);
                        activity.refreshVideoList();
                        ((New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).updateProgress();
                        activity.refreshThumbnails();
                        activity.editMode = 18;
                        activity.switchTab(0);
                        activity.updateUi();
                        Log.d(tag, "onClick: lick");
                    }
                }
            }
        });


        // Confirm applies the trim directly, or schedules the split at the last cursor position.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    playerControlView.setTrimEndTime(-1L);
                    playerControlView.setTrimStartTime(-1L);

                    if(mode == 0){
                        LogHelper.log(new StringBuilder("onClick: clipStartTime = "), trimStart, tag);
                        // The bounds are copied into locals before the activity calls that follow.
                        long clipStart = trimStart;
                        long clipEnd = trimEnd;
                        New_VideoEditActivity activity = (New_VideoEditActivity) listener;
                        try {
                            activity.showFragment(activity.tabsFragment);
                            activity.refreshVideoList();
                            // The trim applies to the clip at VideoClip.currentTurnedOnlyIndex,
                            // the same index refreshVideoBean reads.
                            activity.trimClip(clipStart, clipEnd, VideoClip.currentTurnedOnlyIndex);
                            FrameLayout content = (FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content);
                            content.setVisibility(View.GONE);
                            activity.clipAdapter.notifyDataSetChanged();
                            ((New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).updateProgress();
                            // The refresh runs 200 ms later on the activity's mainHandler, after
                            // the list and progress updates above.
                            activity.mainHandler.postDelayed(new EditorRefreshTask(activity), 200L);
                            activity.editMode = 18;
                        } catch (Exception e) {
                            activity.switchTab(0);
                            activity.updateUi();
                        }
                    }
                    else if(mode == 1){
                        // The split point is the last value stored by onTimeChanged.
                        long splitPosition = currentPosition;
                        New_VideoEditActivity activity = (New_VideoEditActivity) listener;
                        // new Handler() binds to the calling thread's looper, which is the main
                        // thread during a click, and the reset runs 50 ms later.
                        new Handler().postDelayed(new EditorResetTask(activity, splitPosition), 50L);
                    }
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. onActivityCreated reads rootView, so it depends on this method
        // having run first.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.new_fragment_clip_layout, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(tag, "onHiddenChanged: hidden = "+hidden);
        if (!hidden) {


            Log.d(tag, new StringBuilder("onHiddenChanged: entryMode = ").append(entryMode).toString());
            Log.d(tag, "initThumbs:");
            // Trim thumbnails are cleared so the new extraction fills an empty list.
            trimAdapter.items.clear();

            // The trim bar gets the trimmed duration and the clip's saved bounds.
            trimRangeBar.setDuration(videoBean.trimDuration);
            trimRangeBar.setTrimStartTime(videoBean.trimStartTime);
            trimRangeBar.setTrimEndTime(videoBean.trimEndTime);

            splitAdapter.items.clear();
            splitRangeBar.setDuration(videoBean.trimDuration);

            // Starting from the saved bounds means that reopening the panel shows the last applied
            // trim.
            trimStart = videoBean.trimStartTime;
            trimEnd = videoBean.trimEndTime;

            // For example, with a 1080 px screen and 80 dp = 240 px, this is 840 / 8 + 1 = 106 px.
            int itemWidth = (screenWidth - DensityUtils.dpToPx(80)) / 8 + 1;
            TimeLog.logTimed("initThumbs: itemWidth = ",itemWidth,tag);

            try {
                // The final 0 routes results to handler case 0. getExternalFilesDir can return
                // null, and that failure ends in the catch and its toast.
                ThumbnailExtractTask thumbnailExtractTask = new ThumbnailExtractTask(getContext(),50,50,handler, New_VideoEditActivity.videoBeanList.get(VideoClip.currentTurnedOnlyIndex),getActivity().getExternalFilesDir(null).getAbsolutePath()+ File.separator+"Ralvevel - Video editor"+ File.separator+"tempPics",0L,8,itemWidth,0);
                thumbnailExtractTask.start();
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Error!",Toast.LENGTH_SHORT).show();
            }

            // Trim mode shows the trimmed length. Split mode starts the elapsed text at 0.
            if(mode == 0) {
                // Trim mode returns here, so the split title and zero start below run only in
                // split mode.
                titleText.setText("Trim");
                StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(trimEnd - trimStart)).append(" / ");
                TimeTextUpdater.setElapsedText(videoBean.trimDuration, builder, timeText);
                return;
            }
            titleText.setText("Split");
            StringBuilder builder = new StringBuilder().append(TimeFormatter.formatTime(0L)).append(" / ");
            TimeTextUpdater.setElapsedText(videoBean.trimDuration, builder, timeText);
        }
    }

}
