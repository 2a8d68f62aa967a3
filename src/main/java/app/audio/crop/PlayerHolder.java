package app.audio.crop;

import android.content.Context;
import android.os.Looper;

import d7.h0_2;

import java.util.concurrent.atomic.AtomicReference;

public class PlayerHolder {
    public h0_2 player;

    public x7.o_2 mediaSource;
    /**
     * Replaced by each ClipItem.applyClip call, while mediaSource stays unchanged.
     */
    public x7.o_2 clippedMediaSource;

    /**
     * Written only by PlaybackListener.A and stays 0 until that runs.
     */
    public int audioSessionId;

    public PlayerHolder(Context context) {
        l8.m_2 bandwidthMeter = new l8.m_2();
        d7.g_2 defaultLoadControl = new d7.g_2();
        j8.c_2.c_3 trackSelectionParameters = j8.c_2.c_3.Q;
        AtomicReference<j8.c_2.c_3> defaultTrackSelectionParameters = new AtomicReference<>(trackSelectionParameters);

        d7.i_2 renderersFactory = new d7.i_2(context);
        j8.c_2 trackSelector = new j8.c_2(context);
        d7.g_2 loadControl = new d7.g_2();
        l8.m_2 mBandwidthMeter = l8.m_2.i(context);
        Looper looper = Looper.myLooper();
        // myLooper() is null on a thread without a looper, so the main looper is used instead.
        looper = (looper == null ? Looper.getMainLooper() : looper);
        m8.b_2 clock = m8.b_2.a;
        e7.a_2 analyticsCollector = new e7.a_2(clock);
        m8.a_2.d(true);
        h7.j_2 drmSessionManager = h7.j_2.a;
        player = new h0_2(context, renderersFactory, trackSelector, loadControl, drmSessionManager, mBandwidthMeter, analyticsCollector, clock, looper);

    }

    public void play() {
        player.b(true);
    }


    public void pause() {
        player.b(false);
    }

    public long getPosition() {
        return player.n();
    }
}
