package synorio.demo;

import android.app.Activity;

import com.hw.synorio.sample.DemoActivity;
import com.ralrorex.synorio.sample.widget.MovieDurationView;

import presenter.DemoPresenter;

/**
 * What the slideshow's panels call back: the presenter, with the screen it works for and the
 * listener that shows the saving progress.
 */
public class ActivityHandle extends DemoPresenter implements MovieDurationView.DurationCallback {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    public final Activity activity;
    /** Set while a save runs. */
    public ProgressListener progressListener;

    public ActivityHandle(DemoActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** The duration panel's times (ms) for the movie; the panel stores them for the transition. */
    public void onDurationChanged(int displayTime, int transTime) {
        movie.setDuration(displayTime, transTime);
        play();
    }

    /** The bottom menu's "next": save the movie. */
    public void onNext() {
        saveVideo();
    }
}
