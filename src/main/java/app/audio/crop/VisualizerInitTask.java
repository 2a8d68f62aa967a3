/*
 * Runnable that attaches an Android Visualizer to the player's current audio session. It uses the
 * largest supported capture size, three quarters of the maximum capture rate and normalized
 * scaling, then enables the Visualizer and registers the activity's waveform view with the shared
 * VisualizerHub. Any exception, such as a session id the Visualizer rejects, is swallowed and
 * leaves the setup stopped at the step that failed.
 */
package app.audio.crop;

import android.media.audiofx.Visualizer;

import com.base.common.musiceffect.VisualizerHub;
import com.ralrorex.synorio.crop.MusicCropActivity;

public class VisualizerInitTask implements Runnable {
    public final MusicCropActivity activity;
    public VisualizerInitTask(MusicCropActivity activity){this.activity = activity;}
        @Override
        public void run() {
            try {
                this.activity.visualizer = new Visualizer(this.activity.trimData.playerHolder.audioSessionId);
                this.activity.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                this.activity.visualizer.setDataCaptureListener(VisualizerHub.getInstance().captureListener, Visualizer.getMaxCaptureRate() * 3 / 4, true, true);
                this.activity.visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
                this.activity.visualizer.setEnabled(true);
                VisualizerHub.getInstance().listeners.add(this.activity.waveformView);
            } catch (Exception e) {
            }
        }
    }
