/*
 * Wraps one ExoPlayer instance for playing a single media item and trimming it. Callers construct
 * it, call prepare with a path or URI string, and may then call clip any number of times; each
 * clip stops playback and re-prepares the player with the prepared source cut to new bounds. play,
 * pause and seekTo act on whatever source was prepared last. Playback state reaches the shared
 * playbackState field through analytics listeners registered in prepare and clip.
 */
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

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.decoder.DecoderCounters;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import app.filter.TimeLog;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import app.media.MediaStoreHelper;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

public class PlayerController {

    /**
     * Log tag: the fully qualified class name.
     */
    public String tag = PlayerController.class.getName();
    public SimpleExoPlayer player;
    /**
     * Last value from an onPlaybackStateChanged callback, 0 until the first one arrives.
     */
    public int playbackState;

    /**
     * After prepare this is a second, unclipped source for the same item; each clip replaces it
     * with a ClippingMediaSource.
     */
    public MediaSource clippedMediaSource;

    /**
     * The PlayerListener added by the latest clip, kept so the next clip can remove it; null until
     * clip is first called.
     */
    private AnalyticsListener clipListener;

    /**
     * The unclipped source from prepare. clip always wraps this one, never a previous clip, so
     * each new trim is measured against the full media rather than nested inside the old one.
     */
    public MediaSource mediaSource;

    /**
     * Builds the player from an explicit renderer factory, track selector, load control, bandwidth
     * meter, analytics collector and clock. prepare must be called before play has anything to
     * play.
     */
    public PlayerController(Context context) {
        new DefaultBandwidthMeter.Builder(context).build();
        new DefaultLoadControl();
        DefaultTrackSelector.Parameters parameters = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT;
        new AtomicReference<>(parameters);

        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(context);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        DefaultLoadControl loadController = new DefaultLoadControl();
        // The singleton meter is shared by every player in the process that is built with it.
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
        // Fall back to the main looper when the calling thread has none.
        Looper looper = Looper.myLooper();
        // ExoPlayer expects calls from the thread of its application looper, so an instance built
        // on a thread that has a looper should be used from that thread; with no looper it is
        // bound to the main thread.
        Looper playbackLooper = looper == null ? Looper.getMainLooper() : looper;
        Clock clock = Clock.DEFAULT;
        DefaultAnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector(clock);
        Assertions.checkState(!false);

        player = new SimpleExoPlayer.Builder(context, rendererFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadController)
                .setBandwidthMeter(bandwidthMeter)
                .setAnalyticsCollector(analyticsCollector)
                .setClock(clock)
                .setLooper(playbackLooper)
                .build();
    }

    /**
     * Playback starts or resumes once the prepared source is ready; pause clears the flag without
     * releasing anything.
     */
    public void play() {
        player.setPlayWhenReady(true);
    }

    /**
     * Seeks within window 0, the only window of the single prepared source, to mil milliseconds.
     * Does nothing when player is null, and any exception is caught and dropped, so the caller
     * gets no error.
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
     * Builds the source for uri and prepares the player with it; it must run before clip, which
     * wraps the source made here.
     */
    public void prepare(Context context, String uri) {
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(context);
        Util.getUserAgent(context, "exo-demo");

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        Uri contentUri;

        // The string is parsed as a URI as it stands below Android N, and on newer versions when
        // it contains this app's package name; otherwise MediaStoreHelper supplies the URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            contentUri = Uri.parse(uri);
        } else if (uri.contains(context.getPackageName())) {
            contentUri = Uri.parse(uri);
        } else {
            contentUri = MediaStoreHelper.getAudioUri(context, uri);
        }

        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(1024 * 1024);
        mediaSource = sourceFactory.createMediaSource(MediaItem.fromUri(contentUri));
        // Built from the same factory and item as mediaSource, but not prepared here.
        clippedMediaSource = sourceFactory.createMediaSource(MediaItem.fromUri(contentUri));

        new ArrayList<>(1);
        new HashSet<>(1);
        new HashMap<>();
        Assertions.checkArgument(true);
        new HashMap<>();
        new HashMap<>();

        // The player plays the unclipped source until clip is called.
        player.prepare(mediaSource);

        // Repeated prepare calls stack listeners, and each of them writes the same state
        // into playbackState.
        player.addAnalyticsListener(createPlayerListener());
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * startTime and endTime are in milliseconds. The player is stopped before the clipped source
     * is prepared. The three false flags passed below are, in order, no initial discontinuity, no
     * dynamic clipping updates, and bounds taken from the start of the media rather than from its
     * default position.
     */
    public void clip(int startTime, int endTime) {
        player.stop();

        TimeLog.logTimed("clipAudio: startTimeInUrl = ", startTime, tag);

        // These still hold milliseconds; the multiply by 1000 below converts them. Example: a
        // startTime of 1500 becomes 1,500,000 microseconds.
        final long startTimeInUs = startTime;
        final long endTimeInUs = endTime;

        Log.d(tag, "clipAudio: endTimeInUrl = " + endTimeInUs);

        // The player takes the clip bounds in microseconds.
        this.clippedMediaSource = new ClippingMediaSource(mediaSource,
                startTimeInUs * 1000,
                endTimeInUs * 1000,
                false,
                false,
                false);

        player.prepare(clippedMediaSource);
        // Removing the previous clip's listener keeps at most one PlayerListener from clip
        // registered; the listener added in prepare is not removed here.
        if (clipListener != null) {
            player.removeAnalyticsListener(clipListener);
        }
        clipListener = new PlayerListener(this);
        player.addAnalyticsListener(clipListener);
    }

    /**
     * Current playback position in milliseconds, as the player reports it.
     */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Builds the listener that prepare registers: it copies each playback state change into
     * playbackState and leaves every other callback empty. Each call makes a new instance, and
     * nothing here keeps a reference to it, unlike clipListener.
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

            // Errors are not recorded here; an error moves the player to the idle state, which
            // onPlaybackStateChanged still reports.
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

            // Left empty since the state already arrives through onPlaybackStateChanged.
            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady,
                                             int state) {

            }

            @Override public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {}

            @Override public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo,
                                                 MediaLoadData mediaLoadData) {}

            public void onDecoderInputFormatChanged(EventTime eventTime, int trackType,
                                                              Format format) {}

            @Override public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames,
                                                       long elapsedMs) {}

            public void onMediaPeriodReleased(EventTime eventTime) {}

            @Override public void onDrmKeysRestored(EventTime eventTime) {}

            @Override
            public void onPlaybackParametersChanged(EventTime eventTime,
                                                    PlaybackParameters playbackParameters) {}

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override public void onSeekStarted(EventTime eventTime) {}

            public void onDecoderEnabled(EventTime eventTime, int trackType,
                                                   DecoderCounters decoderCounters) {}

            public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {}

            public void onSeekProcessed(EventTime eventTime) {}

            public void onDecoderDisabled(EventTime eventTime, int trackType,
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

            public void onReadingStarted(EventTime eventTime) {}

            public void onMediaPeriodCreated(EventTime eventTime) {}

            @Override
            public void onDrmSessionAcquired(EventTime eventTime) {}

            @Override public void onDrmKeysRemoved(EventTime eventTime) {}

            public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName,
                                             long initializationDurationMs) {}

            @Override
            public void onVolumeChanged(EventTime eventTime, float volume) {}

            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {}

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo,
                                        MediaLoadData mediaLoadData) {}

            public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections) {}
        };
    }

}
