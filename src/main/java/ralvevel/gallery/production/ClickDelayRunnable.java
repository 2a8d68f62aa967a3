package ralvevel.gallery.production;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * Posted 300 ms after a grid tap opened the viewer (or answered a pick): stamps the gallery's
 * click time, so its 500 ms guards let no second tap through while the viewer comes up.
 */
public class ClickDelayRunnable implements Runnable {
    public final New_New_ImageProductionActivity activity;

    public ClickDelayRunnable(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timestamp = System.currentTimeMillis();
    }
}
