/*
 * Stand-in for OmRecorder's omrecorder.Recorder (not served by Maven Central): a recording that can
 * be paused, resumed and stopped. Wav is the one kind the app makes.
 */
package omrecorder;

public interface Recorder {

    /** Starts pulling audio, or goes on after pauseRecording, appending to the same file. */
    void resumeRecording();

    /** Stops pulling audio; the file stays open for resumeRecording. */
    void pauseRecording();

    /** Stops pulling audio and finishes the file. */
    void stopRecording();
}
