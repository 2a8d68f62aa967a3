/*
 * Builds one SimpleExoPlayer from a default renderers factory, track selector, load control,
 * shared bandwidth meter and analytics collector. It exposes that player along with the sources
 * that other code plays on it. The constructor gives the player no media; ClipItem.applyClip later
 * prepares it with clippedMediaSource, a clipped wrap of mediaSource. play, pause and getPosition
 * forward straight to the player.
 */
package app.audio.crop;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.concurrent.atomic.AtomicReference;

public class PlayerHolder {
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public MediaSource clippedMediaSource;
    /**
     * Written only by the player listeners' onAudioSessionIdChanged and stays 0 until that runs.
     */
    public int audioSessionId;

    public PlayerHolder(Context context) {
        DefaultTrackSelector.Parameters trackSelectionParameters = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT;
        AtomicReference<DefaultTrackSelector.Parameters> defaultTrackSelectionParameters = new AtomicReference<>(trackSelectionParameters);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // getSingletonInstance hands back one meter shared by every caller in the process, so its
        // estimates are not kept separately for this player.
        DefaultBandwidthMeter mBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
        Looper looper = Looper.myLooper();
        // myLooper returns null on a thread without a Looper, so building the holder on such a
        // thread falls back to the main looper. The player must then be used from that looper's
        // thread, and listener callbacks arrive there.
        looper = (looper == null ? Looper.getMainLooper() : looper);
        Clock clock = Clock.DEFAULT;
        DefaultAnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector(clock);
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(mBandwidthMeter).setAnalyticsCollector(analyticsCollector).setClock(clock).setLooper(looper).build();
    }

    public void play() {
        // This only requests playback; sound starts once the player has a prepared source, which
        // applyClip supplies.
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }
}
