/*
 * Interface that exposes a session's frame buffer source and its playback flags.
 */
package app.media.model;

import app.gl.FrameBuffer;

public interface MediaSession {

    FrameBuffer getSource();
    PlaybackFlags getFlags();
}
