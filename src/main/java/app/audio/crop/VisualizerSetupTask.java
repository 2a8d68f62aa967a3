/*
 * Runnable that rebuilds the activity's Visualizer for the player's current audio session. It
 * releases and clears any existing instance, then creates, configures and enables a new one with
 * the largest capture size, three quarters of the maximum capture rate and normalized scaling. It
 * also adds the waveform view to VisualizerHub's listeners. Any exception is swallowed.
 */
package app.audio.crop;

import android.media.audiofx.Visualizer;

import com.base.common.musiceffect.VisualizerHub;
import com.ralrorex.synorio.crop.MusicCropActivity;

public class VisualizerSetupTask implements Runnable {
    public final MusicCropActivity activity;
    public VisualizerSetupTask(MusicCropActivity activity){this.activity = activity;}
        @Override
        public void run() {
            try {
                // First release the current visualizer and then create a new one for the player's audio session
                if (this.activity.visualizer != null) {
                    this.activity.visualizer.release();
                    // The field is cleared right after release, so if the constructor below throws
                    // it holds null rather than a released instance.
                    this.activity.visualizer = null;
                }

                this.activity.visualizer = new Visualizer(this.activity.trimData.playerHolder.audioSessionId);
                this.activity.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // getMaxCaptureRate is in millihertz. For example, a maximum of 20000 gives 20000
                // * 3 / 4 = 15000.
                this.activity.visualizer.setDataCaptureListener(VisualizerHub.getInstance().captureListener, Visualizer.getMaxCaptureRate() * 3 / 4, true, true);
                this.activity.visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
                this.activity.visualizer.setEnabled(true);
                VisualizerHub.getInstance().listeners.add(this.activity.waveformView);
            } catch (Exception e) {
            }
        }
    }
