/*
 * Hosts a TextureView whose surface a dedicated render thread drives through a FilterPipeline, so
 * player frames pass through layered filter stages before reaching the screen. When the texture
 * becomes available, the render thread builds the pipeline on it and hands the pipeline's input
 * surface to the ExoPlayer instance given by setPlayer. It then loops, drawing one frame per wait
 * using the playback position read from the activity's control view. setRatio and
 * updateTextureViewSizeCenter resize the black container around the TextureView to the chosen
 * aspect ratio and push matching normalized video and background bounds into the pipeline's
 * renderer. State such as filterPipeline, handler, layout sizes and the static currentRatio is
 * shared between the main thread and the render thread, and setVideoBeanList and setPlayer must
 * run before the texture becomes available.
 */
package sticker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.filter.BitmapFilter;
import app.filter.FilterChain;
import app.filter.GlFilter;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.sticker.ClipTimelineAdapter;

import app.gl.FrameBuffer;

import app.media.MediaStoreHelper;

import app.encoder.EncoderSurface;
import model.VideoClip;

import app.media2.EditorState;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import app.filter7.FilterList;
import app.filter7.FilterPeriod;
import app.filter7.FilterPipeline;
import app.filter7.FxFilterList;
import app.filter7.GlFilterList;
import app.filter7.GlPeriodFilterList;
import app.filter7.GlTransitionFilterList;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import java.util.Vector;

/**
 * Abstract base view. The MediaPlayer prepared callback is empty here, and the TextureView
 * callbacks start the render thread and keep the surface texture when it is destroyed.
 */
public abstract class VideoPlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {

    /**
     * Current size of containerLayout in pixels, recomputed by each ratio change and copied into
     * filterPipeline.width and height.
     */
    public int layoutWidth;
    public int layoutHeight;

    /**
     * Rotation in degrees copied from the clip in setRatio. Only 0, 90, 180 and 270 lead to
     * renderer bounds being set.
     */
    public int videoRotation;

    /**
     * Width-to-height ratio of the source clip, taken from VideoClip.originalRatio. Values above
     * 1, equal to 1 and below 1 select different layout branches.
     */
    public float videoOrgRatio;

    public Surface surface;
    public FrameLayout containerLayout, loadingView;

    /**
     * Container scale factor from the last setRatio, kept as a field because the renderer bound
     * formulas later in setRatio reuse it.
     */
    public float scale;
    /**
     * Static, so every instance shares it. The render loop passes it to drawImage on each frame,
     * and it is set during initial ratio selection.
     */
    public static float currentRatio;

    /**
     * Clips being edited. Must be set before the texture becomes available, because the startup
     * code indexes into it.
     */
    public Vector<VideoClip> videoBeanList;
    public Context appContext;
    public TextureView textureView;
    public int originalWidth, originalHeight;
    /**
     * Written from other threads and read by the render loop. Frames are drawn only while ready is
     * true, and the loop exits once running is false.
     */
    public volatile boolean ready = false;
    public volatile boolean running = true;
    public FilterPipeline filterPipeline;

    /**
     * Stays null until set to false just before the render thread starts. The render thread
     * unboxes it only after that, so it never sees null.
     */
    public Boolean stopped;

    public int surfaceWidth, surfaceHeight;

    public EncoderSurface renderer;

    /**
     * Each list becomes a stage of the pipeline when the render thread builds it. Replacing a list
     * after that point does not reach the pipeline.
     */
    public FilterList filterList = null;
    public FxFilterList fxFilterList = null;
    public FxFilterList artFxFilterList = null;
    public GlFilterList imageTypeVideoFilterList = null;
    public FilterChain adjustFilterList = new FilterChain();
    public FilterList overlayFilterList = null;
    public FilterList baseFilterList = new GlTransitionFilterList();

    /**
     * Bound to the main looper even though the render thread creates it. A message with what 1
     * pauses playback, and it is null until the render thread has started.
     */
    public Handler handler;

    public Matrix transformMatrix = new Matrix();

    /**
     * Passed to filterPipeline.awaitFrame on every render loop wait.
     */
    public boolean passFirstFrame = false;
    public ClipTimelineAdapter sectionVideoAdapter;

    /**
     * Created at most once per instance, so a later surface-available callback does not start a
     * second loop.
     */
    public Thread renderThread = null;

    public String ratioName = "9:16";
    public ConcatenatingMediaSource concatenatingMediaSource;
    public boolean surfaceDestroyed = false;
    public SurfaceTexture surfaceTexture;

    /**
     * Static and set by setCurrentVideoIndex. updateTextureViewSizeCenter uses it as the index of
     * the current clip in videoBeanList.
     */
    public static int screenWidth;

    public SimpleExoPlayer player;

    /**
     * Builds the view tree: a black, centred containerLayout that fills this view and holds a
     * TextureView filling the container. This view listens for the TextureView's surface events.
     */
    public VideoPlayerView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);

        appContext = ctx.getApplicationContext();

        // Child views use the application context rather than the activity context. getContext()
        // still returns the activity-bound context used later in the render loop.
        containerLayout =new FrameLayout(appContext);
        containerLayout.setBackgroundColor(Color.BLACK);
        LayoutParams containerParams =new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        addView(containerLayout,containerParams);
        textureView = new TextureView(appContext);
        textureView.setSurfaceTextureListener(this);
        containerLayout.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The filter lists are created here so the add and reset methods can be called before the
        // pipeline exists.
        filterList = new FilterList();
        fxFilterList = new FxFilterList();
        artFxFilterList = new FxFilterList();
        imageTypeVideoFilterList = new GlFilterList();
        overlayFilterList = new GlPeriodFilterList();
    }


    /**
     * Fits the container to the current clip's own aspect ratio with the same rules setRatio uses,
     * then resets the renderer to full-frame video and background bounds. Any exception, such as a
     * missing clip or handler, is swallowed and leaves the layout partly updated.
     */
    public final void updateTextureViewSizeCenter() {

        try {
            //getting container args
            ViewGroup.LayoutParams layoutParam= containerLayout.getLayoutParams();
            // screenWidth holds the current clip index here, set through setCurrentVideoIndex.
            videoOrgRatio = videoBeanList.get(screenWidth).originalRatio;

            Matrix matrix = new Matrix();

            final float w = getWidth()  * 1.0f;
            float h = getHeight() * 1.0f;

            Log.d("MPlayerView", "updateTextureViewSizeCenter: w = "+w);
            Log.d("MPlayerView", "updateTextureViewSizeCenter: h = "+h);

            // View width over height, such as 0.5625 for a 1080x1920 view. It is compared with the
            // clip ratio to choose whether width or height is kept.
            float wh = w/h;
            // Landscape clip: the width is kept and the height is shrunk. On a 1080x1920 view with
            // a 16:9 clip, scale = (1080 / 1.778) / 1920 ≈ 0.316, so layoutHeight is about 0.316
            // of originalHeight.
            if (videoOrgRatio > 1) {
                float scale = (w / videoOrgRatio)/h;
                layoutWidth = originalWidth;
                layoutHeight = (int) (originalHeight * scale);
                layoutParam.width = layoutWidth;
                layoutParam.height = layoutHeight;

                containerLayout.setLayoutParams(layoutParam);

                matrix.preScale(1.0f, scale, w / 2, h / 2);
            }else if (videoOrgRatio == 1){
                if ( w >= h) {

                    float scale = h/w;

                    layoutWidth = (int) (originalWidth * scale);
                    layoutHeight = originalHeight ;
                    layoutParam.width = layoutWidth;
                    layoutParam.height = layoutHeight;

                    containerLayout.setLayoutParams(layoutParam);
                    matrix.preScale(scale, 1.0f, w / 2, h / 2);

                }else if (w < h) {

                    layoutWidth = originalWidth;
                    layoutHeight = (int) (originalHeight * wh);
                    layoutParam.width = layoutWidth;
                    layoutParam.height = layoutHeight;
                    containerLayout.setLayoutParams(layoutParam);
                    matrix.preScale( 1.0f,wh, w / 2, h / 2);
                }
            }else if (videoOrgRatio < 1) {
                Log.d("MPlayerView", "setRatio123: ratio = "+ videoOrgRatio);
                Log.d("MPlayerView", "setRatio123: viewRatio = "+ wh);
                // With a 1080x1920 view (wh 0.5625) and a 0.8 clip, scale = (1080 / 0.8) / 1920 ≈
                // 0.703, so the height becomes about 1350.
                if (wh <= videoOrgRatio) {
                    float scale = (w / videoOrgRatio)/h;
                    layoutWidth = originalWidth;
                    layoutHeight = (int) (originalHeight * scale);
                    layoutParam.width = layoutWidth;
                    layoutParam.height = layoutHeight;
                    containerLayout.setLayoutParams(layoutParam);
                    matrix.preScale(1.0f, scale, w / 2, h / 2);

                } else {
                    float scale = (h * videoOrgRatio)/w;
                    layoutWidth = (int) (originalWidth * scale);
                    layoutHeight = originalHeight;
                    layoutParam.width = layoutWidth;
                    layoutParam.height = layoutHeight;
                    containerLayout.setLayoutParams(layoutParam);
                    matrix.preScale(scale, 1.0f, w / 2, h / 2);
                }
            }
            // The local matrix is only built, not applied. Only the container size and these
            // full-range renderer bounds take effect.
            if (filterPipeline != null) {
                filterPipeline.renderer2.setVideoTransform(0, 0, 1, 1);
                filterPipeline.renderer2.setBackgroundTransform(0, 0, 1, 1);
                filterPipeline.width = layoutWidth;
                filterPipeline.height = layoutHeight;
            }

            handler.postDelayed(new Runnable() {
                public void run() {
                }
            },50);

            postInvalidate();

        } catch (Exception e) {

        }
    }


    /**
     * Reads the rotation tag from the file's metadata and returns it in degrees. Missing metadata
     * or any failure opening the source yields 0.
     */
    public int getVideoRotation(Context context, String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // From Android 10, paths inside this app's own storage are opened directly, and other
            // paths go through a MediaStore content Uri resolved by MediaStoreHelper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (url.contains(context.getPackageName())) {
                    mmr.setDataSource(url);
                } else {
                    mmr.setDataSource(context, MediaStoreHelper.getVideoUri(context, url));
                }
            } else {
                mmr.setDataSource(url);
            }

            // extractMetadata returns a String or null. Integer.valueOf throws on non-numeric
            // text, which the catch turns into a return of 0.
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != "null" && rotation != null) {
                return Integer.valueOf(rotation);
            }

        } catch (Exception e) {

        } finally {
            // The retriever is released on every path, and a failure during release is ignored.
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }

        return 0;
    }

    /**
     * Sets the renderer's background mode and solid clear colour, converting 0–255 channels to 0–1
     * floats with alpha fixed at 1. For example, 0xFF8040 becomes (1.0, 0.502, 0.251). Throws
     * nothing if the pipeline is not built yet, because the exception is swallowed.
     */
    public void setClearColor(int color, int mode) {
        try {
            filterPipeline.renderer2.setBackgroundMode(mode);
            filterPipeline.renderer2.setClearColor(Color.red(color)*1.0f/255.0f, Color.green(color)*1.0f/255.0f, Color.blue(color)*1.0f/255.0f, 1f);
        } catch (Exception e) {

        }
    }

    /**
     * Rewinds to the start, then plays or stays paused depending on playWhenReady. Does nothing
     * without a player.
     */
    public void resetAndPlay(boolean playWhenReady) {
        if (player != null) {
            player.seekTo(0);
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Wraps the filter in a time window and puts it at the front of the fx list, so the newest
     * addition comes first. The returned period lets the caller edit or remove it later.
     */
    public FilterPeriod addFxFilter(long start, long end, GlFilter filter) {
        FilterPeriod filterPeriod = new FilterPeriod(start, end, filter);
        fxFilterList.filters.add(0, filterPeriod);
        return filterPeriod;
    }

    /**
     * Same front insertion as addFxFilter, but into the separate art fx list, which is a different
     * pipeline stage.
     */
    public FilterPeriod addArtFxFilter(long start, long end, GlFilter filter) {
        FilterPeriod filterPeriod = new FilterPeriod(start, end, filter);
        artFxFilterList.filters.add(0,filterPeriod);
        return filterPeriod;
    }

    public FxFilterList getArtFxFilterList() {
        return artFxFilterList;
    }

    public FrameLayout getContainerLayout() {
        return containerLayout;
    }

    public FilterPipeline getDecoderSurface() {
        return filterPipeline;
    }

    public FilterList getFilterList() {
        return filterList;
    }

    public FxFilterList getFxFilterList() {
        return fxFilterList;
    }

    public GlFilterList getImageTypeVideoFilterList() {
        return imageTypeVideoFilterList;
    }

    /**
     * Exposes the pipeline's renderer as a BitmapFilter. Returns null until the render thread has
     * built the pipeline.
     */
    public BitmapFilter getTestFilter() {
        return filterPipeline != null ? filterPipeline.renderer2 : null;
    }

    public float getVideoOrgRatio() {
        return videoOrgRatio;
    }

    /**
     * This method and the next two return 0 in this class.
     */
    public int getDuration() {
        return 0;
    }

    public float getVideoScale() {
        return 0;
    }

    public int getPlayerCurrentPosition() {
        return 0;
    }

    /**
     * Drops all image-type periods and inserts a single plain GlFilter covering 0 up to
     * 10000000000, so the stage is never left empty.
     */
    public void resetImageTypeFilters() {
        imageTypeVideoFilterList.periods.clear();
        imageTypeVideoFilterList.insertFilter(new FilterPeriod(0, 10000000000L, new GlFilter()));
    }

    /**
     * Unlike the fx lists, image-type and base periods go through insertFilter rather than a
     * direct insertion at index 0.
     */
    public FilterPeriod addImageTypeFilter(long start, long end, GlFilter filter) {
        FilterPeriod filterPeriod = new FilterPeriod(start, end, filter);
        imageTypeVideoFilterList.insertFilter(filterPeriod);
        return filterPeriod;
    }

    public FilterPeriod addAdjustFilter(long start, long end, GlFilter filter) {
        FilterPeriod filterPeriod = new FilterPeriod(start, end, filter);
        adjustFilterList.filters.add(0, filterPeriod);
        return filterPeriod;
    }

    public FilterPeriod addBaseFilter(long start, long end, GlFilter filter) {
        FilterPeriod filterPeriod = new FilterPeriod(start, end, filter);
        baseFilterList.insertFilter(filterPeriod);
        return filterPeriod;
    }

    /**
     * Marks a frame as available so the render loop draws again even without a new video frame.
     * This is a no-op until the render thread has created filterPipeline.
     */
    public void requestRedraw() {
        if (filterPipeline != null) {
            // The flag is written while holding the pipeline's frameLock, the same monitor other
            // users of the flag synchronize on.
            synchronized (filterPipeline.frameLock) {
                filterPipeline.frameAvailable = true;
            }
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Releases the surface texture kept by onSurfaceTextureDestroyed, because returning false
     * there leaves releasing it to this view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Records the surface size, then starts the render thread once. That thread owns the EGL
     * surface and the pipeline and runs the draw loop until running is cleared or a frame wait
     * fails.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int textureWidth, int textureHeight) {

        // The width is taken as given, but the height may be enlarged below, so originalHeight can
        // exceed the texture height.
        surfaceWidth = textureWidth;
        final boolean hasMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            // No hardware menu or back key: the navigation bar height is added
            Context context = getContext();
            int height = 0;
            // Only checks that the system resource exists, not its value. When it is missing,
            // nothing is added.
            if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
                height = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
            }

            surfaceHeight = textureHeight + height;
        } else {
            surfaceHeight = textureHeight;
        }
        // All four size fields start equal to the surface size until a ratio change shrinks the
        // layout values.
        originalWidth = surfaceWidth;
        originalHeight = surfaceHeight;
        layoutWidth = originalWidth;
        layoutHeight = originalHeight;

        // Once the thread exists, later availability callbacks only update the size fields and do
        // not rebuild the pipeline on the new texture.
        if (renderThread == null) {
            renderThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The handler is created before filterPipeline is assigned. Any code that sees
                    // a non-null pipeline, such as setRatio, can therefore use handler.
                    handler = new Handler(Looper.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msgs) {
                            switch (msgs.what) {
                                case 1:
                                    VideoPlayerView.this.pause();
                                    break;
                                default:
                                    break;

                            }
                        }
                    };

                    // Wraps the TextureView's texture in an EGL-backed output and makes its
                    // context current on this thread, so all later GL work happens here.
                    renderer = new EncoderSurface(new Surface(texture));

                    renderer.makeCurrent();

                    // Maps each filter list to a pipeline stage. Stage F is left empty, and the
                    // adjust chain goes in as glBuffers.
                    filterPipeline = new FilterPipeline(new GlFilter(), filterList);
                    filterPipeline.stageE = overlayFilterList;
                    filterPipeline.stageF = null;
                    filterPipeline.stageA = fxFilterList;
                    filterPipeline.stageB = artFxFilterList;
                    filterPipeline.stageC = imageTypeVideoFilterList;
                    filterPipeline.glBuffers = adjustFilterList;
                    filterPipeline.stageD = baseFilterList;
                    // A framebuffer store sized to the surface with the count 6, replaced after
                    // the main-thread setup is posted.
                    filterPipeline.glStore =  new FrameBuffer(surfaceWidth, surfaceHeight, 6);

                    filterPipeline.context = appContext.getApplicationContext();
                    // prepare runs first, then framebuffers are sized to the surface, then the
                    // renderer defaults are set. The clear colour set just before is immediately
                    // replaced by white through setClearColor in mode 1.
                    filterPipeline.prepare();

                    filterPipeline.setupFramebuffers(surfaceWidth, surfaceHeight);
                    filterPipeline.renderer2.setVideoTransform(0, 0, 1, 1);
                    filterPipeline.renderer2.setClearColor(0.223f, 0.235f, 0.29f, 1f);
                    filterPipeline.renderer2.setBackgroundTransform(0, 0, 1, 1);
                    setClearColor(Color.parseColor("#ffffff"), 1);
                    filterPipeline.renderer2.setFilterMode(1);
                    // Gives the renderer the main-looper handler, so messages posted through it
                    // with what 1 pause playback on the main thread.
                    filterPipeline.renderer2.handler = handler;
                    filterPipeline.renderer2.enabled = false;

                    surface = filterPipeline.surface;

                    // Player and layout work must run on the main thread, so it is posted.
                    // Meanwhile this thread continues into the render loop.
                    post(new Runnable() {
                        @Override
                        public void run() {

                            if (player != null) {
                                player.setVideoSurface(surface);
                            }
                            // HideLayoutTask runs 300 ms later, after the player surface is
                            // attached.
                            postDelayed(new HideLayoutTask(VideoPlayerView.this), 300);

                            // With several clips, the first clip's stored ratio is applied and
                            // currentRatio is set to 1. Each branch applies setRatio again after a
                            // delay, so it runs once more with whatever view size layout has
                            // produced by then.
                            if (videoBeanList.size() > 1) {
                                Log.d("MPlayerView", "run: mVideoBeanList.get(0) = "+ videoBeanList.get(0).ratioName);
                                currentRatio = 1;
                                VideoClip lastBean = videoBeanList.get(0);
                                setRatio(lastBean.ratioName, lastBean.ratio, lastBean);
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            setRatio(lastBean.ratioName, lastBean.ratio, lastBean);
                                        } catch (Exception e) {
                                        }

                                    }
                                }, 300);
                            }
                            else if (videoBeanList.size() == 1 &&EditorState.isDraft !=true) {
                                // A single clip outside a draft uses its own original ratio,
                                // routed to updateTextureViewSizeCenter by the "original" name.
                                VideoClip lastBean = videoBeanList.get(0);
                                currentRatio = lastBean.originalRatio;
                                setRatio("original", currentRatio, lastBean);
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setRatio("original", currentRatio, lastBean);
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 200);
                            }else if (videoBeanList.size() == 1  && EditorState.isDraft ==true ){

                                // A single clip in a draft restores the saved draft ratio.
                                VideoClip lastBean = videoBeanList.get(0);
                                // Exact float matches pick the name. A ratio matching none of the
                                // four keeps the previous ratioName, "9:16" by default, while
                                // currentRatio still takes the draft value.
                                if (EditorState.draftRatio == 1.0f) {
                                    ratioName = "1:1";

                                }else if (EditorState.draftRatio == 0.8f) {
                                    ratioName = "4:5";

                                }else if (EditorState.draftRatio == 16.0f / 9.0f) {
                                    ratioName = "16:9";

                                }else if (EditorState.draftRatio == 9.0f / 16.0f) {
                                    ratioName = "9:16";

                                }
                                currentRatio = EditorState.draftRatio;
                                setRatio(ratioName, currentRatio, lastBean);
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setRatio(ratioName, currentRatio, lastBean);
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 200);
                            }
                        }
                    });

                    // Rebuilt at the layout size rather than the surface size used during prepare.
                    if (filterPipeline != null) {
                        filterPipeline.glStore =  new FrameBuffer(layoutWidth, layoutHeight, 6);
                    }
                    Log.d("MPlayerView", "run: stop = "+ stopped);
                    // While ready is false, the loop keeps polling without drawing.
                    if (!stopped) {
                        // Render loop: draws a frame whenever the view is ready
                        while (running) {

                            if (ready) {
                                try {
                                    Log.d("MPlayerView", "poll: passFirstFrame = "+ passFirstFrame);
                                    // Any exception or Error from the wait returns from run, which
                                    // ends the render thread for good.
                                    filterPipeline.awaitFrame(passFirstFrame);
                                } catch (Exception e) {
                                    return;
                                } catch (Error e) {
                                    return;
                                }
                                try {
                                    // Walks wrapped contexts down to the hosting Activity so its
                                    // cached player control view can be found.
                                    Context context = getContext();
                                    while (context instanceof ContextWrapper) {
                                        if (context instanceof Activity) {
                                            break;
                                        }
                                        context = ((ContextWrapper) context).getBaseContext();
                                    }

                                    // The frame position comes from the control view's total
                                    // position across clips, not from the player. The cast
                                    // requires the host to be the edit activity, and any failure
                                    // here only skips this frame.
                                    New_CustomPlayerControlView controlView = (New_CustomPlayerControlView) ((New_VideoEditActivity) context).findCachedViewById(R.id.player_control_view);
                                    int currentPosition = (int) controlView.getTotalCurrentPosition();
                                    // Draws the frame for that position and clip index with the
                                    // shared currentRatio, stamps it with wall-clock milliseconds,
                                    // then swaps it to the screen.
                                    filterPipeline.drawImage(currentPosition, videoBeanList, New_CustomPlayerControlView.currentVideoIndex, currentRatio);
                                    renderer.setPresentationTime(System.currentTimeMillis());
                                    renderer.swapBuffers();

                                } catch (Error e) {

                                } catch (Exception e) {

                                }
                            }
                        }
                    }

                }
            });
            // Set before start() so the new thread is guaranteed to read false.
            stopped = false;
            renderThread.start();
            // filterPipeline is created asynchronously on the render thread, so this first request
            // is usually a no-op. The delayed one catches the pipeline once it exists.
            requestRedraw();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRedraw();
                }
            }, 200);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        Log.d("MPlayerView", "onSurfaceTextureSizeChanged: height = "+ height);

    }

    /**
     * Marks the surface as gone and keeps the texture. Returning false tells TextureView not to
     * release it, which leaves that to onDetachedFromWindow.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        try {
            surfaceDestroyed = true;
            surfaceTexture = texture;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    public void setAdjustFilterList(FilterChain filterList) {

        this.adjustFilterList = filterList;
    }
    public void setConcatenatingMediaSource(ConcatenatingMediaSource concatenatingMediaSource) {

        this.concatenatingMediaSource = concatenatingMediaSource;
    }

    /**
     * Despite the field name, this stores the current clip index read by
     * updateTextureViewSizeCenter, and the field is static, so all instances share it.
     */
    public void setCurrentVideoIndex(int currentVideoIndex) {

        this.screenWidth = currentVideoIndex;
    }
    /**
     * Forwards the flag to the pipeline's cancelled field. Does nothing before the pipeline
     * exists.
     */
    public void setDestroy(boolean cancelled) {
        if (filterPipeline != null) {
            filterPipeline.cancelled = cancelled;
        }
    }

    public void setLoadingView(FrameLayout view) {
        loadingView = view;
    }

    public void setOnMediaPlayerPreParedListener(MediaPlayerPreparedListener listener) {
    }

    /**
     * Sets the playback speed with pitch kept at 1.0, then restarts from the beginning and plays.
     */
    public void setPlayVideoSpeed(float speed) {
        player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        player.seekTo(0);
        player.setPlayWhenReady(true);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setPlayerWhenReady(boolean playerWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playerWhenReady);
        }
    }

    /**
     * Resizes the container to the requested aspect ratio and sets where the video and the
     * background sit inside the renderer's output. Does nothing until both the TextureView and the
     * pipeline exist, and swallows any exception.
     */
    public void setRatio(String ratioName, final float ratio, VideoClip bean) {

        try {
            // A non-null pipeline also implies handler is set, which the redraw scheduling at the
            // end relies on.
            if (textureView != null && filterPipeline != null) {

                videoOrgRatio = bean.originalRatio;
                videoRotation = bean.rotation;
                if (transformMatrix!=null) {
                    transformMatrix.reset();
                }else {
                    transformMatrix = new Matrix();
                }
                Log.d("MPlayerView", "setRatio: getHeight = "+ getHeight());
                // Bases all sizes on this view's current measured size, which stays the reference
                // for later calls.
                originalWidth = getWidth();
                originalHeight = getHeight();
                final float w = originalWidth * 1.0f;
                float h = originalHeight * 1.0f;

                float wh = w/h;

                Log.d("MPlayerView", "setRatio: w/h  = "+ wh);

                // The "original" name skips the rest and fits the container to the current clip's
                // own ratio instead.
                if (ratioName == "original") {
                    updateTextureViewSizeCenter();
                    return;
                }

                ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();

                // Collapses ratio into 1 for wide, 0 for square and -1 for tall, so the switch can
                // pick the layout rule. Later blocks test the same sign.
                int ratioSign = ratio >1?1:ratio ==1?0:-1;
                switch (ratioSign) {
                    case 0:
                        // Square target: on a 1920x1080 view, scale = 1080 / 1920 = 0.5625, so the
                        // container becomes 1080 × 1080.
                        if ( w >= h) {

                            scale = h/w;

                            layoutWidth = (int) (originalWidth * scale);
                            layoutHeight = originalHeight ;
                            layoutParams.width = layoutWidth;
                            layoutParams.height = layoutHeight;

                            containerLayout.setLayoutParams(layoutParams);
                            transformMatrix.preScale(scale, 1.0f, w / 2, h / 2);

                        }else if (w < h) {

                            // On a portrait view the width is kept, and the height becomes
                            // originalHeight × wh, which is again square. The scale field records
                            // wh.
                            layoutWidth = originalWidth;
                            layoutHeight = (int) (originalHeight * wh);
                            layoutParams.width = layoutWidth;
                            layoutParams.height = layoutHeight;
                            containerLayout.setLayoutParams(layoutParams);
                            transformMatrix.preScale( 1.0f,wh, w / 2, h / 2);

                            scale = wh;

                        }
                        break;
                    case 1:
                        // Wide target: the width is kept. For 16:9 on 1080x1920, scale = (1080 /
                        // 1.778) / 1920 ≈ 0.316, giving a height of about 607.
                        scale = (w / ratio)/h;
                        layoutWidth = originalWidth * 1;
                        layoutHeight = (int) (originalHeight * scale);
                        layoutParams.width = layoutWidth;
                        layoutParams.height = layoutHeight;

                        containerLayout.setLayoutParams(layoutParams);

                        transformMatrix.preScale(1.0f, scale, w / 2, h / 2);

                        break;
                    case -1:
                        if (ratio < 1) {
                            // Tall target narrower than the view's shape keeps the width. With 0.8
                            // on 1080x1920, scale ≈ 0.703 and the height is about 1350.
                            if (wh <= ratio) {
                                scale = (w / ratio)/h;
                                layoutWidth = originalWidth;
                                layoutHeight = (int) (originalHeight * scale);
                                layoutParams.width = layoutWidth;
                                layoutParams.height = layoutHeight;
                                containerLayout.setLayoutParams(layoutParams);
                                transformMatrix.preScale(1.0f, scale, w / 2, h / 2);

                            } else {
                                // Otherwise the height is kept. With 0.8 on a 1080x1080 view,
                                // scale = 1080 × 0.8 / 1080 = 0.8, so the width becomes 864.
                                scale = (h * ratio)/w;

                                Log.d("MPlayerView ", "setRatio1: scale = "+ scale);
                                Log.d("MPlayerView ", "setRatio1: ratio = "+ ratio);
                                Log.d("MPlayerView ", "setRatio1: (int) (originalTextureWidth * scale) = "+ (int) (originalWidth * scale));
                                Log.d("MPlayerView ", "setRatio1: (originalTextureWidth * scale) = "+ (int) (originalWidth * scale));
                                Log.d("MPlayerView ", "setRatio1: originalTextureHeight = "+ originalHeight);

                                layoutWidth = (int) (originalWidth * scale);
                                layoutHeight = originalHeight;

                                layoutParams.width = layoutWidth;
                                layoutParams.height = layoutHeight;
                                containerLayout.setLayoutParams(layoutParams);
                                transformMatrix.preScale(scale, 1.0f, w / 2, h / 2);
                            }
                        }
                        break;
                }
                // The layout is requested after the size change so the container is measured
                // again.
                containerLayout.requestLayout();
                containerLayout.invalidate();
                invalidate();


                // The bounds below are normalized 0–1 spans centred on 0.5. A span s gives 0.5 −
                // s/2 to 0.5 + s/2, so s = 0.6 yields 0.2 to 0.8. For 90 or 270 rotations the span
                // moves to the other argument pair, and other rotations set nothing.
                if (videoOrgRatio < 1) {

                    if (ratio >= videoOrgRatio) {
                        if (ratio < 1) {
                            if (wh <= ratio) {

                                // Example: a 0.5625 clip in a 0.8 frame on 1080x1920, with scale ≈
                                // 0.703. videoScale = 1920 × 0.703 × 0.5625 / 1080 ≈ 0.703, and
                                // backScale = (1080 × 0.703 / 0.5625) / 1920 ≈ 0.703.
                                float videoScale = (h  * scale * videoOrgRatio)/w;
                                float backScale = (w * scale / videoOrgRatio)/h;

                                // The video span lands on the second and fourth arguments and the
                                // background span on the first and third.
                                if(videoRotation == 90 || videoRotation ==270) {
                                    filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2) , 1, 0.5f + (videoScale/2));
                                    filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                                }
                                if (videoRotation ==0 || videoRotation ==180) {
                                    filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                                    filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));
                                }
                            } else {

                                // When the view is wider than the target ratio, scale here is the
                                // width factor from the height-kept branch, so it divides instead
                                // of multiplies.
                                float videoScale = (h  * videoOrgRatio / w / scale);
                                float backScale = (w * scale / videoOrgRatio)/h;


                                if (videoRotation == 90 || videoRotation ==270) {
                                    filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f+ (videoScale/2));
                                    filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);

                                }
                                if (videoRotation ==0 || videoRotation ==180) {
                                    filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0, 0.5f+ (videoScale/2), 1);
                                    filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));
                                }

                            }
                        } else {
                            // Portrait clip in a square or wide frame. The video span grows with
                            // scale, and the background span shrinks by it.
                            if (ratioSign >= 0) {

                                float videoScale = (h  * scale * videoOrgRatio)/w;
                                float backScale = (w  / videoOrgRatio / h / scale);

                                Log.d("MPlayerView", "setRatio1: scale = "+ scale);
                                Log.d("MPlayerView", "setRatio1: videoScale = "+ videoScale);
                                Log.d("MPlayerView", "setRatio1: backScale = "+ backScale);


                                Log.d("MPlayerView", "setRatio1: mVideoOriginRatio = "+ videoOrgRatio);
                                Log.d("MPlayerView", "setRatio1: w = "+ w);
                                Log.d("MPlayerView", "setRatio1: h = "+ h);
                                Log.d("MPlayerView", "setRatio: mVideoRotate = "+videoRotation);

                                if(videoRotation == 90 || videoRotation ==270) {
                                    filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2) , 1, 0.5f + (videoScale/2));
                                    filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                                }
                                if (videoRotation ==0 || videoRotation ==180) {
                                    filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                                    filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));
                                }

                            }
                        }

                    }else if (ratio < videoOrgRatio) {

                        // Target narrower than the clip: the spans swap roles, so the video is
                        // bounded on the pair that the wider cases leave at 0–1.
                        float videoScale = (w * scale / videoOrgRatio)/h;
                        float backScale = (h  * videoOrgRatio / w / scale) ;


                        if (videoRotation == 90 || videoRotation ==270) {
                            filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                            filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));


                        }
                        if (videoRotation ==0 || videoRotation ==180) {
                            filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2) , 1, 0.5f + (videoScale/2));
                            filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                        }


                    }
                }else if (videoOrgRatio == 1) {
                    // Square clip in a square or wide frame uses the same formulas as a portrait
                    // clip in a square or wide frame.
                    if (ratioSign >= 0) {

                        float videoScale = (h  * scale * videoOrgRatio)/w;
                        float backScale = (w  / videoOrgRatio / h / scale) ;

                        Log.d("MPlayerView", "setRatio: videoScale32 = "+ videoScale);
                        Log.d("MPlayerView", "setRatio: scale32 = "+ scale);


                        if(videoRotation == 90 || videoRotation ==270) {
                            Log.d("MPlayerView", "setRatio: 123123");
                            filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2) , 1, 0.5f + (videoScale/2));
                            filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                        }
                        if (videoRotation ==0 || videoRotation ==180) {
                            filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                            filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));
                        }

                    }else if (ratio < 1) {
                        if (wh <= ratio) {

                            // Square clip in a tall frame that is narrower than the view: both
                            // spans divide by scale.
                            float videoScale = (w  / videoOrgRatio / h / scale);
                            float backScale = (h  * videoOrgRatio / w / scale) ;

                            if(videoRotation == 90 || videoRotation ==270) {
                                filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                                filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));

                            }
                            if (videoRotation ==0 || videoRotation ==180) {

                                filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f + (videoScale/2));
                                filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                            }
                        } else {

                            float videoScale = (w * scale / videoOrgRatio)/h;
                            float backScale = (h  * videoOrgRatio / w / scale) ;

                            if(videoRotation == 90 || videoRotation ==270) {
                                Log.d("MPlayerView", "setRatio: 789456");
                                filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                                filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));

                            }
                            if (videoRotation ==0 || videoRotation ==180) {

                                filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f + (videoScale/2));
                                filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                            }

                        }
                    }
                }else if (videoOrgRatio > 1) {
                    // Landscape clip in a wide frame. Note this test is strictly greater than
                    // zero, so square frames fall to the last branch.
                    if (ratioSign > 0) {

                        float videoScale = (h  * scale * videoOrgRatio)/w;
                        float backScale = (w  / videoOrgRatio / h / scale) ;


                        if (videoRotation == 90 || videoRotation ==270) {
                            filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f+ (videoScale/2));
                            filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                        }
                        if (videoRotation ==0 || videoRotation ==180) {
                            filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0, 0.5f+ (videoScale/2), 1);
                            filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));
                        }


                    }else if (ratio < 1) {
                        if (wh <= ratio) {

                            float videoScale = (w  / videoOrgRatio / h / scale);
                            float backScale = (h  * videoOrgRatio / w / scale) ;

                            if(videoRotation == 90 || videoRotation ==270) {
                                filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                                filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));

                            }
                            if (videoRotation ==0 || videoRotation ==180) {

                                filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f + (videoScale/2));
                                filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                            }
                        } else {
                            float videoScale = (w * scale / videoOrgRatio)/h;
                            float backScale = (h  * videoOrgRatio / w / scale) ;


                            if(videoRotation == 90 || videoRotation ==270) {
                                filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                                filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));
                            }
                            if (videoRotation ==0 || videoRotation ==180) {
                                filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f + (videoScale/2));
                                filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                            }

                        }
                    }else if (ratioSign == 0) {
                        // Landscape clip in a square frame: the background span is simply the clip
                        // ratio, so a 16:9 clip gives about 1.778, which reaches past 0 and 1.
                        float videoScale = (w / videoOrgRatio / h / scale);
                        float backScale = videoOrgRatio;

                        if(videoRotation == 90 || videoRotation ==270) {
                            filterPipeline.renderer2.setVideoTransform(0.5f - (videoScale/2), 0 , 0.5f + (videoScale/2), 1);
                            filterPipeline.renderer2.setBackgroundTransform(0, 0.5f - (backScale/2), 1, 0.5f + (backScale/2));

                        }
                        if (videoRotation ==0 || videoRotation ==180) {
                            filterPipeline.renderer2.setVideoTransform(0, 0.5f - (videoScale/2), 1, 0.5f + (videoScale/2));
                            filterPipeline.renderer2.setBackgroundTransform(0.5f - (backScale/2), 0, 0.5f + (backScale/2), 1);
                        }
                    }
                }

                // The renderer gets the raw ratio, and the pipeline gets the container size now
                // used for drawing.
                if (filterPipeline != null) {
                    filterPipeline.renderer2.setRatio(ratio);
                    filterPipeline.width = layoutWidth;
                    filterPipeline.height = layoutHeight;
                }

                // Two redraw requests, about 20 ms and 40 ms later, so frames are drawn again
                // after the layout change even when playback is paused.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        requestRedraw();

                        postDelayed(new Runnable() {
                            public void run() {
                                requestRedraw();
                            }
                        }, 20);
                    }
                },20);
            }

            Log.d("MPlayerView", "setRatio: mContainer.width = "+ containerLayout.getWidth());
            Log.d("MPlayerView", "setRatio: mContainer.height = "+containerLayout.getHeight());

        }catch (Exception  e) {

        }
    }

    /**
     * Changes the renderer's filter mode when the pipeline exists, then asks for a redraw. The
     * redraw is a no-op without a pipeline.
     */
    public void setRatioMode(int ratioMode) {
        if (getTestFilter() != null) {
            getTestFilter().setFilterMode(ratioMode);
        }
        requestRedraw();
    }

    public void setSectionVideoAdapter(ClipTimelineAdapter adapter) {

        this.sectionVideoAdapter = adapter;
    }
    public void setVideoBeanList(Vector<VideoClip> videoBeanList) {

        this.videoBeanList = videoBeanList;
    }

    /**
     * Passes the value straight to the player as its volume. Does nothing without a player.
     */
    public void setVoice(float speed) {

        if (player != null) {
            player.setVolume(speed);
        }
    }


    /**
     * Accepted by setOnMediaPlayerPreParedListener, which ignores it, and it declares no methods.
     */
    public interface MediaPlayerPreparedListener {

    }
}
