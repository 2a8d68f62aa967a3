/*
 * Stand-in for OmRecorder's omrecorder.AudioSource (not served by Maven Central): the settings of the
 * android.media.AudioRecord a recording reads from.
 */
package omrecorder;

public interface AudioSource {

    /** An AudioRecord's source, encoding, channel mask and rate, as the app gives them. */
    class Smart implements AudioSource {
        final int source;
        final int encoding;
        final int channelMask;
        final int frequency;

        public Smart(int source, int encoding, int channelMask, int frequency) {
            this.source = source;
            this.encoding = encoding;
            this.channelMask = channelMask;
            this.frequency = frequency;
        }
    }
}
