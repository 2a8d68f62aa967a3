/*
 * Stand-in for the photo-movie library's movie (the library isn't served by Maven Central): the
 * photos in order, the transition between two photos, how long each photo shows alone and how
 * long a transition lasts. It draws nothing; encoder.VideoEncoder hands it to ffmpeg.
 */
package movie;

import java.util.List;

public class Movie {

    /** The photos' paths, in the order they show. */
    public final List<String> source;

    public final MovieFactory.MovieType type;

    /** How long each photo shows alone, and how long each transition lasts (ms). */
    public int displayTime;
    public int transitionTime;

    Movie(List<String> source, MovieFactory.MovieType type) {
        this.source = source;
        this.type = type;
        this.displayTime = type.displayTime;
        this.transitionTime = type.transitionTime;
    }

    public void setDuration(int displayTime, int transitionTime) {
        this.displayTime = displayTime;
        this.transitionTime = transitionTime;
    }

    /** The movie's length (ms): every photo alone, and a transition between each two. */
    public int getTotal() {
        int photos = source.size();
        return photos == 0 ? 0 : photos * displayTime + (photos - 1) * transitionTime;
    }
}
