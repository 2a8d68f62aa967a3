/*
 * Stand-in for the photo-movie library's video encoder (the library isn't served by Maven
 * Central). The library draws the movie with GL into a MediaCodec encoder; this stand-in hands the
 * movie to ffmpeg (through the FFmpeg stand-in) instead: each photo fitted into the frame, shown
 * for the movie's display time, an xfade transition of the movie's kind and length between each
 * two photos, the filter over all, and the music (looped, cut at the movie's end) as AAC.
 */
package encoder;

import android.net.Uri;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.Locale;

import movie.Movie;
import movie.MovieFilter;

public class VideoEncoder {

    public interface OnProgressListener {
        void updateProgress(int currentProgress, int totalProgress);
    }

    public interface OnRecordListener {
        void onRecordFinish(boolean success);
    }

    private final Movie movie;
    private final int width;
    private final int height;
    private MovieFilter filter = MovieFilter.NONE;
    private Uri music;
    private OnProgressListener progressListener;

    public VideoEncoder(Movie movie, int width, int height) {
        this.movie = movie;
        this.width = width;
        this.height = height;
    }

    public void setFilter(MovieFilter filter) {
        this.filter = filter;
    }

    public void setMusic(Uri music) {
        this.music = music;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /** Writes the movie to output as an MP4 on a worker thread; the listener hears the end there. */
    public void start(final File output, final OnRecordListener listener) {
        final String command = command(output);
        new Thread(() -> {
            final int total = movie.getTotal();
            Config.enableStatisticsCallback(statistics -> {
                if (progressListener != null) {
                    progressListener.updateProgress(Math.min(statistics.getTime(), total), total);
                }
            });
            int rc = FFmpeg.execute(command);
            Config.enableStatisticsCallback(null);
            listener.onRecordFinish(rc == Config.RETURN_CODE_SUCCESS && output.length() > 0);
        }, "VideoEncoder").start();
    }

    String command(File output) {
        int photos = movie.source.size();
        double display = movie.displayTime / 1000.0;
        double transition = movie.transitionTime / 1000.0;
        StringBuilder inputs = new StringBuilder(" -y");
        StringBuilder graph = new StringBuilder();
        for (int i = 0; i < photos; i++) {
            // a photo shows alone for the display time and takes part in the transitions next to it
            double length = display + (i > 0 ? transition : 0) + (i < photos - 1 ? transition : 0);
            inputs.append(String.format(Locale.US, " -loop 1 -framerate 25 -t %.3f -i \"%s\"", length, movie.source.get(i)));
            graph.append(String.format(Locale.US, "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,"
                    + "pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,format=yuv420p[p%d];", i, width, height, width, height, i));
        }
        String last = "p0";
        for (int i = 1; i < photos; i++) {
            graph.append(String.format(Locale.US, "[%s][p%d]xfade=transition=%s:duration=%.3f:offset=%.3f[x%d];",
                    last, i, movie.type.xfade, transition, i * display + (i - 1) * transition, i));
            last = "x" + i;
        }
        graph.append('[').append(last).append(']').append(filter.ffmpeg).append("[v]");
        if (music != null) {
            inputs.append(" -stream_loop -1 -i \"").append(music.getPath()).append('"');
        }
        return inputs + " -filter_complex \"" + graph + "\" -map \"[v]\""
                + (music != null ? " -map " + photos + ":a -c:a aac" : "")
                + String.format(Locale.US, " -t %.3f", movie.getTotal() / 1000.0)
                + " -c:v libx264 -preset veryfast -pix_fmt yuv420p -movflags +faststart \"" + output.getPath() + "\"";
    }
}
