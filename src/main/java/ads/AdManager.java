package ads;

import app.camera.capture.CameraRenderer;
import face.FaceDrawer;

/**
 * Holds the camera renderer for the face effects: a new effect is handed to the renderer, which
 * switches to it on its GL thread; loader releases the effect in use.
 */
public class AdManager {
    public final Object owner;
    public CameraRenderer renderer;
    public final Loader loader = new Loader();

    public AdManager(Object owner, CameraRenderer renderer) {
        this.owner = owner;
        this.renderer = renderer;
    }

    public void setFaceDrawer(FaceDrawer faceDrawer) {
        if (renderer != null) {
            renderer.enqueueCommand(2, faceDrawer, null);
        }
    }

    /** Releases the effect the renderer draws. */
    public class Loader {
        public void release() {
            if (renderer != null && renderer.faceDrawer != null) {
                renderer.faceDrawer.release();
            }
        }
    }
}
