package app.filters.pipeline;

import face.FaceDrawer;

/** The renderer's face stage before any effect is chosen: it has no steps. */
public class DefaultFaceDrawer extends FaceDrawer {
}
