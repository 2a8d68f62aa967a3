package app.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Pair;

import com.camera.function.main.ui.CameraApplication;

import analytics.Analytics;

import app.gl.TextureUtil;

import app.sprite.BaseSprite;

import app.sprite.FrameDecoder;

import app.sprite.PathUtil;

import app.crypto.DensityUtils;

import app.util.pool.Storage;

import java.io.IOException;

public class AnimatedSprite extends BaseSprite {
    public FrameDecoder frameDecoder;
    public String path;
    public SpriteConfig config;
    public int currentFrame;
    /**
     * -1 means the clock is not running; the next update sets it to the current time, restarting
     * at frame 0.
     */
    public long startTime = -1;
    public int textureId; // convert Bitmap of each frame to Texture
    /**
     * 1 while startMedia is in effect, 0 after pauseMedia.
     */
    public int playState;

    public AnimatedSprite(SpriteConfig config, String path, String folderName, String title) {
        super(null, folderName, title);

        this.frameDecoder = null;
        this.currentFrame = -1;
        this.playState = 0;
        this.path = path;
        this.config = config;

        String name = config.name;
        String realPath = path.substring(7);//remove "file://"

        // When no frame files are found, frameDecoder stays null and update loads a separate PNG
        // for each frame.
        Pair<String, String> loc = PathUtil.findFrameFiles(realPath);
        if (loc != null) {
            this.frameDecoder = new FrameDecoder(
                    realPath + "/" + loc.first, realPath + "/" + loc.second);
        }
    }

    @Override
    public void release() {
        // The texture is freed before the base release; textureId becomes -1 so a later
        // deleteTexture makes no GL call.
        int[] texture = new int[]{textureId};
        GLES20.glDeleteTextures(1, texture, 0);
        this.textureId = -1;

        super.release();
    }

    @Override
    public void prepareSource() {
        super.prepareSource();

        if (this.frameDecoder != null) {
            try {
                this.frameDecoder.load();
            } catch (IOException ignored) {
                // A decoder that fails to load is dropped, so update falls back to the per-frame
                // PNG files.
                this.frameDecoder = null;
            }
        }

        // No texture is held yet, so the first decoded frame allocates a new one.
        this.textureId = -1;
        // A sound is set only when soundFile is non-empty and the path is a file URI; it resolves
        // against the bare directory.
        if (!Storage.isEmpty(this.config.soundFile) && this.path.startsWith("file://")) {
            soundUri = Uri.parse(path.substring(7) + "/" + this.config.soundFile);
            soundLooping = this.config.looping;
        }
    }

    @Override
    public void update() {
        // With no playback count left, the clock resets and media pauses; the method returns here
        // only while CameraApplication.adsEnabled is false.
        if (this.playback.count <= 0) {
            this.startTime = -1;
            this.pauseMedia();
            if (!CameraApplication.adsEnabled) {
                return;
            }
        }

        if ((1 == this.config.triggerType && this.playback.isSecondaryTriggered()) || (0 == this.config.triggerType && this.playback.isPrimaryTriggered())) {
            // evaluated only for its calls; the result is not used
        }

        boolean playing = this.playback.isPlaying();
        // Media starts when playback is playing, or when continuePlaying is set and playState is
        // already 1. Otherwise it pauses, and the clock also resets when neither flag holds.
        if (playing || this.config.continuePlaying) {
            if (!playing && this.playState == 1) {
                this.playState = 1;
                this.startMedia();
            } else if (playing) {
                this.playState = 1;
                this.startMedia();
            } else {
                this.playState = 0;
                this.pauseMedia();
            }
        } else {
            this.playState = 0;
            this.pauseMedia();
            this.startTime = -1;
        }

        if (this.startTime == -1) {
            this.startTime = System.currentTimeMillis();
        }

        long startTime = System.currentTimeMillis() - this.startTime;
        // frameDuration must be non-zero; for example 250 ms elapsed at 100 ms per frame gives
        // frame 2.
        int framesIndex = (int) (startTime / (long) this.config.frameDuration);

        // With frameCount 10 and 100 ms frames, 1000 ms gives index 10. A looping sprite then
        // restarts its clock at frame 0. A non-looping one drops its texture and resets.
        if (framesIndex >= this.config.frameCount) {
            if (!this.config.looping) {
                this.startTime = -1;
                this.deleteTexture();
                this.currentFrame = -1;
                this.playState = 0;
                if (!CameraApplication.adsEnabled) {
                    return;
                }
            }

            this.startTime = System.currentTimeMillis();
            framesIndex = 0;
        }

        // Elapsed time is negative if the clock reads earlier than startTime; frame 0 is used
        // then.
        if (framesIndex < 0) {
            framesIndex = 0;
        }

        // Decoding and upload happen only when the frame changes, so a frame shown across many
        // calls is uploaded once.
        if (this.currentFrame != framesIndex) {

            if (framesIndex == 0 && this.config.restartSound) {
                // Rewinding on frame 0 needs restartSound, a backLayout and timeFormat 3.
                if (this.backLayout != null && 3 == this.timeFormat) {
                    this.backLayout.seekTo(0);
                }
            }

            Bitmap bitmap = null;
            if (this.frameDecoder != null && framesIndex >= 0) {
                try {
                    // offsets and lengths index into the decoder's byte buffer; -1 in either
                    // leaves bitmap null. arrayOffset is added because the buffer may start
                    // partway into its backing array.
                    int[] offsets = this.frameDecoder.offsets;
                    if (framesIndex < offsets.length) {
                        int offset = offsets[framesIndex];
                        int length = this.frameDecoder.lengths[framesIndex];
                        if (offset != -1 && length != -1) {
                            bitmap = BitmapFactory.decodeByteArray(this.frameDecoder.data.array(),
                                    this.frameDecoder.data.arrayOffset() + offset, length);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Bad indexes and out-of-memory both leave bitmap null for the PNG fallback;
                    // out-of-memory is also logged.
                    bitmap = null;
                } catch (OutOfMemoryError e) {
                    Analytics.logEvent(CameraApplication.instance, "scene_fc");
                    bitmap = null;
                }
            }

            if (bitmap == null) {
                String f = this.config.name;
                // For example name "fire" and frame 7 give "fire_007.png".
                String filename = String.format(f + "_%03d.png", framesIndex);
                if (this.path.startsWith("file://")) {
                    bitmap = DensityUtils.loadBitmap(this.path.substring(7) + "/" + filename);
                }
            }

            // On failure, currentFrame -1 makes the next update try this frame again.
            if (bitmap != null) {
                this.textureId = TextureUtil.loadTexture(bitmap, this.textureId, true);
                this.currentFrame = framesIndex;
            } else {
                this.deleteTexture();
                this.currentFrame = -1;
            }
        }
    }

    @Override
    public void reset() {
        // Clearing startTime and currentFrame makes the next update restart at frame 0 and upload
        // that frame afresh.
        this.cropButton = -1;
        this.startTime = -1;
        this.currentFrame = -1;
    }

    @Override
    public int getDuration() {
        return this.config.duration;
    }

    private void deleteTexture() {
        // GL is called only when a texture is held.
        if (this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
        this.textureId = -1;
    }
}
