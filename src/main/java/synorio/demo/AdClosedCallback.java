package synorio.demo;

import ads.AdClickCounter;
import ads.InterstitialAdManager;

import com.hw.synorio.sample.DemoActivity;

import p8.a_2;
import p8.j_2;

public class AdClosedCallback extends j_2 {
    public final ExportProgressListener owner;
    public final InterstitialAdManager callback;

    public AdClosedCallback(ExportProgressListener owner, InterstitialAdManager adCloseCallback) {
        this.owner = owner;
        this.callback = adCloseCallback;
    }

    @Override
    public void a() {
        // The counter resets on both close and failure, so counting restarts from zero either way.
        AdClickCounter.clickCount = 0;
        // The cast assumes the handle's activity is a DemoActivity.
        callback.onAdClosed((DemoActivity) owner.handle.activity);
    }

    @Override
    public void b(a_2 error) {
        // Reset the counter
        AdClickCounter.clickCount = 0;
    }
}
