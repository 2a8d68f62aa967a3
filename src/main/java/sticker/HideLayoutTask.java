/*
 * Runnable that hides the owner's loadingView with GONE, so it frees its layout space. It does
 * nothing when that view is null.
 */
package sticker;

import android.view.View;
import android.widget.FrameLayout;

public class HideLayoutTask implements Runnable {
    public final VideoPlayerView owner;

    public HideLayoutTask(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        FrameLayout frameLayout = this.owner.loadingView;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }
}
