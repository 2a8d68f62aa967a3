package app.effect;

/** Finds faces in preview frames for the face effects; the listener hears about found faces. */
public interface FaceDetector {
    interface FaceListener {
    }
}
