/*
 * Stand-in for the photo-movie library's movie factory (the library isn't served by Maven
 * Central): makes a movie of photos with one kind of transition. Each kind names the ffmpeg
 * xfade transition that encoder.VideoEncoder draws it with.
 */
package movie;

import java.util.List;

public final class MovieFactory {

    public enum MovieType {
        LEFT_RIGHT("slideleft", 2000), UP_DOWN("slideup", 2000), WINDOW("horzopen", 5000), GRADIENT("fade", 2000),
        TRANSLATION("smoothleft", 2000), THAW("dissolve", 2000), SCALE("zoomin", 3000);

        /** ffmpeg's name of the transition. */
        public final String xfade;
        final int displayTime;
        final int transitionTime = 1000;

        MovieType(String xfade, int displayTime) {
            this.xfade = xfade;
            this.displayTime = displayTime;
        }
    }

    private MovieFactory() {
    }

    public static Movie create(List<String> source, MovieType type) {
        return new Movie(source, type);
    }
}
