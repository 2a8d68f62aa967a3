package creation;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** My Creations' ad listener: a failed or missing ad just leaves the container empty. */
public class AdListenerImpl extends AdListener {
    public AdListenerImpl(Activity activity) {
    }
}
