package app.music;

import com.base.common.music.MusicActivity;

/**
 * Ad callback for MusicActivity that ignores the event
 */
public class MusicActivityAdCallback extends com.google.android.gms.ads.AdListener {
    
    public MusicActivityAdCallback(MusicActivity activity) {
    }

    /**
     * Receives the event and does nothing with it; the activity argument is not kept.
     */
    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError event) {
    }
}
