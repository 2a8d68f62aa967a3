/*
 * Runs the exporter's encoding setup on whichever thread runs this task, then shuts down its
 * executor.
 */
package app.audio;

public class EncoderShutdownTask implements Runnable {

    public final VideoExporter exporter;

    public EncoderShutdownTask(VideoExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        exporter.startEncoding();
        exporter.getExecutor().shutdown();
    }
}
