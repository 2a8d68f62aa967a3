/*
 * Gives PlayerController an analytics listener class it can hold by reference, so a later clip can
 * unregister it; its one working callback writes into the owner's shared state field.
 */
package media;

import android.view.Surface;

import java.io.IOException;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Registered by PlayerController.clip. It mirrors playback state changes into the owner and
 * ignores every other event. Each clip call replaces the instance the previous one added.
 */
public class PlayerListener implements AnalyticsListener {

    /**
     * Strong reference to the controller, which stays reachable as long as the player keeps this
     * listener registered.
     */
    public final PlayerController owner;

    /**
     * owner must not be null: onPlaybackStateChanged dereferences it on every event.
     */
    public PlayerListener(PlayerController owner) {
        this.owner = owner;
    }

    /**
     * state is one of ExoPlayer's Player.STATE_ constants: idle, buffering, ready or ended. The
     * last call wins; earlier values are not kept.
     */
    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        owner.playbackState = state;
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

    /**
     * Timeline changes, such as the new timeline after clip re-prepares the player, are not
     * mirrored into owner.
     */
    @Override
    public void onTimelineChanged(EventTime eventTime, int reason) {

    }

    @Override
    public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {

    }

    /**
     * Errors are not stored; an error moves the player to the idle state, which still reaches
     * owner through onPlaybackStateChanged.
     */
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

    /**
     * Empty because the state part of this older combined callback also arrives through
     * onPlaybackStateChanged, and playWhenReady is not tracked.
     */
    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int state) {

    }

    /**
     * The empty one-line bodies here and below make the listener ignore surface, load, decoder,
     * seek, DRM, metadata, volume and bandwidth events.
     */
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

    /**
     * Seeks from PlayerController.seekTo cause no action here; any state change they bring still
     * arrives through onPlaybackStateChanged.
     */
    @Override public void onSeekStarted(EventTime eventTime) {}

    public void onDecoderEnabled(EventTime eventTime, int trackType,
                                           DecoderCounters decoderCounters) {}

    public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {}

    public void onSeekProcessed(EventTime eventTime) {}

    public void onDecoderDisabled(EventTime eventTime, int trackType,
                                            DecoderCounters decoderCounters) {}

    /**
     * Load failures, including canceled loads flagged by wasCanceled, are dropped here.
     */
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

    /**
     * Volume changes are not mirrored; owner keeps no volume field.
     */
    @Override
    public void onVolumeChanged(EventTime eventTime, float volume) {}

    @Override
    public void onMetadata(EventTime eventTime, Metadata metadata) {}

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {}

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo,
                              MediaLoadData mediaLoadData) {}

    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {}
}
