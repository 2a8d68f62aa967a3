/*
 * Keeps one shared hub that turns Visualizer FFT captures into 256-byte mirrored frames, and hands
 * each frame with a summed energy to every registered WaveformListener. captureListener is the
 * callback to register with a Visualizer, and its waveform callback does nothing. Listeners are
 * added straight to the public list.
 */
package com.base.common.musiceffect;

import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.List;

public class VisualizerHub

{
    public static VisualizerHub instance = null;
    public List<WaveformListener> listeners = new ArrayList<>();
    /**
     * Locking on the class makes concurrent first calls share one instance.
     */
    public static VisualizerHub getInstance()
    {
        synchronized (VisualizerHub.class)
        {
            if(instance==null)
                instance=new VisualizerHub();
            return instance;
        }
    }

    /**
     * 效果执行回调
     */
    public final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            dispatchFrame(fft);
        }
    };
    public void dispatchFrame(byte[] waveform)
    {
        byte[] inter = new byte[256];
        byte[] intermediate = new byte[128];
        float energy = 0;
        for (int i = 0; i < intermediate.length; i++) {
            // Reads fft bytes 128 down to 1, so the array needs at least 129 entries.
            // Math.abs(-128) casts back to -128, which the check below turns into 0.
            byte magnitude = (byte) Math.abs(waveform[128-i]);
            if(magnitude<0)
            {
                magnitude = 0;
            }
            intermediate[i] = magnitude;

            inter[i] = intermediate[i];
            energy += inter[i];
        }
        // The second half mirrors the first one in reverse order
        int offsize = inter.length/2;
        for (int i = 0; i < intermediate.length; i++) {
            // With 128 values, index 128 gets intermediate[127] and index 255 gets
            // intermediate[0], so the frame is symmetric around its middle.
            inter[i+offsize] = intermediate[intermediate.length-i-1];
            energy += inter[i];
        }

        // Every listener receives the same array, so a change one listener makes is seen by the
        // listeners after it.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onWaveform(inter,energy);
        }
    }

    public interface WaveformListener {
        void onWaveform(byte[] waveform,float energy);
    }
}
