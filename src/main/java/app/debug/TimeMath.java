package app.debug;

/**
 * Shader clocks from a presentation time: the time over a period, times a scale (the filters pass
 * 2, pi and a speed, so one period turns a phase of 2 pi times the speed).
 */
public final class TimeMath {
    private TimeMath() {
    }

    public static float phase(long time, int period, float scale, float pi, float speed) {
        return time / (float) period * scale * pi * speed;
    }

    public static float scaleTime(long time, float period, float scale, float pi, float speed) {
        return time / period * scale * pi * speed;
    }
}
