package app.audio.crop;

import android.view.Surface;

import d7.s_2;
import d7.z_2;

import java.io.IOException;

import x7.e0_2;
import x7.t_2;

/**
 * Every callback has an empty body except A, which copies its int argument into the owning
 * PlayerHolder.
 */
public class PlaybackListener implements e7.b_2 {

    public final PlayerHolder owner;

    /**
     * ClipItem.applyClip makes a new listener on each call, and every one of them writes to the
     * same holder.
     */
    public PlaybackListener(PlayerHolder playerHolder) {
        owner = playerHolder;
    }

    /**
     * The callbacks from here on have no effect, so handling an event means filling in the
     * matching body.
     */
    @Override
    public void f(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void g(e7.b_2.a_2 eventTime, int reason) {

    }

    @Override
    public void c(e7.b_2.a_2 eventTime, int state) {

    }

    @Override
    public void v(e7.b_2.a_2 eventTime, int windowIndex, String mediaItemId, long positionMs) {

    }

    @Override
    public void x(e7.b_2.a_2 eventTime, boolean playWhenReady, int reason) {

    }

    @Override
    public void i(e7.b_2.a_2 eventTime, int playbackSuppressionReason, long playbackPositionMs) {

    }

    @Override
    public void G(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void H(e7.b_2.a_2 eventTime, boolean isRendering) {

    }

    @Override
    public void e(e7.b_2.a_2 eventTime, int repeatMode) {

    }

    @Override
    public void d(e7.b_2.a_2 eventTime, boolean shuffleModeEnabled) {

    }

    @Override
    public void h(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void t(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void u(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void j(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void a(e7.b_2.a_2 eventTime, int width, int height) {

    }

    /**
     * This is the only callback with an effect. Each call overwrites owner.audioSessionId, so the
     * latest value wins, and the field stays 0 until this first runs.
     */
    @Override
    public void A(e7.b_2.a_2 eventTime, int audioSessionId) {
        owner.audioSessionId = audioSessionId;
    }

    @Override
    public void o(e7.b_2.a_2 eventTime, float volume) {

    }

    @Override
    public void l(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void r(e7.b_2.a_2 eventTime, s7.a_2 metadata) {

    }

    @Override
    public void B(e7.b_2.a_2 eventTime, int trackType, g7.d_2 decoderCounters) {

    }

    @Override
    public void I(e7.b_2.a_2 eventTime, int trackType, g7.d_2 decoderCounters) {

    }

    @Override
    public void D(e7.b_2.a_2 eventTime, e0_2 format, j8.h_2 decoderReuseEvaluation) {

    }

    @Override
    public void s(e7.b_2.a_2 eventTime, int trackType, long totalBytesLoaded, long bytesLoadedInInterval) {

    }

    @Override
    public void p(e7.b_2.a_2 eventTime, d7.j_2 playbackParameters) {

    }

    @Override
    public void w(e7.b_2.a_2 eventTime, Exception error) {

    }

    @Override
    public void J(e7.b_2.a_2 eventTime, Surface surface) {

    }

    @Override
    public void k(e7.b_2.a_2 eventTime, z_2 videoSize) {

    }

    @Override
    public void E(e7.b_2.a_2 eventTime, t_2.c_2 mediaPeriodId) {

    }

    @Override
    public void y(e7.b_2.a_2 eventTime, int windowIndex, s_2 mediaPeriodId) {

    }

    @Override
    public void C(e7.b_2.a_2 eventTime, int windowIndex, long mediaPeriodId, long timeMs) {

    }

    @Override
    public void m(e7.b_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void F(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void n(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 loadData) {

    }

    @Override
    public void K(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void z(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 loadData) {

    }

    @Override
    public void q(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 loadData) {

    }

    @Override
    public void b(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 loadData, IOException error, boolean wasCanceled) {

    }
}
