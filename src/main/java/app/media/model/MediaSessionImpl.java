/*
 * MediaSession that keeps its start time, options, source buffer and flags in final fields. The
 * constructor's extra and extraFlags arguments are not stored.
 */
package app.media.model;

import app.gl.FrameBuffer;

public class MediaSessionImpl implements MediaSession {

    public final long startTime;
    public final MediaOptions options;
    public final FrameBuffer source;
    public final PlaybackFlags flags;

    public MediaSessionImpl(long startTime, MediaOptions options, FrameBuffer source, PlaybackFlags flags, int extra, int extraFlags) {
        this.startTime = startTime;
        this.options = options;
        this.source = source;
        this.flags = flags;
    }

    @Override
    public FrameBuffer getSource() {
        return this.source;
    }

    @Override
    public PlaybackFlags getFlags() {
        return this.flags;
    }
}
