package app.editor;

import toast.ToastUtils;

import android.os.Looper;
import android.text.TextUtils;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import app.filter7.FilterSettings;
import app.media2.EditorState;

import java.util.ArrayList;

/**
 * Reads the launch extras to pick the source (draft, theme, template or plain path list), then
 * builds the player, the filter lists and the views on the activity.
 */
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
            isDraft = le.g_2.b(videoSource, "draft");
        } catch (Exception e2) {
            // If the extras cannot be read, nothing is initialised.
            return;
        }
        // The player and view setup further down runs only for non-draft sources.
        if (isDraft) {
            try {
                EditorState.isPlaying = false;
                EditorState.mediaPath = draftIndex;
                le.g_2.e(draftIndex, "draftIndex");
                this.activity.loadDraft(draftIndex);
                this.activity.initialMode = this.activity.getIntent()
                        .getIntExtra("editMode", 0);
                // This check runs after loadDraft, so the draft's path count decides it. With more
                // than one path, mode 8 overrides the editMode extra.
                if (this.activity.pathList.size() > 1) {
                    this.activity.initialMode = 8;
                }
            } catch (Exception e) {
                // On failure, the user sees a toast and the activity finishes. Errors from the
                // toast or finish are ignored.
                try {
                    ToastUtils.makeText(this.activity, "Error!", 0).show();
                    this.activity.finish();
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                String str = this.activity.getIntent()
                        .getStringExtra("themeJsonName");
                String str2 = this.activity.getIntent()
                        .getStringExtra("templateJsonName");
                // Precedence is a theme name, then a template name, then the plain path list. Each
                // one is chosen only when its extra is non-empty.
                if (!TextUtils.isEmpty(str)) {
                    EditorState.isPlaying = true;
                    ArrayList<String> stringArrayListExtra = this.activity
                            .getIntent()
                            .getStringArrayListExtra("video_pathList");
                    le.g_2.e(stringArrayListExtra,
                            "intent.getStringArrayListExtra(\"video_pathList\")");
                    this.activity.pathList = stringArrayListExtra;
                    le.g_2.e(str, "themeJsonName");
                    this.activity.loadThemeConfig(str);
                    this.activity.initialMode = this.activity
                            .getIntent()
                            .getIntExtra("editMode", 0);
                    if (this.activity.pathList.size() > 1) {
                        this.activity.initialMode = 8;
                    }
                } else if (!TextUtils.isEmpty(str2)) {
                    EditorState.isPlaying = true;
                    ArrayList<String> stringArrayListExtra2 = this.activity
                            .getIntent()
                            .getStringArrayListExtra("video_pathList");
                    le.g_2.e(stringArrayListExtra2,
                            "intent.getStringArrayListExtra(\"video_pathList\")");
                    this.activity.pathList = stringArrayListExtra2;
                    le.g_2.e(str2, "templateJsonName");
                    this.activity.loadTemplate(str2);
                    this.activity.initialMode = this.activity
                            .getIntent()
                            .getIntExtra("editMode", 0);
                    if (this.activity.pathList.size() > 1) {
                        this.activity.initialMode = 8;
                    }
                } else {
                    // Only the plain-list branch resets the mute and loop flags.
                    EditorState.isPlaying = true;
                    EditorState.isMuted = false;
                    EditorState.isLooping = false;
                    ArrayList<String> stringArrayListExtra3 = this.activity
                            .getIntent()
                            .getStringArrayListExtra("video_pathList");
                    le.g_2.e(stringArrayListExtra3,
                            "intent.getStringArrayListExtra(\"video_pathList\")");
                    this.activity.pathList = stringArrayListExtra3;
                    this.activity.initialMode = this.activity
                            .getIntent()
                            .getIntExtra("editMode", 0);
                    if (this.activity.pathList.size() > 1) {
                        this.activity.initialMode = 8;
                    }
                }
            } catch (Exception e) {
                // Setup below still runs after finish(). Only an exception from the toast or
                // finish skips it.
                try {
                    ToastUtils.makeText(this.activity, "Error!", 0).show();
                    this.activity.finish();
                } catch (Exception ignored) {
                    return;
                }
            }
            // Any exception in this block is swallowed, which can leave the activity partly
            // initialised.
            try {
                d7.i_2 audioBackend = new d7.i_2(activity);
                j8.c_2 resourceLoader =
                        new j8.c_2(activity);
                d7.g_2 renderer =
                        new d7.g_2();
                l8.m_2 receiverHub = l8.m_2.i(activity);
                // Uses the calling thread's looper when it has one, otherwise the main looper.
                Looper mainLooper = Looper.myLooper();
                if (mainLooper == null) {
                    mainLooper = Looper.getMainLooper();
                }
                e7.a_2 coreKeepAlive =
                        new e7.a_2(m8.b_2.a);
                m8.a_2.d(true);

                this.activity.audioPlayer = new d7.h0_2(activity,
                        audioBackend, resourceLoader,
                        renderer, (h7.j_2) h7.j_2.a,
                        receiverHub, coreKeepAlive,
                        m8.b_2.a, mainLooper);
                // These activity fields refer to the same lists as projectConfig. Assigning a new
                // projectConfig later leaves them pointing at the old lists.
                this.activity.projectConfig = new FilterSettings("-", "");
                FilterSettings config = this.activity.projectConfig;
                this.activity.filterConfigList = config.overlays;
                this.activity.clipList = config.masks;
                this.activity.appliedSegments = config.outputs;
                this.activity.effectList2 = new ArrayList<>();
                this.activity.artFilterConfigs = new ArrayList<>();
                this.activity.adjustFilterConfigList = config.inputs;
                this.activity.adjustList = config.extras;
                this.activity.audioConfigs = config.effects;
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
                // isFirstEnter defaults to true when the "litedo" preferences do not hold it yet.
                this.activity.firstEnter = this.activity == null ? true
                        : this.activity
                        .getSharedPreferences("litedo", 0)
                        .getBoolean("isFirstEnter", true);
                this.activity.initFragments();

                New_GlPlayerView playerView = (New_GlPlayerView)
                        this.activity.findCachedViewById(R.id.player_view_mp);
                // Set before the adjust fragment initialises its views and before onInitFinished.
                playerView.passFirstFrame = true;
                this.activity.adjustFragment.initViews();

                this.activity.onInitFinished();
            } catch (Exception ignored) {
            }
        }
    }
}
