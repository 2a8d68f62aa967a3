package media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import analytics.AnalyticsCollector;
import analytics.AnalyticsListener;
import analytics.AnalyticsListener.EventTime;
import decoder.DecoderCounters;
import drm.DrmSessionManager;
import extractor.ExtractorsFactory;
import app.filter.TimeLog;
import metadata.Metadata;
import playback.Format;
import playback.LoadController;
import playback.PlaybackException;
import playback.PlaybackParameters;
import playback.PlayerControl;
import playback.RendererFactory;
import source.ExtractorMediaSource;
import source.MediaSource;
import source.MediaSourceEventListener;
import source.MediaSourceEventListener.LoadEventInfo;
import source.MediaSourceEventListener.MediaLoadData;
import source.TrackGroupArray;
import app.media.MediaStoreHelper;
import trackselection.TrackSelectionArray;
import trackselection.TrackSelector;
import upstream.BandwidthMeter;
import upstream.DataSourceFactory;
import upstream.LoadErrorPolicy;
import util.Assertions;
import util.Clock;
import util.Util;

/**
 * Wraps one PlayerControl that plays either the full source or a clipped copy of it. playbackState
 * is written by the listeners that prepare and clip register.
 */
public class PlayerController {

    public String tag = PlayerController.class.getName();
    public PlayerControl player;
    public int playbackState;

    public MediaSource clippedMediaSource;

    public MediaSource mediaSource;

    public PlayerController(Context context) {
        new BandwidthMeter();
        new LoadController();
        TrackSelector.Parameters parameters = TrackSelector.Parameters.DEFAULT;
        new AtomicReference<>(parameters);

        RendererFactory rendererFactory = new RendererFactory(context);
        TrackSelector trackSelector = new TrackSelector(context);
        LoadController loadController = new LoadController();
        BandwidthMeter bandwidthMeter = BandwidthMeter.getInstance(context);
        // Fall back to the main looper when the calling thread has none.
        Looper looper = Looper.myLooper();
        Looper playbackLooper = looper == null ? Looper.getMainLooper() : looper;
        Clock clock = Clock.DEFAULT;
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(clock);
        Assertions.checkState(!false);

        player = new PlayerControl(
                context,
                rendererFactory,
                trackSelector,
                loadController,
                DrmSessionManager.NONE,
                bandwidthMeter,
                analyticsCollector,
                clock,
                playbackLooper);
    }

    /**
     * Sets playWhenReady, and pause clears it. Neither call supplies a source; prepare or clip
     * does that.
     */
    public void play() {
        player.setPlayWhenReady(true);
    }

    /**
     * Seeks to position mil within window 0. Any exception is swallowed, so a failed seek leaves
     * no trace.
     */
    public void seekTo(long mil) {
        if (player != null) {
            try {
                player.seekTo(0, mil);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must run before clip, which wraps mediaSource. Each call adds another listener and removes
     * none.
     */
    public void prepare(Context context, String uri) {
        DataSourceFactory dataSourceFactory =
                new DataSourceFactory(context,
                        Util.getUserAgent(context,
                                "exo-demo"));

        ExtractorsFactory extractorsFactory = new ExtractorsFactory();

        Uri contentUri;

        // Below Android N the string is parsed as it is. From N on, only strings containing the
        // app's package name are parsed directly, and any other string goes through
        // MediaStoreHelper.getAudioUri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            contentUri = Uri.parse(uri);
        } else if (uri.contains(context.getPackageName())) {
            contentUri = Uri.parse(uri);
        } else {
            contentUri = MediaStoreHelper.getAudioUri(context, uri);
        }

        // Both sources share the same factories. Only mediaSource is prepared here, and clip later
        // replaces clippedMediaSource with a ClipSource over mediaSource.
        mediaSource = new ExtractorMediaSource(contentUri, dataSourceFactory, extractorsFactory,
                DrmSessionManager.NONE,
                new LoadErrorPolicy(), null, 1024 * 1024, null);
        clippedMediaSource = new ExtractorMediaSource(contentUri, dataSourceFactory, extractorsFactory,
                DrmSessionManager.NONE,
                new LoadErrorPolicy(), null, 1024 * 1024, null);

        new ArrayList<>(1);
        new HashSet<>(1);
        new MediaSourceEventListener.EventDispatcher();
        new HashMap<>();
        Assertions.checkArgument(true);
        new HashMap<>();
        new HashMap<>();

        player.prepare(mediaSource);

        player.verifyApplicationThread();
        // Repeated prepare or clip calls stack listeners, and each of them writes the same state
        // into playbackState.
        player.analyticsCollector.listeners.add(createPlayerListener());
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Stops the player and prepares a new clip of the full mediaSource, so bounds always count
     * from the original start, never from an earlier clip. Needs prepare to have run so
     * mediaSource is set.
     */
    public void clip(int startTime, int endTime) {
        player.stop(false);

        TimeLog.logTimed("clipAudio: startTimeInUrl = ", startTime, tag);

        // Despite the names, these still hold milliseconds; the multiplication below converts
        // them, so 1500 becomes 1,500,000.
        final long startTimeInUs = startTime;
        final long endTimeInUs = endTime;

        Log.d(tag, "clipAudio: endTimeInUrl = " + endTimeInUs);

        // The player takes the clip bounds in microseconds.
        this.clippedMediaSource = new ClipSource(mediaSource,
                startTimeInUs * 1000,
                endTimeInUs * 1000,
                false,
                false,
                false);

        player.prepare(clippedMediaSource);
        player.verifyApplicationThread();
        player.analyticsCollector.listeners.add(new PlayerListener(this));
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Only onPlaybackStateChanged has an effect, and every other callback is left empty.
     */
    private AnalyticsListener createPlayerListener() {
        return new AnalyticsListener() {
            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo,
                                      MediaLoadData mediaLoadData) {

            }

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                playbackState = state;
            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {

            }

            @Override
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            @Override
            public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {

            }

            @Override
            public void onDrmKeysLoaded(EventTime eventTime) {

            }

            @Override
            public void onTimelineChanged(EventTime eventTime, int reason) {

            }

            @Override
            public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {

            }

            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {

            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, int width, int height,
                                           int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {

            }

            @Override
            public void onDrmSessionManagerError(EventTime eventTime, Exception error) {

            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady,
                                             int state) {

            }

            @Override public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {}

            @Override public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo,
                                                 MediaLoadData mediaLoadData) {}

            @Override public void onDecoderInputFormatChanged(EventTime eventTime, int trackType,
                                                              Format format) {}

            @Override public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames,
                                                       long elapsedMs) {}

            @Override public void onMediaPeriodReleased(EventTime eventTime) {}

            @Override public void onDrmKeysRestored(EventTime eventTime) {}

            @Override
            public void onPlaybackParametersChanged(EventTime eventTime,
                                                    PlaybackParameters playbackParameters) {}

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override public void onSeekStarted(EventTime eventTime) {}

            @Override public void onDecoderEnabled(EventTime eventTime, int trackType,
                                                   DecoderCounters decoderCounters) {}

            @Override public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {}

            @Override public void onSeekProcessed(EventTime eventTime) {}

            @Override public void onDecoderDisabled(EventTime eventTime, int trackType,
                                                    DecoderCounters decoderCounters) {}

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo,
                                    MediaLoadData mediaLoadData, IOException error,
                                    boolean wasCanceled) {}

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs,
                                        long elapsedSinceLastFeedMs) {}

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs,
                                            long totalBytesLoaded, long bitrateEstimate) {}

            @Override
            public void onReadingStarted(EventTime eventTime) {}

            @Override
            public void onMediaPeriodCreated(EventTime eventTime) {}

            @Override
            public void onDrmSessionAcquired(EventTime eventTime) {}

            @Override public void onDrmKeysRemoved(EventTime eventTime) {}

            @Override
            public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName,
                                             long initializationDurationMs) {}

            @Override
            public void onVolumeChanged(EventTime eventTime, float volume) {}

            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {}

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo,
                                        MediaLoadData mediaLoadData) {}

            @Override
            public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections) {}
        };
    }

}
