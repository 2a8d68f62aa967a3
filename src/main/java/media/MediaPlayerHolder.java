/*
 * Creates a platform MediaPlayer and a DefaultBandwidthMeter built without a context, once in its
 * constructor, and keeps both in public fields for callers.
 */
package media;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class MediaPlayerHolder {

    public MediaPlayer mediaPlayer;
    public DefaultBandwidthMeter dataSource;

    public MediaPlayerHolder() {
        // Starts in the idle state, so a data source must be set before it can be prepared.
        mediaPlayer = new MediaPlayer();
        dataSource = new DefaultBandwidthMeter.Builder(null).build();

        new DefaultLoadControl();
        DefaultTrackSelector.Parameters parameters = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT;
        new AtomicReference<>(parameters);
    }
}
