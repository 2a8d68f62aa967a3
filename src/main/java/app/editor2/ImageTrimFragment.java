/*
 * Shows a seek bar for choosing how long an image clip lasts, in seconds, and hands the chosen
 * length in milliseconds to the editing activity on confirm. When the fragment is shown,
 * onHiddenChanged resets the bar and endTime from clip.duration, and user drags in
 * onProgressChanged overwrite endTime while a host is set. The confirm button passes endTime to
 * the activity's loadClip with VideoClip.currentTurnedOnlyIndex, then brings back the clip editor
 * and player controls. The view is inflated once and reused, so onCreateView must run before
 * onActivityCreated looks up children in itemView.
 */
package app.editor2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.crypto.DensityUtils;
import app.editor.EditorRefreshTask;
import app.media2.EditorState;
import model.VideoClip;
import app.music.BroadcastHelper;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_VideoSplitRangeBar;
import com.brarivel.quickvideo.ralvevel.view.New_VideoTrimRangeBar;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageTrimFragment extends Fragment implements New_VideoSplitRangeBar.OnTimeChangeListener,
        New_VideoTrimRangeBar.VideoTrimRangeListener, New_BubbleSeekBar.OnProgressChangedListener {
    public ImageView cancelButton;
    public ImageView confirmButton;
    /**
     * Assigned from outside this class. While it is null, both buttons and seek-bar drags do
     * nothing. It is cast to New_VideoEditActivity on click, so it must be that activity.
     */
    public EditorHost host;
    public New_BubbleSeekBar seekBar;
    public String tag;
    /**
     * Must be set before the fragment is shown again after setup, because onHiddenChanged reads
     * clip.duration once the seek bar exists.
     */
    public VideoClip clip;
    /**
     * End time in milliseconds. It is set from user drags on the seek bar and from clip.duration
     * each time the fragment is shown.
     */
    public long endTime;
    /**
     * Set in onAttach only when the context is New_VideoEditActivity, otherwise left null. The
     * button listeners go through host instead.
     */
    public New_VideoEditActivity activity;
    /**
     * Kept across view recreations, so later onCreateView calls return the same inflated tree.
     */
    public View itemView;

    public ImageTrimFragment() {
        new ArrayList<>();
        new ArrayList<>();
        // Runtime class name, used as the log tag in onHiddenChanged.
        this.tag = getClass().getName();
    }

    static {
        // The pool is sized from the processor count. For example, 4 processors give 5 core
        // threads and at most 9, with extra idle threads kept for 10 seconds. Threads are named
        // ImageLoader#1, ImageLoader#2 and so on.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger count = new AtomicInteger(1);

            public Thread newThread(Runnable runnable) {
                StringBuilder builder = new StringBuilder("ImageLoader#");
                builder.append(this.count.getAndIncrement());
                return new Thread(runnable, builder.toString());
            }
        };
        // The executor is created but never kept.
        new ThreadPoolExecutor(availableProcessors + 1, availableProcessors * 2 + 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The listener returns true for every touch, so touches on the panel do not reach views
        // underneath it.
        itemView.findViewById(R.id.item_layout).setOnTouchListener(new TouchConsumer(this));
        this.seekBar = (New_BubbleSeekBar) itemView.findViewById(R.id.seekbar);
        this.seekBar.setCustomSectionTextArray(new SectionTextProvider(this));
        this.cancelButton = (ImageView) itemView.findViewById(R.id.iv_trim_cancel);
        this.confirmButton = (ImageView) this.itemView.findViewById(R.id.iv_trim_confirm);
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        DensityUtils.dpToPx(80);
        // Registering here is what lets drags update endTime through onProgressChanged.
        this.seekBar.setOnProgressChangedListener(this);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditorHost editorHost = ImageTrimFragment.this.host;
                if (editorHost != null) {
                    ((New_VideoEditActivity) editorHost).cancelEdit();
                }
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageTrimFragment imageTrimFragment = ImageTrimFragment.this;
                EditorHost editorHost = imageTrimFragment.host;
                if (editorHost != null) {
                    // Read at click time, so it holds either the last user drag or the duration
                    // set when the fragment was shown.
                    long endTime = imageTrimFragment.endTime;

                    New_VideoEditActivity activity = (New_VideoEditActivity) editorHost;

                    try {
                        // The art effects controller and the clip editor are shown before the clip
                        // loads. A loadClip failure is swallowed so the rest of the UI restore
                        // still runs.
                        activity.showFragment(activity.artFxController);
                        activity.showClipEditor();
                        String logTag = "VideoEditActivity";
                        Log.d(logTag, "onImageTrimConfirm: VideoBean.currentTurnedOnlyIndex1 = " + VideoClip.currentTurnedOnlyIndex);
                        Log.d(logTag, "onImageTrimConfirm: endTime = " + endTime);
                        try {
                            activity.loadClip(0, endTime, VideoClip.currentTurnedOnlyIndex);
                        } catch (Exception ignored) {

                        }
                        // Hides the content frame that hosted this panel.
                        FrameLayout frameLayout = (FrameLayout) activity.findChildView(com.karumi.dexter.R.id.content);
                        frameLayout.setVisibility(View.GONE);
                        activity.adjustPanel.notifyDataSetChanged();
                        ((New_CustomPlayerControlView) activity.findChildView(R.id.player_control_view)).showSeekBar();
                        ((New_CustomPlayerControlView) activity.findChildView(R.id.player_control_view)).showPlayButton();
                        // The refresh task runs 200 ms later on the activity's handler. An
                        // exception anywhere in this block silently skips the remaining steps.
                        activity.handler.postDelayed(new EditorRefreshTask(activity), 200L);
                        activity.pendingAction = 18;
                    } catch (Exception ignored) {

                    }
                }

            }
        });
        // Runs 500 ms after setup and only when EditorState.isDraft. If sending through the
        // fragment's activity throws, the same action is sent through the application instance
        // instead.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                if (EditorState.isDraft) {
                    try {
                        LocalBroadcastManager.getInstance(ImageTrimFragment.this.getActivity()).sendBroadcast(new Intent("restore_imagetype_clip"));
                    } catch (Exception e) {
                        BroadcastHelper.sendBroadcastAction("restore_imagetype_clip", LocalBroadcastManager.getInstance(CameraApplication.instance));
                    }
                }
            }
        }, 500);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host contexts leave activity unchanged.
        if (context instanceof New_VideoEditActivity) {
            this.activity = (New_VideoEditActivity) context;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated only the first time. With attachToRoot false, the container adds the returned
        // view itself.
        if (this.itemView == null) {
            this.itemView = layoutInflater.inflate(R.layout.new_fragment_imageclip_layout, viewGroup, false);
        }
        return this.itemView;
    }

    /**
     * Release and final-progress callbacks are not used. Only onProgressChanged affects endTime.
     */
    public void getProgressOnActionUp(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    public void getProgressOnFinally(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
    }

    public void onProgressChanged(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (this.host != null && fromUser) {
            // Seconds to milliseconds: progressFloat 3.5 gives endTime 3500. Changes with fromUser
            // false leave endTime alone.
            this.endTime = (long) (progressFloat * 1000.0f);
            Log.d("123", "progressFloat = " + progressFloat);
            StringBuilder builder = new StringBuilder("clipEndTime = ");
            builder.append(this.endTime);
            Log.d("123", builder.toString());
        }
    }

    public void onHiddenChanged(boolean hidden) {
        String tag = this.tag;
        Log.d(tag, "onHiddenChanged: hidden = " + hidden);
        Log.d(tag, "onHiddenChanged: hidden = " + hidden);
        // The seek bar is null until onActivityCreated, so showing earlier changes nothing. For
        // example, a clip.duration of 4200 moves the bar to 4.2 and sets endTime to 4200.
        if (!hidden && this.seekBar != null) {
            this.seekBar.setProgress(((float) this.clip.duration) / 1000.0f);
            this.endTime = this.clip.duration;
        }
    }

    /**
     * Range-bar and bubble callbacks from the implemented interfaces are no-ops in this fragment.
     */
    public void onLeftHandleMoved(int value) {
    }

    public void onBubbleClicked(New_BubbleHandleView handleView) {
    }

    public void onSeekHandleMoved(int value) {
    }

    public void onRightHandleMoved(int value) {
    }

    public void onStart() {
        super.onStart();
    }

    public void onTimeChanged(int value) {
    }

    /**
     * Declares no methods. The click handlers cast host to New_VideoEditActivity to reach the
     * editor.
     */
    public interface EditorHost {
    }
}
