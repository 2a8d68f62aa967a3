package progress;

/** One FFmpeg progress report: how far into the output ffmpeg has got. */
public class ProgressStats {
    /** The output position reached, in milliseconds. */
    public final int time;

    public ProgressStats(int time) {
        this.time = time;
    }
}
