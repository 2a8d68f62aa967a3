package app.audio.crop;

import android.view.Surface;

import d7.s_2;
import d7.z_2;

import java.io.IOException;

import x7.e0_2;
import x7.t_2;

/**
 * Player event listener whose only effect is recording the audio session id. Every other callback
 * does nothing.
 */
public class PlayerEventAdapter implements e7.b_2 {
    public final PlayerHolder owner;
    public PlayerEventAdapter(PlayerHolder owner){this.owner = owner;}
    @Override
    public void A(e7.b_2.a_2 eventTime, int audioSessionId) {
        this.owner.audioSessionId = audioSessionId;
    }

    @Override
    public void B(e7.b_2.a_2 eventTime, int totalBufferedDurationMs, g7.d_2 decoderCounters) {

    }

    @Override
    public void C(e7.b_2.a_2 eventTime, int inputIndex, long durationMs, long totalDurationMs) {

    }

    @Override
    public void D(e7.b_2.a_2 eventTime, e0_2 trackGroups, j8.h_2 trackSelections) {

    }

    @Override
    public void E(e7.b_2.a_2 eventTime, t_2.c_2 mediaPeriodId) {

    }

    @Override
    public void F(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void G(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void H(e7.b_2.a_2 eventTime, boolean shuffleModeEnabled) {

    }

    @Override
    public void I(e7.b_2.a_2 eventTime, int decoderCounters, g7.d_2 newFormat) {

    }

    @Override
    public void J(e7.b_2.a_2 eventTime, Surface surface) {

    }

    @Override
    public void K(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void a(e7.b_2.a_2 eventTime, int width, int height) {

    }

    @Override
    public void b(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void c(e7.b_2.a_2 eventTime, int repeatMode) {

    }

    @Override
    public void d(e7.b_2.a_2 eventTime, boolean playWhenReady) {

    }

    @Override
    public void e(e7.b_2.a_2 eventTime, int playbackState) {

    }

    @Override
    public void f(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void g(e7.b_2.a_2 eventTime, int state) {

    }

    @Override
    public void h(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void i(e7.b_2.a_2 eventTime, int periodIndex, long positionMs) {

    }

    @Override
    public void j(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void k(e7.b_2.a_2 eventTime, z_2 playbackParameters) {

    }

    @Override
    public void l(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void m(e7.b_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void n(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 mediaLoadData) {

    }

    @Override
    public void o(e7.b_2.a_2 eventTime, float volume) {

    }

    @Override
    public void p(e7.b_2.a_2 eventTime, d7.j_2 error) {

    }

    @Override
    public void q(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 mediaLoadData) {

    }

    @Override
    public void r(e7.b_2.a_2 eventTime, s7.a_2 metadata) {

    }

    @Override
    public void s(e7.b_2.a_2 eventTime, int count, long elapsedMs, long totalMs) {

    }

    @Override
    public void t(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void u(e7.b_2.a_2 eventTime) {

    }

    @Override
    public void v(e7.b_2.a_2 eventTime, int decoderCounters, String decoderInitializationDurationMs, long totalDroppedFrames) {

    }

    @Override
    public void w(e7.b_2.a_2 eventTime, Exception e) {

    }

    @Override
    public void x(e7.b_2.a_2 eventTime, boolean playWhenReady, int playbackState) {

    }

    @Override
    public void y(e7.b_2.a_2 eventTime, int position, s_2 oldPosition) {

    }

    @Override
    public void z(e7.b_2.a_2 eventTime, t_2.b_2 loadEventInfo, t_2.c_2 mediaLoadData) {

    }
}
