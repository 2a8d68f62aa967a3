/*
 * Lets a PlayerHolder learn its player's audio session id. ClipItem.applyClip registers one
 * instance on the holder's player, and the player's session-id callback copies the value into the
 * holder. The class implements AnalyticsListener but overrides only onAudioSessionIdChanged, which
 * compiles only because the interface's other methods have default bodies. The lettered methods
 * carry no @Override, match no interface method, and are plain extra methods.
 */
package app.audio.crop;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;

import java.io.IOException;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Every callback has an empty body except onAudioSessionIdChanged, which copies its int argument into the owning
 * PlayerHolder.
 */
public class PlaybackListener implements AnalyticsListener {

    /**
     * Final, so a listener stays tied to the holder given at construction; applyClip passes the
     * same holder whose player it registers the listener on.
     */
    public final PlayerHolder owner;

    /**
     * ClipItem.applyClip makes a new listener on each call and removes the one it made before, so
     * one listener writes to the holder.
     */
    public PlaybackListener(PlayerHolder playerHolder) {
        owner = playerHolder;
    }

    /**
     * Since this overrides nothing in AnalyticsListener, the player never invokes it; only a
     * direct call reaches it, and that call does nothing.
     */
    public void f(AnalyticsListener.EventTime eventTime) {

    }

    public void g(AnalyticsListener.EventTime eventTime, int reason) {

    }

    public void c(AnalyticsListener.EventTime eventTime, int state) {

    }

    public void v(AnalyticsListener.EventTime eventTime, int windowIndex, String mediaItemId, long positionMs) {

    }

    public void x(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int reason) {

    }

    public void i(AnalyticsListener.EventTime eventTime, int playbackSuppressionReason, long playbackPositionMs) {

    }

    public void G(AnalyticsListener.EventTime eventTime) {

    }

    public void H(AnalyticsListener.EventTime eventTime, boolean isRendering) {

    }

    public void e(AnalyticsListener.EventTime eventTime, int repeatMode) {

    }

    public void d(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {

    }

    public void h(AnalyticsListener.EventTime eventTime) {

    }

    public void t(AnalyticsListener.EventTime eventTime) {

    }

    public void u(AnalyticsListener.EventTime eventTime) {

    }

    public void j(AnalyticsListener.EventTime eventTime) {

    }

    public void a(AnalyticsListener.EventTime eventTime, int width, int height) {

    }

    /**
     * This is the only callback with an effect (onAudioSessionIdChanged). Each call overwrites owner.audioSessionId, so the
     * latest value wins, and the field stays 0 until this first runs.
     */
    @Override
    public void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int audioSessionId) {
        // The player delivers this on its application looper, the one PlayerHolder picks when it
        // builds the player.
        owner.audioSessionId = audioSessionId;
    }

    public void o(AnalyticsListener.EventTime eventTime, float volume) {

    }

    public void l(AnalyticsListener.EventTime eventTime) {

    }

    public void r(AnalyticsListener.EventTime eventTime, Metadata metadata) {

    }

    public void B(AnalyticsListener.EventTime eventTime, int trackType, DecoderCounters decoderCounters) {

    }

    public void I(AnalyticsListener.EventTime eventTime, int trackType, DecoderCounters decoderCounters) {

    }

    public void D(AnalyticsListener.EventTime eventTime, TrackGroupArray format, TrackSelectionArray decoderReuseEvaluation) {

    }

    public void s(AnalyticsListener.EventTime eventTime, int trackType, long totalBytesLoaded, long bytesLoadedInInterval) {

    }

    public void p(AnalyticsListener.EventTime eventTime, ExoPlaybackException playbackParameters) {

    }

    public void w(AnalyticsListener.EventTime eventTime, Exception error) {

    }

    public void J(AnalyticsListener.EventTime eventTime, Surface surface) {

    }

    public void k(AnalyticsListener.EventTime eventTime, PlaybackParameters videoSize) {

    }

    public void E(AnalyticsListener.EventTime eventTime, MediaLoadData mediaPeriodId) {

    }

    public void y(AnalyticsListener.EventTime eventTime, int windowIndex, Format mediaPeriodId) {

    }

    public void C(AnalyticsListener.EventTime eventTime, int windowIndex, long mediaPeriodId, long timeMs) {

    }

    public void m(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    public void F(AnalyticsListener.EventTime eventTime) {

    }

    public void n(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData loadData) {

    }

    public void K(AnalyticsListener.EventTime eventTime) {

    }

    public void z(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData loadData) {

    }

    public void q(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData loadData) {

    }

    /**
     * The load error and the wasCanceled flag are dropped here, so load failures leave nothing in
     * the holder.
     */
    public void b(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData loadData, IOException error, boolean wasCanceled) {

    }
}
