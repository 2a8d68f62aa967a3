/*
 * Stand-in for the photo-movie library's player (the library isn't served by Maven Central). The
 * library renders the movie on a GL surface; this stand-in renders nothing. prepare() reads the
 * movie's photos on a worker thread and tells the listener how far it got, then that it is ready
 * (or that a photo can't be read); start() and stop() only keep the state.
 */
package player;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import movie.Movie;

public class MoviePlayer {

    public interface OnPreparedListener {
        void onPreparing(MoviePlayer source, float progress);

        void onPrepared(MoviePlayer source, int currentPass, int totalPasses);

        void onError(MoviePlayer source);
    }

    public volatile OnPreparedListener listener;
    public Movie movie;
    public Uri music;
    private volatile boolean playing;
    private volatile int preparation;

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public void setMusic(Context context, Uri music) {
        this.music = music;
    }

    public void prepare() {
        final Movie movie = this.movie;
        final int run = ++preparation;
        new Thread(() -> {
            int photos = movie == null ? 0 : movie.source.size();
            for (int i = 0; i < photos; i++) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(movie.source.get(i), bounds);
                OnPreparedListener l = run == preparation ? listener : null;
                if (bounds.outWidth <= 0) {
                    if (l != null) l.onError(this);
                    return;
                }
                if (l != null) l.onPreparing(this, (i + 1f) / photos);
            }
            OnPreparedListener l = run == preparation ? listener : null;
            if (l != null) l.onPrepared(this, photos, photos);
        }, "MoviePlayer prepare").start();
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
        preparation++;
    }

    public boolean isPlaying() {
        return playing;
    }
}
