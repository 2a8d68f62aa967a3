package app.camera.engine;

import android.graphics.Rect;
import android.hardware.Camera;

import app.camera.CameraEngine;
import app.camera.capture.CameraPreviewManager;

/** Passes the camera's face detections on as focus areas for the preview overlay to draw. */
public class FaceDetectionAdapter implements Camera.FaceDetectionListener {
    public final CameraEngine engine;
    public final CameraEngine.CameraMarker listener;

    public FaceDetectionAdapter(CameraEngine engine, CameraEngine.CameraMarker listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        CameraEngine.FocusArea[] areas = new CameraEngine.FocusArea[faces.length];
        for (int i = 0; i < faces.length; i++) {
            areas[i] = new CameraEngine.FocusArea(faces[i].score, new Rect(faces[i].rect));
        }
        CameraPreviewManager.detectedFaces = areas;
    }
}
