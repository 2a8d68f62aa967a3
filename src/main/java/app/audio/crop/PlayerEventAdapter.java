/*
 * Analytics listener created for a PlayerHolder. It writes the player's audio session id into that
 * holder each time the id changes, so any code reading the holder's audioSessionId sees the latest
 * reported value. Every other method has an empty body and ignores its arguments.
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
 * Keeps only a reference to the owning holder and holds no player state of its own.
 */
public class PlayerEventAdapter implements AnalyticsListener {
    /**
     * The holder whose audioSessionId is overwritten. It is set once in the constructor and never
     * replaced.
     */
    public final PlayerHolder owner;
    public PlayerEventAdapter(PlayerHolder owner){this.owner = owner;}
    /**
     * Stores the new id directly with no check, so the last reported id wins. Anything that read
     * the id earlier, such as a Visualizer constructed from it, keeps the old value and is not
     * updated by this call.
     */
    @Override
    public void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int audioSessionId) {
        this.owner.audioSessionId = audioSessionId;
    }

    public void B(AnalyticsListener.EventTime eventTime, int totalBufferedDurationMs, DecoderCounters decoderCounters) {

    }

    public void C(AnalyticsListener.EventTime eventTime, int inputIndex, long durationMs, long totalDurationMs) {

    }

    public void D(AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    public void E(AnalyticsListener.EventTime eventTime, MediaLoadData mediaPeriodId) {

    }

    public void F(AnalyticsListener.EventTime eventTime) {

    }

    public void G(AnalyticsListener.EventTime eventTime) {

    }

    public void H(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {

    }

    public void I(AnalyticsListener.EventTime eventTime, int decoderCounters, DecoderCounters newFormat) {

    }

    public void J(AnalyticsListener.EventTime eventTime, Surface surface) {

    }

    public void K(AnalyticsListener.EventTime eventTime) {

    }

    /**
     * Lower-case a through z also have empty bodies. None of their parameters are read, and none
     * of them touch owner.
     */
    public void a(AnalyticsListener.EventTime eventTime, int width, int height) {

    }

    public void b(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    public void c(AnalyticsListener.EventTime eventTime, int repeatMode) {

    }

    public void d(AnalyticsListener.EventTime eventTime, boolean playWhenReady) {

    }

    public void e(AnalyticsListener.EventTime eventTime, int playbackState) {

    }

    public void f(AnalyticsListener.EventTime eventTime) {

    }

    public void g(AnalyticsListener.EventTime eventTime, int state) {

    }

    public void h(AnalyticsListener.EventTime eventTime) {

    }

    public void i(AnalyticsListener.EventTime eventTime, int periodIndex, long positionMs) {

    }

    public void j(AnalyticsListener.EventTime eventTime) {

    }

    public void k(AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {

    }

    public void l(AnalyticsListener.EventTime eventTime) {

    }

    public void m(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    public void n(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    public void o(AnalyticsListener.EventTime eventTime, float volume) {

    }

    public void p(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {

    }

    public void q(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    public void r(AnalyticsListener.EventTime eventTime, Metadata metadata) {

    }

    public void s(AnalyticsListener.EventTime eventTime, int count, long elapsedMs, long totalMs) {

    }

    public void t(AnalyticsListener.EventTime eventTime) {

    }

    public void u(AnalyticsListener.EventTime eventTime) {

    }

    public void v(AnalyticsListener.EventTime eventTime, int decoderCounters, String decoderInitializationDurationMs, long totalDroppedFrames) {

    }

    public void w(AnalyticsListener.EventTime eventTime, Exception e) {

    }

    public void x(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {

    }

    public void y(AnalyticsListener.EventTime eventTime, int position, Format oldPosition) {

    }

    public void z(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }
}
