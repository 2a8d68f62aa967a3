/*
 * Stand-in for the photo-movie library's filters (the library isn't served by Maven Central):
 * each names the ffmpeg video filter that encoder.VideoEncoder draws it with.
 */
package movie;

public enum MovieFilter {
    NONE("null"), GRAY("hue=s=0"), SEPIA("colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
    WARM("colorbalance=rs=.25:bs=-.25"), COOL("colorbalance=rs=-.25:bs=.25"), VIGNETTE("vignette");

    /** ffmpeg's filter. */
    public final String ffmpeg;

    MovieFilter(String ffmpeg) {
        this.ffmpeg = ffmpeg;
    }
}
