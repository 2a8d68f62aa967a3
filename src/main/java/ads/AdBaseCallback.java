package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * An ad listener whose subclasses take the ad's result under one of three names: onResult,
 * onAdResult or onBind. A failed load is such a result.
 */
public abstract class AdBaseCallback extends AdListener {

    public void onResult(AdResult result) {
        onAdResult(result);
    }

    public void onAdResult(AdResult result) {
        onBind(result);
    }

    public void onBind(AdResult result) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        onResult(new AdResult());
    }
}
