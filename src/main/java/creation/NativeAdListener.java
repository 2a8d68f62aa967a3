package creation;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.gallery.ui.NativeAdPopulator;

/** Shows a loaded native ad in My Creations' ad container. */
public class NativeAdListener extends NativeAdPopulator {
    public NativeAdListener(Activity activity, RelativeLayout layout) {
        super(activity, layout);
    }
}
