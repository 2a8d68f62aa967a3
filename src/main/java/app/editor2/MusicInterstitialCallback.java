package app.editor2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import ads.AdClickCounter;
import ads.InterstitialAdManager;

/**
 * The interstitial shown when music is added: once it closes or fails the click count starts
 * over, and a closed ad makes the manager load the next one.
 */
public class MusicInterstitialCallback extends FullScreenContentCallback {
    public final AudioManagerFragment owner;
    public final InterstitialAdManager manager;

    public MusicInterstitialCallback(AudioManagerFragment owner, InterstitialAdManager manager) {
        this.owner = owner;
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdClickCounter.clickCount = 0;
        if (owner.getContext() != null) {
            manager.load(owner.getContext());
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        AdClickCounter.clickCount = 0;
    }
}
