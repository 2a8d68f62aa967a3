/*
 * Stand-in for the device's cameras (android.hardware.Camera), part of the host, not of the app.
 * Robolectric's ShadowCamera knows no cameras and hands back empty pictures. install() registers a
 * back camera (id 0) and a front camera (id 1) with the preview, picture and video sizes, flash,
 * focus, zoom, white balance, scene and ISO values a phone reports, and takePicture hands back a
 * real JPEG of the chosen picture size made from an image (the start command's --camera-image, or
 * a test's file; with none, a plain test scene). While previewing into a SurfaceTexture it tells the
 * texture of a new frame ten times a second, as the sensor does, and autofocus succeeds after 200 ms. Registered for every test run in
 * src/test/resources/robolectric.properties; the start command and the camera tests call install().
 */
package host;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
    public static final int BACK = 0;
    public static final int FRONT = 1;

    private static final String BACK_PARAMETERS = "preview-size-values=1920x1080,1440x1080,1280x720,960x720,640x480"
            + ";picture-size-values=2560x1920,2560x1440,1920x1920,1920x1080,1280x960,640x480"
            + ";video-size-values=3840x2160,1920x1080,1440x1440,1280x720,640x480"
            + ";preferred-preview-size-for-video=1920x1080;preview-size=1440x1080;picture-size=2560x1920"
            + ";flash-mode-values=off,on,auto,torch;flash-mode=off"
            + ";focus-mode-values=auto,infinity,macro,continuous-video,continuous-picture;focus-mode=auto"
            + ";max-num-focus-areas=1;max-num-metering-areas=1"
            + ";zoom-supported=true;max-zoom=4;zoom=0;zoom-ratios=100,150,200,300,400;smooth-zoom-supported=false"
            + ";whitebalance-values=auto,incandescent,fluorescent,daylight,cloudy-daylight;whitebalance=auto"
            + ";scene-mode-values=auto,night,portrait,landscape,sports;scene-mode=auto"
            + ";iso-values=auto,100,200,400,800;iso=auto"
            + ";effect-values=none,mono,sepia,negative;effect=none"
            + ";auto-exposure-lock-supported=true;auto-whitebalance-lock-supported=true"
            + ";video-snapshot-supported=true;jpeg-quality=95";
    private static final String FRONT_PARAMETERS = "preview-size-values=1280x720,960x720,640x480"
            + ";picture-size-values=1920x1440,1920x1080,1440x1440,1280x960,640x480"
            + ";video-size-values=1920x1080,1280x720,640x480"
            + ";preferred-preview-size-for-video=1280x720;preview-size=960x720;picture-size=1920x1440"
            + ";focus-mode-values=fixed;focus-mode=fixed"
            + ";max-num-focus-areas=0;max-num-metering-areas=0"
            + ";zoom-supported=true;max-zoom=2;zoom=0;zoom-ratios=100,150,200;smooth-zoom-supported=false"
            + ";whitebalance-values=auto,daylight;whitebalance=auto"
            + ";scene-mode-values=auto;scene-mode=auto"
            + ";effect-values=none;effect=none;jpeg-quality=95";

    private static File image;
    /** JPEGs handed back so far, newest last. */
    public static final List<byte[]> pictures = new ArrayList<>();

    /** Registers the two cameras; pictures are made from imageFile (null or missing: a test scene). */
    public static void install(File imageFile) {
        image = imageFile;
        pictures.clear();
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        back.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        front.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(FRONT, front);
        // The phone's encoders for recording: AVC video (fed through its input surface) and AAC audio.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        // The first open of each camera makes its parameters; later opens get the same object.
        if (parameters.get("video-size-values") == null) {
            int id = ShadowCamera.getLastOpenedCameraId();
            parameters.unflatten(parameters.flatten() + ";" + (id == FRONT ? FRONT_PARAMETERS : BACK_PARAMETERS));
        }
        return parameters;
    }

    private SurfaceTexture previewTexture;
    private final Handler frames = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (isPreviewing() && previewTexture != null) {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(previewTexture)));
                frames.postDelayed(this, 100);
            }
        }
    };

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        frames.removeCallbacks(frame);
        frames.postDelayed(frame, 100);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        frames.removeCallbacks(frame);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        frames.removeCallbacks(frame);
    }

    /** The lens settles and reports success 200 ms later, as a phone's autofocus does. */
    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        final Camera camera = realCamera();
        frames.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasRequestedAutoFocus()) {
                    invokeAutoFocusCallback(true, camera);
                }
            }
        }, 200);
    }

    /** The shutter sounds at once; the JPEG arrives on the main thread, as a camera delivers it later. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Camera.Size size = getParameters().getPictureSize();
        final byte[] data = jpeg(size.width, size.height);
        pictures.add(data);
        final Camera camera = realCamera();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, camera);
                }
            }
        });
    }

    private Camera realCamera() {
        try {
            java.lang.reflect.Field field = ShadowCamera.class.getDeclaredField("realCamera");
            field.setAccessible(true);
            return (Camera) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The image, scaled to cover width x height and cropped to it, as a JPEG. */
    static byte[] jpeg(int width, int height) {
        try {
            BufferedImage source = image != null && image.isFile() ? ImageIO.read(image) : null;
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (source != null) {
                double scale = Math.max((double) width / source.getWidth(), (double) height / source.getHeight());
                int w = (int) Math.ceil(source.getWidth() * scale);
                int h = (int) Math.ceil(source.getHeight() * scale);
                g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
            } else {
                g.setPaint(new GradientPaint(0, 0, new Color(0x1E88E5), width, height, new Color(0xF57C00)));
                g.fillRect(0, 0, width, height);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot make the picture from " + image, e);
        }
    }
}
