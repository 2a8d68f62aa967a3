package media;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import playback.LoadController;
import trackselection.TrackSelector;
import upstream.BandwidthMeter;

/**
 * Creates a MediaPlayer, which starts idle and needs a data source before it can be prepared.
 */
public class MediaPlayerHolder {

    public MediaPlayer mediaPlayer;
    public BandwidthMeter dataSource;

    public MediaPlayerHolder() {
        mediaPlayer = new MediaPlayer();
        dataSource = new BandwidthMeter();

        new LoadController();
        TrackSelector.Parameters parameters = TrackSelector.Parameters.DEFAULT;
        new AtomicReference<>(parameters);
    }
}
