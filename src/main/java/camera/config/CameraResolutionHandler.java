/*
 * Keeps the camera preview state reported through onFrame and applies display work tied to the
 * saved camera resolution. run() sets started, and onFrame requires it before storing frame size,
 * normalized rotation and mirror flag under lock. adjustResolution uses front to pick the front or
 * rear resolution preference and labels it with parseRatio. In video mode, or for "fs", it calls
 * TrackListWriter.prepare on a long screen, then write unless hasWritten is already true.
 */
package camera.config;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

import app.effect.FaceDetector;

import app.crypto.TrackListWriter;

import java.util.Objects;

import app.crypto.DensityUtils;

import app.settings.ScreenMetrics;

import app.lut.LutSelector;

public class CameraResolutionHandler implements FaceDetector, Runnable {
  /**
   * Monitor held by onFrame while it updates the stored size, rotation and mirror fields.
   */
  public final Object lock = new Object();
  public boolean front;
  public int rotation = 0;
  /**
   * Starts at -1, so the first accepted frame with a real size differs and is stored.
   */
  public int previewWidth = -1;
  public int previewHeight = -1;
  public FaceListener callback;
  public boolean started = false;
  public boolean busy = false;
  public int faceDetectMode = 0;

  public CameraResolutionHandler(FaceListener aCallback) {
    callback = aCallback;
  }

  /**
   * Locks the class object rather than lock, so calls from all instances run one at a time and do
   * not block onFrame.
   */
  public int adjustResolution(PointF[][] points, final int wid, final int ht, final int rotation, int detectCount) {
    synchronized (CameraResolutionHandler.class) {
        float screenHeight = ScreenMetrics.getScreenHeight() * 1.0F;
        float height = ht * 1.0F;
        if (!(screenHeight <= previewHeight * 1.0f) && height < previewWidth * 1.0f) {
        }
        DensityUtils.dpToPx(5f);
        String aspectRatio;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        // The single-space default means no resolution is saved and maps to "fs". front, last set
        // from a frame's mirror flag, picks the key.
        String resolution = sharedPref.getString(front? "front_camera_resolution" : "rear_camera_resolution", " ");
        if (resolution.equals(" ")) {
            aspectRatio = "fs";
        } else {
            aspectRatio = parseRatio(resolution);
        }
        // Video mode is tested first, so in video mode the aspect label never chooses the branch.
        if (CameraPreviewActivity.isVideoMode) {
            String videoSize_front = sharedPref.getString("front_camera_video_size", "video_size_hd");
            String videoSize_rear = sharedPref.getString("rear_camera_video_size", "video_size_fhd");

            // Both front and rear sizes must avoid "video_size_vga" and "video_size_1_1"; the
            // defaults "video_size_hd" and "video_size_fhd" pass.
            if (!videoSize_front.equals("video_size_vga") && !videoSize_rear.equals("video_size_vga") && !videoSize_front.equals("video_size_1_1") && !videoSize_rear.equals("video_size_1_1")) {
                DensityUtils.dpToPx(2f);
                if (ScreenMetrics.isLongScreen(CameraPreviewActivity.instance)) {
                    TrackListWriter.prepare();
                    if (!TrackListWriter.hasWritten(CameraPreviewActivity.instance)) {
                        TrackListWriter.write();
                    }
                }
            }
            DensityUtils.dpToPx(2f);
            DensityUtils.dpToPx(7f);
            if (ScreenMetrics.isLongScreen(CameraPreviewActivity.instance) && screenHeight < previewHeight * 1.0F) {
            }
        } else if (aspectRatio.equals("fs")) {
            DensityUtils.dpToPx(2f);
            if (ScreenMetrics.isLongScreen(CameraPreviewActivity.instance)) {
                TrackListWriter.prepare();
                if (!TrackListWriter.hasWritten(CameraPreviewActivity.instance)) {
                    TrackListWriter.write();
                }
            }
        } else {
            DensityUtils.dpToPx(2f);
            DensityUtils.dpToPx(7f);
            if (ScreenMetrics.isLongScreen(CameraPreviewActivity.instance) && screenHeight < previewHeight * 1.0F) {
            }
        }
    }
    return 1;
  }

  // "宽 高" 形式的分辨率转为画幅比例
  public String parseRatio(String defaultResolution) {
      // Expects "width height" split by one space. For example, "4000 3000" gives 1.333 and "4x3",
      // while "1920 1080" gives 1.78 and "fs". Fewer than two parts returns "4x3", and a
      // non-integer part throws NumberFormatException.
      String[] wh = defaultResolution.split(" ");
      if (wh.length < 2) return "4x3";
      double width = Integer.valueOf(wh[0]);
      double height = Integer.valueOf(wh[1]);
      double ratio = width / height;

      // A zero height yields Infinity or NaN, which fails both 0.05 tests and falls through to
      // "fs".
      if (Math.abs(ratio - 1.0) < 0.05) {
          return "1x1";
      } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
          return "4x3";
      } else {
          return "fs";
      }
  }

  public void onFrame(int previewWidth, int previewHeight, final int newRotation, boolean mirror,
                      byte[] data, int gain) {
    synchronized (lock) {
      // Frames are dropped before run() has set started, while busy is set, or when ads are
      // enabled.
      if (started && !busy && !CameraApplication.adsEnabled) {

          // Size, rotation and mirror are stored again only when the size, the normalized
          // rotation or the mirror flag changes.
          if (this.previewWidth != previewWidth || this.previewHeight != previewHeight
                  || rotation != LutSelector.toRotation(newRotation) || front != mirror) {
              rotation = LutSelector.toRotation(newRotation);
              this.previewWidth = previewWidth;
              this.previewHeight = previewHeight;
              front = mirror;
          }
          busy = true;
          busy = false;
          // Throws NullPointerException if the handler was built with a null listener.
          Objects.requireNonNull(callback);
      }
        }
  }

  @Override
  public void run() {
    started = true;
  }
}
