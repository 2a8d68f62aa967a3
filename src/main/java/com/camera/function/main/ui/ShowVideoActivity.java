/*
 * Shows a freshly recorded video in a looping ExoPlayer preview and offers save, GIF export, share
 * and exit actions. onCreate calls setUpViews, which reads the video path and length from the
 * intent and sizes the preview box from the first decoded frame. It then wires every button and
 * builds the player, and surfaceCreated and the lifecycle callbacks later attach the surface and
 * restart playback. The flags isSaved and isConvertingGif are shared by the click handlers and the
 * back key, and they decide whether a press shows a tip, starts ExitTask or closes the screen.
 * GifExportTask samples frames off the main thread and encodes them into a GIF: below Android Q it
 * writes straight into DCIM, and on Q and later it writes a private temp file that is then copied
 * into the gallery.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.camera.function.main.loading.RotateLoading;
import com.brarivel.quickvideo.ralvevel.R;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import analytics.Analytics;
import app.crypto.DensityUtils;
import gif.GifEncoder;
import app.preview.listener.FacebookShareClickListener;
import app.preview.listener.HideBarAnimatorListener;
import app.preview.listener.HideBarClickListener;
import app.preview.listener.InstagramShareClickListener;
import app.preview.listener.LineShareListener;
import app.preview.listener.ShareVideoListener;
import app.preview.listener.SnapchatShareListener;
import app.preview.listener.TikTokShareListener;
import app.preview.listener.TumblrShareListener;
import app.preview.listener.TwitterShareClickListener;
import app.preview.listener.WhatsappShareClickListener;
import app.preview.listener.YouTubeShareListener;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import files.FileNameUtils;
import app.audio.PathAppender;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShowVideoActivity extends base.BaseActivity implements SurfaceHolder.Callback, Player.Listener {
    public LinearLayout lineLayout;
    public LinearLayout snapchatLayout;
    public LinearLayout tiktokLayout;
    public LinearLayout tumblrLayout;
    public LinearLayout youtubeLayout;
    public LinearLayout downButton;
    /**
     * Kept so onDestroy can cancel a conversion that is still running.
     */
    public GifExportTask gifTask;
    /**
     * Set when the GIF button is pressed and cleared in onPostExecute. While it is true, cancel,
     * save, share and back only show the video_to_gif_tip toast.
     */
    public boolean isConvertingGif;
    public ProgressDialog progressDialog;
    /**
     * Null before createPlayer and after releasePlayer (also reached through onPlayerError), so
     * the delayed runnables check for null before using it.
     */
    public ExoPlayer player;
    public String videoPath;
    /**
     * Below Q this is where the GIF is encoded directly; on Q and later onPostExecute overwrites
     * it with the gallery path before the media scan.
     */
    public String gifPath;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public Uri videoUri;
    public RelativeLayout rootView;
    public FrameLayout cancelLayout;
    public FrameLayout saveLayout;
    public FrameLayout shareLayout;
    public FrameLayout gifLayout;
    public ImageView saveButton;
    public ImageView gifButton;
    /**
     * Flips to true on the first save press and never back. After that, save, cancel and back
     * close the screen instead of saving again or running ExitTask.
     */
    public boolean isSaved;
    /**
     * videoWidth and videoHeight come from the first decoded frame in setUpViews and stay 0 if no
     * frame could be read; GifExportTask quarters them for its output size.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Read from the "video_time" extra with default 0. GifExportTask treats it as whole seconds,
     * so 0 yields no frames and a failed export.
     */
    public int videoTime;
    public RotateLoading saveProgress;
    public RotateLoading gifProgress;
    public LinearLayout shareBar;
    public LinearLayout facebookLayout;
    public LinearLayout instagramLayout;
    public LinearLayout twitterLayout;
    public LinearLayout whatsappLayout;
    public LinearLayout moreShareLayout;
    /**
     * All nine installed flags start true and nothing in this class changes them; the share
     * listeners receive this activity and can read them.
     */
    public boolean facebookInstalled = true;
    public boolean instagramInstalled = true;
    public boolean twitterInstalled = true;
    public boolean whatsappInstalled = true;
    public boolean isLineInstalled = true;
    public boolean isSnapchatInstalled = true;
    public boolean isTikTokInstalled = true;
    public boolean isTumblrInstalled = true;
    public boolean isYouTubeInstalled = true;
    /**
     * Private scratch file under the app's files directory. On Q and later the GIF is encoded here
     * and then copied to the gallery, so a later export overwrites the previous temp file.
     */
    public String tempGifPath = PathAppender.join(
            new StringBuilder().append(CameraApplication.instance.getFilesDir().getAbsolutePath()),
            File.separator , "temp.gif");
    /**
     * Created while the activity is constructed, so it handles messages on the main thread. Only
     * message 0, sent 300 ms after a save press, does anything: it stops the spinner, shows the
     * "done" save icon and re-enables the save button, which now closes the screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (ShowVideoActivity.this.saveProgress != null) {
                    ShowVideoActivity.this.saveProgress.stop();
                }
                if (ShowVideoActivity.this.saveButton != null) {
                    ShowVideoActivity.this.saveButton.setVisibility(View.VISIBLE);
                    ShowVideoActivity.this.saveButton.setImageResource(R.drawable.new_bg_save_video_done);
                }
                if (ShowVideoActivity.this.saveLayout != null) {
                    ShowVideoActivity.this.saveLayout.setEnabled(true);
                }
            }
        }
    };
    /**
     * Only the GIF file names built in onPostExecute use this, giving a timestamp down to the
     * second, so two exports in the same second share a name.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * This callback and the empty ones below it are Player.Listener hooks this screen ignores;
     * only state changes and errors matter here.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    public void onSeekProcessed() {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Releasing sets player to null, so the delayed seek/play runnables in onResume and
        // surfaceCreated skip their work until onRestart builds a new player.
        releasePlayer();
        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Declared to throw IOException, which together with any runtime failure (for example a
     * missing "saved_media_file" extra making new File(null) throw) is caught in onCreate and ends
     * the screen.
     */
    public final void setUpViews() throws IOException {
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setMessage("Exiting...");
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.videoPath = getIntent().getStringExtra("saved_media_file");
        File videoFile = new File(this.videoPath);
        // String.replace swaps every "mp4" in the file name, not just the extension: "clip.mp4"
        // becomes "clip.gif".
        String name = videoFile.getName().replace("mp4", "gif");
        StringBuilder sb = new StringBuilder();
        String folder;
        // The same choice between DCIM/Camera and the app's own DCIM subfolder is made again in
        // onPostExecute for Q and later, so the two places must stay in step.
        if (StorageUtils.useCameraFolder()) {
            folder = PathAppender.join(
                    new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)),
                    File.separator, "Camera");
        } else {
            folder = PathAppender.join(
                    new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)),
                    File.separator, "Ralvevel - Video editor");
        }
        File folderDir = new File(folder);
        // Created up front because the pre-Q GIF export opens a FileOutputStream inside this
        // folder, and that fails if the folder is missing.
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        this.gifPath = PathAppender.join(sb.append(folder), File.separator, name);
        this.videoTime = getIntent().getIntExtra("video_time", 0);
        // From Android N a MediaStore content URI is used for playback; older versions parse the
        // raw path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.videoUri = MediaStoreHelper.getVideoUri(this, this.videoPath);
        } else {
            this.videoUri = Uri.parse(this.videoPath);
        }
        this.videoFrame = (FrameLayout) findViewById(R.id.new_video_frame);
        this.surfaceView = (SurfaceView) findViewById(R.id.new_surface_view);
        this.rootView = (RelativeLayout) findViewById(R.id.new_new_root_view);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
        // Clears any leftover animation before the fade-in so the toolbar always starts its fade
        // from the beginning.
        linearLayout.clearAnimation();
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.startAnimation(loadAnimation);
        this.cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);
        this.saveLayout = (FrameLayout) findViewById(R.id.save_layout);
        this.shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        this.gifLayout = (FrameLayout) findViewById(R.id.gif_layout);
        this.saveButton = (ImageView) findViewById(R.id.btn_frag_save_video);
        this.gifButton = (ImageView) findViewById(R.id.btn_gif_video);
        this.saveProgress = (RotateLoading) findViewById(R.id.progress_bar);
        this.gifProgress = (RotateLoading) findViewById(R.id.gif_progress_bar);
        this.saveLayout.setClickable(true);
        this.gifLayout.setClickable(true);
        this.shareBar = (LinearLayout) findViewById(R.id.my_snackbar);
        this.instagramLayout = (LinearLayout) findViewById(R.id.instagram);
        this.twitterLayout = (LinearLayout) findViewById(R.id.twitter);
        this.whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp);
        this.facebookLayout = (LinearLayout) findViewById(R.id.facebook);
        this.moreShareLayout = (LinearLayout) findViewById(R.id.more_share);
        this.lineLayout = (LinearLayout) findViewById(R.id.line);
        this.snapchatLayout = (LinearLayout) findViewById(R.id.snapchat);
        this.tiktokLayout = (LinearLayout) findViewById(R.id.tiktok);
        this.tumblrLayout = (LinearLayout) findViewById(R.id.tumblr);
        this.youtubeLayout = (LinearLayout) findViewById(R.id.youtube);
        this.downButton = (LinearLayout) findViewById(R.id.down_btn);
        // The share bar starts invisible and is pushed down by its own height in 20 ms, so the
        // share button can later slide it up from that offset.
        this.shareBar.setVisibility(View.INVISIBLE);
        LinearLayout bar = this.shareBar;
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(bar, "translationY", new float[]{0.0f, bar.getHeight()}).setDuration(20L);
        slideAnimator.start();
        slideAnimator.addListener(new HideBarAnimatorListener(this));
        this.facebookLayout.setOnClickListener(new FacebookShareClickListener(this));
        this.instagramLayout.setOnClickListener(new InstagramShareClickListener(this));
        this.twitterLayout.setOnClickListener(new TwitterShareClickListener(this));
        this.whatsappLayout.setOnClickListener(new WhatsappShareClickListener(this));
        this.moreShareLayout.setOnClickListener(new ShareVideoListener(this));
        this.lineLayout.setOnClickListener(new LineShareListener(this));
        this.snapchatLayout.setOnClickListener(new SnapchatShareListener(this));
        this.tiktokLayout.setOnClickListener(new TikTokShareListener(this));
        this.tumblrLayout.setOnClickListener(new TumblrShareListener(this));
        this.youtubeLayout.setOnClickListener(new YouTubeShareListener(this));
        this.downButton.setOnClickListener(new HideBarClickListener(this));
        // Decodes one frame only to learn the video's pixel size; the retriever is released in
        // finally even when setDataSource throws.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap frameAtTime;
        try {
            // On Q and later the retriever opens the file through a content URI; older versions
            // read the path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaMetadataRetriever.setDataSource(this, MediaStoreHelper.getVideoUri(this, this.videoPath));
            } else {
                mediaMetadataRetriever.setDataSource(this.videoPath);
            }
            frameAtTime = mediaMetadataRetriever.getFrameAtTime();
        } finally {
            mediaMetadataRetriever.release();
        }
        if (frameAtTime != null) {
            this.videoWidth = frameAtTime.getWidth();
            this.videoHeight = frameAtTime.getHeight();
            // Height over width keeps the aspect ratio. For a 1080×1920 frame the ratio is about
            // 1.778, so a 780-pixel-wide box becomes round(780 × 1.778) = 1387 pixels tall. If no
            // frame decodes, the box keeps its layout size.
            float ratio = (this.videoHeight * 1.0f) / (this.videoWidth * 1.0f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoFrame.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(260.0f);
            layoutParams.height = Math.round(DensityUtils.dpToPx(260.0f) * ratio);
            this.videoFrame.setLayoutParams(layoutParams);
        }
        // The player is built right after this, but it only gets a surface once surfaceCreated
        // fires and its delayed runnable runs.
        this.surfaceView.getHolder().addCallback(this);
        createPlayer();
        // A tap anywhere on the root closes an open share bar. It slides down over 350 ms and only
        // becomes GONE when the animation ends, so it stays visible during the slide.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShowVideoActivity.this.shareBar != null && ShowVideoActivity.this.shareBar.getVisibility() == View.VISIBLE) {
                    LinearLayout bar = ShowVideoActivity.this.shareBar;
                    ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(bar, "translationY", new float[]{0.0f, bar.getHeight()}).setDuration(350L);
                    slideAnimator.start();
                    slideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            ShowVideoActivity.this.shareBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        this.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is blocked while a GIF is being encoded; the toast is in a try because
                // it can fail if resources are unavailable.
                if (ShowVideoActivity.this.isConvertingGif) {
                    try {
                        Toast.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // An unsaved video goes through ExitTask instead of closing at once; a saved one
                // just finishes with the exit animation.
                if (!ShowVideoActivity.this.isSaved) {
                    new ExitTask(ShowVideoActivity.this).execute(new Void[0]);
                    return;
                }
                ShowVideoActivity.this.finish();
                ShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        });
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the share bar slides it up from its own height to 0 over 350 ms. During
                // a GIF conversion only the tip toast is shown.
                if (!ShowVideoActivity.this.isConvertingGif) {
                    Analytics.logEvent(ShowVideoActivity.this, "shortvideo_click_share");
                    ShowVideoActivity.this.shareBar.setVisibility(View.VISIBLE);
                    LinearLayout bar = ShowVideoActivity.this.shareBar;
                    ObjectAnimator.ofFloat(bar, "translationY", new float[]{bar.getHeight(), 0.0f}).setDuration(350L).start();
                    return;
                }
                try {
                    Toast.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        this.gifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task is made on each press because an AsyncTask can run only once. The
                // button is disabled at once so a second tap can't start a parallel export, and it
                // is re-enabled only when the export fails.
                ShowVideoActivity.this.gifTask = new GifExportTask();
                ShowVideoActivity.this.gifTask.execute(new Void[0]);
                ShowVideoActivity.this.gifLayout.setEnabled(false);
                ShowVideoActivity.this.isConvertingGif = true;
                Analytics.logEvent(ShowVideoActivity.this, "shortvideo_turn_gif");
            }
        });
        this.saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShowVideoActivity.this.isConvertingGif) {
                    try {
                        Toast.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // The second press of save, after isSaved is set, acts as "done" and closes the
                // screen.
                if (ShowVideoActivity.this.isSaved) {
                    ShowVideoActivity.this.finish();
                    ShowVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    return;
                }
                // The button is disabled and isSaved set before the MediaStore work, so a fast
                // double tap can't insert the same video twice. Message 0 later re-enables the
                // button.
                ShowVideoActivity.this.saveLayout.setEnabled(false);
                Analytics.logEvent(ShowVideoActivity.this, "shortvideo_click_save");
                ShowVideoActivity.this.isSaved = true;
                ShowVideoActivity.this.saveButton.setVisibility(View.GONE);
                Context applicationContext = ShowVideoActivity.this.getApplicationContext();
                String path = ShowVideoActivity.this.videoPath;
                // register the video with the media store so it shows up in the gallery
                try {
                    if (!TextUtils.isEmpty(path) && applicationContext != null) {
                        // One specific device model skips the manual MediaStore insert and relies
                        // on the media scan alone; every other device inserts a row first and then
                        // scans.
                        if (Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MI 8")) {
                            new MediaStoreHelper.MediaScanner(applicationContext, path);
                        } else {
                            ContentValues contentValues = new ContentValues(2);
                            String fileExtension = MediaStoreHelper.getExtension(path);
                            // The MIME type is "video/" plus the file extension, falling back to
                            // "video/mp4" when the extension is empty. "clip.mp4" gives
                            // "video/mp4".
                            contentValues.put("mime_type", new StringBuilder().append("video/").append(TextUtils.isEmpty(fileExtension) ? "mp4" : fileExtension).toString());
                            contentValues.put("_data", path);
                            applicationContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                            new MediaStoreHelper.MediaScanner(applicationContext, path);
                        }
                    }
                } catch (Exception e) {
                    // If the insert throws (for example the row already exists or the URI is
                    // refused), a plain media scan is still run so the file can reach the gallery.
                    new MediaStoreHelper.MediaScanner(applicationContext, path);
                }
                ShowVideoActivity.this.saveProgress.start();
                // The spinner runs for at least 300 ms. It is not tied to the insert or scan
                // finishing, since those calls have already returned or run on their own.
                ShowVideoActivity.this.handler.sendEmptyMessageDelayed(0, 300L);
            }
        });
    }

    /**
     * Sends the video to one app through a chooser limited to packageName. If the file is missing
     * or not a regular file, the intent goes out with no type and no stream, only the subject and
     * an empty text. Any exception, such as the target app not being installed, is swallowed, so
     * the call fails without a message.
     */
    public void shareToApp(String packageName) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            File file = new File(this.videoPath);
            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", MediaStoreHelper.getVideoUri(this, file.getAbsolutePath()));
                } else {
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                }
            }
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
            intent.putExtra("android.intent.extra.TEXT", "");
            intent.setPackage(packageName);
            // NEW_TASK lets the share activity start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
        } catch (Exception e) {
        }
    }

    /**
     * A one-shot media scan of a single file: connect starts in the constructor, the scan starts
     * only once the connection callback arrives, and the connection is closed when that scan
     * completes. Constructing one is enough to trigger the scan.
     */
    public static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mFilename;
        public MediaScannerConnection mediaScannerConnection;

        public SingleMediaScanner(Context context, String filename) {
            this.mFilename = filename;
            MediaScannerConnection scannerConnection = new MediaScannerConnection(context, this);
            this.mediaScannerConnection = scannerConnection;
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.mediaScannerConnection.scanFile(this.mFilename, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.mediaScannerConnection.disconnect();
        }
    }

    /** Plays videoUri from the start with this screen listening (the player is looped in onPlayerStateChanged). */
    public void createPlayer() {
        // Each call builds a new player without releasing the old one, so callers that already
        // hold a player (onRestart) must call releasePlayer first.
        player = new ExoPlayer.Builder(this).build();
        // Files are read with a progressive source, which suits a single local MP4 without
        // streaming manifests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(videoUri)));
        player.prepare();
        // The listener is added after prepare, so the first state changes go to
        // onPlayerStateChanged here. playWhenReady is still false, and playback only starts from
        // the surface and resume runnables.
        player.addListener(this);
    }

    /**
     * Safe to call repeatedly: the null check turns later calls into no-ops, and setting player to
     * null tells every other method that there is no player.
     */
    public final void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player.removeListener(this);
            this.player = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State 1 is the idle state and state 4 the ended state. Idle is ignored, as are buffering
        // and ready, and only the ended state rewinds.
        if (playbackState != 1) {
            // state 4: playback reached the end, start over from the beginning
            if (playbackState != 4) {
                return;
            }
            if (this.player != null) {
                this.player.seekTo(0L);
                this.player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The whole setup is wrapped in one catch, so any failure in layout inflation, reading the
        // video or building the player closes the screen with an "Error!" toast.
        try {
            super.onCreate(bundle);
            Analytics.logEvent(this, "enter_videopriview");
            setContentView(R.layout.new_activity_show_video);
            setUpViews();
            // Dropping the window background avoids painting it under the full-screen layout.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, cancels a running GIF export (cancel(true) can interrupt the
        // worker, and onPostExecute is then not called), and drops a pending message 0 so the
        // handler never touches views after destruction.
        super.onDestroy();
        releasePlayer();
        this.videoUri = null;
        if (this.gifTask != null) {
            this.gifTask.cancel(true);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * An AsyncTask that turns the video into a GIF. onPreExecute swaps the GIF icon for a spinner,
     * doInBackground decodes and encodes, and onPostExecute publishes the file or restores the
     * button for another try.
     */
    public class GifExportTask extends AsyncTask<Void, Integer, Boolean> {
        private GifExportTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ShowVideoActivity.this.gifButton.setVisibility(View.GONE);
            ShowVideoActivity.this.gifProgress.start();
        }

        @Override
        public Boolean doInBackground(Void... voidArr) {
            ArrayList frames;
            MediaMetadataRetriever mediaMetadataRetriever;
            try {
                frames = new ArrayList();
                int duration = ShowVideoActivity.this.videoTime;
                // Output frames are a quarter of the source size in each dimension: 1080×1920
                // becomes 270×480. A side that rounds to 0 (source under 4 pixels, or size
                // unknown) falls back to the decoded frame's own size.
                int scaledWidth = ShowVideoActivity.this.videoWidth / 4;
                int scaledHeight = ShowVideoActivity.this.videoHeight / 4;
                String path = ShowVideoActivity.this.videoPath;
                mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The retriever is opened the same way as in setUpViews: through a
                            // content URI on Q and later, by path before Q.
                            mediaMetadataRetriever.setDataSource(ShowVideoActivity.this, MediaStoreHelper.getVideoUri(ShowVideoActivity.this, path));
                        } else {
                            mediaMetadataRetriever.setDataSource(path);
                        }
                        // one frame every 250 ms (times in microseconds)
                        double step = 250000;
                        double timeUs = 0;
                        // The bound is in microseconds, so videoTime is taken as whole seconds; frames
                        // are sampled at 0, 250000, 500000 µs and so on, up to but not including the
                        // end. For example, videoTime 3 gives 12 frames (0 to 2.75 s). With the
                        // default extra of 0 the loop never runs, the list stays empty and
                        // frames.get(0) below throws, which the catch turns into false.
                        while (timeUs < 1000000 * duration) {
                            // OPTION_CLOSEST returns the frame nearest the time rather than the
                            // nearest sync frame, so consecutive samples differ. A null frame is
                            // skipped, which can leave gaps but never null entries.
                            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime((long) timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                            if (frameAtTime != null) {
                                frames.add(Bitmap.createScaledBitmap(frameAtTime, scaledWidth > 0 ? scaledWidth : frameAtTime.getWidth(), scaledHeight > 0 ? scaledHeight : frameAtTime.getHeight(), true));
                            }
                            timeUs += step;
                        }
                    } finally {
                        // Released before encoding starts, because all frames needed are already
                        // held in memory in the list.
                        mediaMetadataRetriever.release();
                    }
                    GifEncoder encoder = new GifEncoder();
                    // The first sampled frame decides the GIF's width and height and is handed to
                    // the encoder before start. Frames from index 1 are written in the loop below,
                    // each through the same fixed sequence of encoder calls.
                    Bitmap firstFrame = (Bitmap) frames.get(0);
                    encoder.width = firstFrame.getWidth();
                    encoder.height = firstFrame.getHeight();
                    encoder.setFrame(firstFrame);
                    encoder.analyzeFrame();
                    try {
                        // On Q and later the GIF goes to the private temp file and is copied to
                        // the gallery afterwards; before Q it goes straight to gifPath in DCIM.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                // A FileNotFoundException here is swallowed, so encoding continues
                                // without the stream being assigned; the finally below only closes
                                // the stream if one was set.
                                encoder.start(encoder.out = new BufferedOutputStream(new FileOutputStream(ShowVideoActivity.this.tempGifPath)));
                            } catch (FileNotFoundException e) {
                            }
                        } else {
                            try {
                                encoder.start(encoder.out = new BufferedOutputStream(new FileOutputStream(ShowVideoActivity.this.gifPath)));
                            } catch (FileNotFoundException e) {
                            }
                        }
                        int size = frames.size();
                        int index = 1;
                        // Each later frame is analysed, then written as graphic control, image
                        // descriptor, colour table and pixels in that order. An IOException on any
                        // frame ends the export as false right away, and the finally still closes
                        // the stream.
                        while (index < size) {
                            Bitmap frame = (Bitmap) frames.get(index);
                            try {
                                encoder.setFrame(frame);
                                encoder.analyzeFrame();
                                encoder.writeGraphicControl();
                                encoder.writeImageDescriptor();
                                encoder.writeColorTable();
                                encoder.writePixels();
                            } catch (IOException unused) {
                                return Boolean.valueOf(false);
                            }
                            index++;
                        }
                        encoder.finish();
                    } finally {
                        // Closing in finally also covers the early return inside the loop, so the
                        // output file is not left open.
                        if (encoder.out != null) {
                            try {
                                encoder.out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    return Boolean.valueOf(true);
                } catch (Exception | Error unused) {
                    return Boolean.valueOf(false);
                }
            } catch (Exception | Error e) {
                return Boolean.valueOf(false);
            }
        }

        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // Cleared whether or not the export worked, so the cancel, save, share and back
            // actions work normally again.
            ShowVideoActivity.this.isConvertingGif = false;
            if (success.booleanValue()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The gallery name is built from "Video_IMG_", the current time and ".gif", so
                    // it differs from the name made in setUpViews. gifPath is pointed at the new
                    // DCIM location before the temp file is copied there.
                    if (StorageUtils.useCameraFolder()) {
                        StringBuilder sb = new StringBuilder("Video_IMG_");
                        String fileName = FileNameUtils.buildFileName(ShowVideoActivity.this.dateFormat, sb, ".gif");
                        String separator = File.separator;
                        ShowVideoActivity.this.gifPath = PathAppender.join(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)), separator, "Camera", separator, fileName);
                        MediaStoreHelper.saveImageToGallery(ShowVideoActivity.this, ShowVideoActivity.this.tempGifPath, fileName, "Camera");
                    } else {
                        StringBuilder sb = new StringBuilder("Video_IMG_");
                        String fileName = FileNameUtils.buildFileName(ShowVideoActivity.this.dateFormat, sb, ".gif");
                        String separator = File.separator;
                        ShowVideoActivity.this.gifPath = PathAppender.join(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)), separator, "Ralvevel - Video editor", separator, fileName);
                        MediaStoreHelper.saveImageToGallery(ShowVideoActivity.this, ShowVideoActivity.this.tempGifPath, fileName, "Ralvevel - Video editor");
                    }
                }
                // On success the GIF button shows the done icon and stays disabled, so each screen
                // exports at most one GIF.
                ShowVideoActivity.this.gifButton.setVisibility(View.VISIBLE);
                ShowVideoActivity.this.gifButton.setImageResource(R.drawable.ic_video_gif_done);
                ShowVideoActivity.this.gifProgress.stop();
                try {
                    Toast.makeText(ShowVideoActivity.this, ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_done), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                // Scans gifPath, which is the direct output before Q and the freshly built gallery
                // path on Q and later.
                MediaScannerConnection.scanFile(ShowVideoActivity.this, new String[]{ShowVideoActivity.this.gifPath}, null, null);
                return;
            }
            // On failure the original icon returns and the button is re-enabled so the user can
            // try again.
            ShowVideoActivity.this.gifButton.setVisibility(View.VISIBLE);
            ShowVideoActivity.this.gifButton.setImageResource(R.drawable.new_bg_gif_video);
            ShowVideoActivity.this.gifProgress.stop();
            ShowVideoActivity.this.gifLayout.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key but back goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Back is handled in priority order: an open share bar is closed first, then a running
        // conversion shows the tip, then an unsaved video runs ExitTask, and only then does the
        // screen close.
        if (this.shareBar != null && this.shareBar.getVisibility() == View.VISIBLE) {
            LinearLayout linearLayout = this.shareBar;
            ObjectAnimator duration = ObjectAnimator.ofFloat(linearLayout, "translationY", new float[]{0.0f, linearLayout.getHeight()}).setDuration(350L);
            duration.start();
            duration.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ShowVideoActivity.this.shareBar.setVisibility(View.GONE);
                }
            });
        } else if (this.isConvertingGif) {
            try {
                Toast.makeText(this, getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else if (!this.isSaved) {
            new ExitTask(this).execute(new Void[0]);
        } else {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }
        // Back is always consumed here, so the system never finishes the activity by itself.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("ShowVideoActivity");
        Analytics.onPause(this);
        if (this.player != null) {
            // Only pauses; the player is kept so onResume can rewind and play it again.
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After returning from another screen the player is rebuilt from scratch and given the
        // surface again, since a new player has none. The 200 ms delay runs this after onResume,
        // which is itself delayed 200 ms. The runnable uses player without a null check, so it
        // relies on createPlayer having just set it.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowVideoActivity.this.releasePlayer();
                ShowVideoActivity.this.createPlayer();
                ShowVideoActivity.this.player.setVideoSurface(ShowVideoActivity.this.surfaceView.getHolder().getSurface());
                ShowVideoActivity.this.player.seekTo(0L);
                ShowVideoActivity.this.player.setPlayWhenReady(true);
            }
        }, 200L);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("ShowVideoActivity");
        Analytics.onResume(this);
        // Every resume restarts the video from the beginning instead of continuing where it
        // paused.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShowVideoActivity.this.player != null) {
                    ShowVideoActivity.this.player.seekTo(0L);
                    ShowVideoActivity.this.player.setPlayWhenReady(true);
                }
            }
        }, 200L);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // The surface is attached 200 ms after creation, then playback starts from 0. If the
        // player was released by an error, nothing happens.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShowVideoActivity.this.player != null) {
                    ShowVideoActivity.this.player.setVideoSurface(surfaceHolder.getSurface());
                    ShowVideoActivity.this.player.seekTo(0L);
                    ShowVideoActivity.this.player.setPlayWhenReady(true);
                }
            }
        }, 200L);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }
}
