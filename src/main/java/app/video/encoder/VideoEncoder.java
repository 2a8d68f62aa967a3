/*
 * Encodes video as H.264 with MediaCodec, taking input from a codec-created Surface that a
 * RenderHandler thread draws into. The constructor picks the frame size from a stored preference,
 * whose default grows with device memory, and starts the render thread. prepare finds a suitable
 * encoder, configures and starts it, then queues a SurfaceSetupTask built from this encoder on the
 * camera renderer's main chain. signalFrame queues one frame on that thread for each frame the
 * base stage accepts. stop signals end of input, and release ends the thread and frees the surface
 * before the base stage cleans up.
 */
package app.video.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

import com.camera.function.main.ui.CameraApplication;

import app.camera.capture.CameraRenderer;
import app.camera.capture.SurfaceSetupTask;

//輸入都是透過同一個Surface拿來的資料
@TargetApi(18)
public class VideoEncoder extends FilterStage {
    public Surface inputSurface;
    /**
     * selectCodecInfo accepts a codec only if it lists one of these formats; here that means
     * surface input only.
     */
    public static int[] supportedColorFormats =
            {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            };
    public int videoWidth, videoHeight;
    public VideoEncoder(FilterPipeline pipeline, FilterListener listener, boolean hasUltraWideCameraDevice) {
        super(pipeline, listener);
        // The flag chooses which stored key is read: front_camera_video_size when true,
        // rear_camera_video_size otherwise.
        if(hasUltraWideCameraDevice){
            String video_size="";
        // Default when nothing is stored: vga at 1024 MB or less, hd above that.
        if(CameraApplication.totalMemoryMb<=1024) {
            video_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_vga");
        }
        else{
            video_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_hd");
        }
            // A null value falls back to 640x480; a value matching none of the names below leaves
            // both sizes at 0.
            if(video_size==null)
            {
                videoWidth = 640;
                videoHeight = 480;
            }
            else if(video_size.equals("video_size_fhd")) {
                videoHeight = 1080;
                videoWidth = 1920;
            }
            else if(video_size.equals("video_size_1_1")) {
                videoHeight = 1440;
                videoWidth = 1440;
            }
            else if(video_size.equals("video_size_hd")) {
                videoHeight = 720;
                videoWidth = 1280;
            }
            else if(video_size.equals("video_size_vga")) {
                videoHeight = 480;
                videoWidth = 640;
            }
            // Passed as (videoHeight, videoWidth), the same order prepare gives MediaFormat, so
            // the render size matches the encoded frame; fhd gives 1080 wide by 1920 tall.
            recorderHandler = RenderHandler.create("MediaVideoEncoder", videoHeight, videoWidth);
        }
        else {
            String video_size="";
            long device_mem = CameraApplication.totalMemoryMb;
            // Rear default: vga up to 1024 MB, hd up to 2048 MB, fhd above that; unlike the front
            // key, uhd is recognised here.
            if(device_mem<=1024)
            {
                video_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_vga");
            }
            else if(device_mem>1024&&device_mem<=2048)
            {
                video_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_hd");
            }
            else
            {
                video_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_fhd");
            }
            if(video_size==null)
            {
                videoWidth = 640;
                videoHeight = 480;
            }
            else if(video_size.equals("video_size_uhd")) {
                videoHeight = 2160;
                videoWidth = 3840;
            }
            else if(video_size.equals("video_size_fhd")) {
                videoHeight = 1080;
                videoWidth = 1920;
            }
            else if(video_size.equals("video_size_1_1")) {
                videoHeight = 1440;
                videoWidth = 1440;
            }
            else if(video_size.equals("video_size_hd")) {
                videoHeight = 720;
                videoWidth = 1280;
            }
            else if(video_size.equals("video_size_vga")) {
                videoHeight = 480;
                videoWidth = 640;
            }
            recorderHandler = RenderHandler.create("MediaVideoEncoder", videoHeight, videoWidth);
        }
    }

    /**
     * Walks every codec in MediaCodecList order and returns the first encoder that handles
     * mimeType and lists a format from supportedColorFormats. An encoder without one is logged and
     * the search goes on; null means no codec fits.
     */
    public static final MediaCodecInfo selectCodecInfo(String mimeType) {
        final int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            final String[] names = codecInfo.getSupportedTypes();
            for (String name : names) {
                if (name.equalsIgnoreCase(mimeType)) {
                    // choose first encoder matching to mime
                    int format = 0;
                    // The finally block sets priority back to NORM_PRIORITY, not to the thread's
                    // earlier value, even when the query throws.
                    final MediaCodecInfo.CodecCapabilities capabilities;
                    try {
                        // raise thread priority while querying the codec capabilities
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                        capabilities = codecInfo.getCapabilitiesForType(mimeType);
                    } finally {
                        // reset thread priority to default
                        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                    }
                    searchFormat:
                    for (int j = 0; j < capabilities.colorFormats.length; j++) {
                        final int colorFormat = capabilities.colorFormats[j];
                        boolean supported = false;
                        for (int k : supportedColorFormats) {
                            if (k == colorFormat) {
                                supported = true;
                                break;
                            }
                        }
                        if (supported) {
                            format = colorFormat;
                            break searchFormat;
                        }
                    }
                    // format stays 0 only when none of the codec's color formats matched.
                    if (format == 0) {
                        Log.e("MediaVideoEncoder", "couldn't find a good color format for "
                                + codecInfo.getName() + " / " + mimeType);
                    }
                    if (format > 0) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    public RenderHandler recorderHandler;
    /**
     * Resets the muxer state, then builds and starts the encoder. If no encoder fits, it returns
     * without creating a codec or throwing.
     */
    @Override
    public void prepare() throws IOException {
        try {
            trackIndex = -1;
            endOfStream = false;
            muxerStarted = false;

            final MediaCodecInfo codecInfo = selectCodecInfo("video/avc");
            if (codecInfo == null) {
                return;
            }

            // The encoder's width is videoHeight and its height is videoWidth, e.g. 720 by 1280
            // for hd.
            final MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoHeight, videoWidth);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // Works out to 3 bits per pixel, since 15 * 0.2 = 3; hd's 921,600 pixels give
            // 2,764,800 bps.
            final double bitRate = videoHeight * 15.0f * videoWidth * 0.2;
            format.setInteger(MediaFormat.KEY_BIT_RATE, (int) bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            // Key frames come every 1 second in both branches.
            if (CameraApplication.isFirstLaunch) {
                format.setInteger("i-frame-interval", 1);
            } else {
                format.setInteger("i-frame-interval", 1);
            }

            mMediaCodec = MediaCodec.createEncoderByType("video/avc");	// API >= 16
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // get Surface for encoder input
            // this method only can call between #configure and #start
            inputSurface = mMediaCodec.createInputSurface();	// API >= 18
            mMediaCodec.start();

            // listener must be a CameraRenderer.RecordManagerHolder here; any other type throws
            // ClassCastException, which the catch below turns into cleanup and a rethrow.
            if(listener!=null) {
                ((CameraRenderer.RecordManagerHolder) listener).renderer.mainChain.runOnDraw(new SurfaceSetupTask(((CameraRenderer.RecordManagerHolder) listener).renderer, this));
            }
        } catch (final Exception e) {
            // a failed setup leaves no half-configured codec or input surface behind, and the
            // caller learns of it
            Log.e("MediaVideoEncoder", "prepare failed", e);
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            throw e;
        }
    }

    @Override
    public void release() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        // Handshake with the render loop: set released, wake the loop, then wait until it has
        // destroyed EGL and notified back. The released check skips the wait when the thread has
        // already ended, since nothing would notify.
        if (recorderHandler != null) {
            synchronized(recorderHandler.lock) {
                if (!recorderHandler.released) {
                    recorderHandler.released = true;
                    recorderHandler.lock.notifyAll();
                    try {
                        recorderHandler.lock.wait();
                    } catch (final InterruptedException e) {}
                }
            }
            // Dropped so that a second release skips the handshake.
            recorderHandler = null;
        }
        // Base cleanup runs only after the render thread has stopped.
        super.release();
    }
    @Override
    public void stop() {
        // endOfStream is set only if signalling succeeds; an IllegalStateException from a codec
        // that is not in the executing state leaves it false.
        try {
            if (mMediaCodec != null) {
                // signalEndOfInputStream is only available for video encoding with surface
                // and equivalent sending a empty buffer with BUFFER_FLAG_END_OF_STREAM flag.
                mMediaCodec.signalEndOfInputStream();// API >= 18
            }
            endOfStream = true;
        } catch (final IllegalStateException e) {
            // ignore
        }
        super.stop();
    }
    @Override
    public boolean signalFrame() {
        // Only frames the base stage accepts are passed on. While paused the frame is dropped, but
        // waiters are still notified; a released handler gets nothing.
        boolean flag = super.signalFrame();
        if (flag) {
            RenderHandler mr = recorderHandler;
            int frameTime = mr.frameTime;
            synchronized (mr.lock) {
                if (!mr.released) {
                    if (!FilterStage.paused) {
                        mr.frameTime = frameTime;
                        mr.pendingFrames++;
                    }
                    mr.lock.notifyAll();
                }
            }
        }
        return flag;
    }
}
