package app.music;

import com.base.common.music.MusicActivity;

/**
 * Ad callback for MusicActivity that ignores the event
 */
public class MusicAdCallback2 extends p8.b_2 {
    
    public MusicAdCallback2(MusicActivity activity) {
    }

    /**
     * Receives the event and does nothing with it; the activity argument is not kept.
     */
    @Override
    public void c(p8.k_2 event) {
    }
}
