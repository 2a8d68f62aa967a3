/*
 * Ad listener that does nothing on a load failure; the other AdListener callbacks keep their
 * inherited behavior.
 */
package synorio.demo;

import com.hw.synorio.sample.DemoActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class DemoAdListener extends AdListener {

    public DemoAdListener(DemoActivity demoActivity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError result) {
    }
}
