/*
 * Prepares the video edit activity from the intent that launched it, then builds its player and
 * editing state. The video_source extra picks the draft path; otherwise a theme name, then a
 * template name, then a plain path list is used. Each path sets shared EditorState flags, fills
 * activity.pathList and computes initialMode. A failure there shows an "Error!" toast and finishes
 * the activity. The second block then creates an ExoPlayer and a FilterSettings project whose
 * lists back the activity's fields, and runs the activity's setup calls in order, ending with
 * onInitFinished.
 */
package app.editor;

import android.widget.Toast;

import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import app.filter7.FilterSettings;
import kotlin.jvm.internal.Intrinsics;
import app.media2.EditorState;

import java.util.ArrayList;

public final class EditorInitTask implements Runnable {
    public final New_VideoEditActivity activity;

    public EditorInitTask(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String draftIndex;
        String videoSource;
        boolean isDraft;

        this.activity.getIntent();
        try {
            videoSource = this.activity.getIntent()
                    .getStringExtra("video_source");
            draftIndex = this.activity.getIntent()
                    .getStringExtra("draftIndex");
            // Intrinsics.areEqual is null-safe, so a missing video_source extra simply counts as
            // not a draft.
            isDraft = Intrinsics.areEqual(videoSource, "draft");
        } catch (Exception e) {
            // If the intent extras cannot be read, nothing is set up at all.
            return;
        }
        // The player and view setup further down runs for every source, a draft included.
        if (isDraft) {
            try {
                EditorState.isPlaying = false;
                EditorState.draftIndex = draftIndex;
                // A null draftIndex throws here and lands in the catch below, which shows the
                // toast and finishes the activity.
                Intrinsics.checkNotNullExpressionValue(draftIndex, "draftIndex");
                this.activity.loadDraft(draftIndex);
                // An absent editMode extra gives mode 0. pathList is read only after loadDraft, so
                // the size check sees whatever loadDraft left in it.
                this.activity.initialMode = this.activity.getIntent()
                        .getIntExtra("editMode", 0);
                // Any clip count above one forces mode 8, overriding the extra. For example, two
                // paths with editMode 3 give 8.
                if (this.activity.pathList.size() > 1) {
                    this.activity.initialMode = 8;
                }
            } catch (Exception e) {
                try {
                    Toast.makeText(this.activity, "Error!", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                String themeJsonName = this.activity.getIntent()
                        .getStringExtra("themeJsonName");
                String templateJsonName = this.activity.getIntent()
                        .getStringExtra("templateJsonName");
                // TextUtils.isEmpty treats null and "" alike. A theme name takes precedence, so
                // when both theme and template names are given, only the theme is loaded.
                if (!TextUtils.isEmpty(themeJsonName)) {
                    EditorState.isPlaying = true;
                    ArrayList<String> pathList = this.activity
                            .getIntent()
                            .getStringArrayListExtra("video_pathList");
                    // A missing video_pathList throws here, and the catch then shows the toast and
                    // finishes the activity.
                    Intrinsics.checkNotNullExpressionValue(pathList,
                            "intent.getStringArrayListExtra(\"video_pathList\")");
                    this.activity.pathList = pathList;
                    Intrinsics.checkNotNullExpressionValue(themeJsonName, "themeJsonName");
                    this.activity.loadThemeConfig(themeJsonName);
                    this.activity.initialMode = this.activity
                            .getIntent()
                            .getIntExtra("editMode", 0);
                    if (this.activity.pathList.size() > 1) {
                        this.activity.initialMode = 8;
                    }
                } else if (!TextUtils.isEmpty(templateJsonName)) {
                    EditorState.isPlaying = true;
                    ArrayList<String> pathList = this.activity
                            .getIntent()
                            .getStringArrayListExtra("video_pathList");
                    Intrinsics.checkNotNullExpressionValue(pathList,
                            "intent.getStringArrayListExtra(\"video_pathList\")");
                    this.activity.pathList = pathList;
                    Intrinsics.checkNotNullExpressionValue(templateJsonName, "templateJsonName");
                    this.activity.loadTemplate(templateJsonName);
                    this.activity.initialMode = this.activity
                            .getIntent()
                            .getIntExtra("editMode", 0);
                    if (this.activity.pathList.size() > 1) {
                        this.activity.initialMode = 8;
                    }
                } else {
                    // Only the plain path-list case also clears isDraft and isLooping. The theme
                    // and template branches leave those flags as they were.
                    EditorState.isPlaying = true;
                    EditorState.isDraft = false;
                    EditorState.isLooping = false;
                    ArrayList<String> pathList = this.activity
                            .getIntent()
                            .getStringArrayListExtra("video_pathList");
                    Intrinsics.checkNotNullExpressionValue(pathList,
                            "intent.getStringArrayListExtra(\"video_pathList\")");
                    this.activity.pathList = pathList;
                    this.activity.initialMode = this.activity
                            .getIntent()
                            .getIntExtra("editMode", 0);
                    if (this.activity.pathList.size() > 1) {
                        this.activity.initialMode = 8;
                    }
                }
            } catch (Exception e) {
                try {
                    Toast.makeText(this.activity, "Error!", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                } catch (Exception ignored) {
                    // Returns only if showing the toast or finishing itself throws.
                    return;
                }
            }
        }
            try {
                DefaultRenderersFactory audioBackend = new DefaultRenderersFactory(activity);
                DefaultTrackSelector resourceLoader =
                        new DefaultTrackSelector(activity);
                DefaultLoadControl renderer =
                        new DefaultLoadControl();
                DefaultBandwidthMeter receiverHub = DefaultBandwidthMeter.getSingletonInstance(activity);
                // Looper.myLooper() is null on a thread without a looper, so the player then falls
                // back to the main looper. The player is bound to whichever looper is chosen here.
                Looper mainLooper = Looper.myLooper();
                if (mainLooper == null) {
                    mainLooper = Looper.getMainLooper();
                }
                DefaultAnalyticsCollector coreKeepAlive =
                        new DefaultAnalyticsCollector(Clock.DEFAULT);

                this.activity.audioPlayer = new SimpleExoPlayer.Builder(activity, audioBackend)
                        .setTrackSelector(resourceLoader).setLoadControl(renderer)
                        .setBandwidthMeter(receiverHub).setAnalyticsCollector(coreKeepAlive)
                        .setClock(Clock.DEFAULT).setLooper(mainLooper).build();
                // The activity fields below hold the same objects as projectConfig's fields, not
                // copies, so edits made through either name show in both.
                this.activity.projectConfig = new FilterSettings("-", "");
                FilterSettings config = this.activity.projectConfig;
                this.activity.filterConfigList = config.overlays;
                this.activity.clipList = config.masks;
                this.activity.appliedSegments = config.outputs;
                // These two lists are fresh and independent of projectConfig.
                this.activity.effectList2 = new ArrayList<>();
                this.activity.artFilterConfigs = new ArrayList<>();
                this.activity.adjustFilterConfigList = config.inputs;
                this.activity.adjustList = config.extras;
                this.activity.audioConfigs = config.effects;
                // These setup calls run only after pathList, initialMode and the config-backed
                // fields above are assigned.
                this.activity.buildMediaSources();
                this.activity.setupClipList();
                this.activity.setupEditorViews();
                this.activity.addOverlayViews();
                this.activity.initThumbnails();
                this.activity.registerReceivers();
                this.activity.historyList = new ArrayList<>();
                this.activity.stickerList = new ArrayList<>();
                this.activity.frameBitmaps = new ArrayList<>();
                this.activity.labelList = new ArrayList<>();
                // isFirstEnter defaults to true when the "litedo" preferences have no such key.
                // Mode 0 is private mode.
                this.activity.firstEnter = this.activity == null ? true
                        : this.activity
                        .getSharedPreferences("litedo", 0)
                        .getBoolean("isFirstEnter", true);
                this.activity.initFragments();

                // If this view is not a New_GlPlayerView, the cast throws and the rest of the
                // block, including onInitFinished, is skipped.
                New_GlPlayerView playerView = (New_GlPlayerView)
                        this.activity.findCachedViewById(R.id.player_view_mp);
                playerView.passFirstFrame = true;
                this.activity.adjustFragment.setupAdjusters();

                // Reached only when every earlier step in this block succeeded, because any
                // exception jumps to the empty catch.
                this.activity.onInitFinished();
            } catch (Exception ignored) {
            }
    }
}
