/*
 * Attaches a new audio Visualizer to the panel player's session and registers the panel's waveform
 * view with the shared VisualizerHub, whose capture listener receives both waveform and FFT data.
 */
package app.editor2;

import android.media.audiofx.Visualizer;

import com.base.common.musiceffect.VisualizerHub;

/**
 * Task that sets up visualizer for audio visualization
 */
public class VisualizerSetupTask implements Runnable {
    public final AudioTrimFragment panel;

    public VisualizerSetupTask(final AudioTrimFragment panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            // The earlier visualizer is released first so a rerun leaves no old instance attached.
            if (panel.visualizer != null) {
                panel.visualizer.release();
                panel.visualizer = null;
            }

            panel.visualizer = new Visualizer(panel.audioInfo.player.player.getAudioSessionId());
            // Index 1 of the range is the largest capture size allowed.
            panel.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            panel.visualizer.setDataCaptureListener(
                    VisualizerHub.getInstance().captureListener,
                    Visualizer.getMaxCaptureRate() * 3 / 4, true, true
            );
            panel.visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
            panel.visualizer.setEnabled(true);
            VisualizerHub.getInstance().listeners.add(panel.waveformView);
        } catch (Exception e) {
        }
    }
}
