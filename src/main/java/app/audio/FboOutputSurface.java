/*
 * Renders each decoded video frame through a fixed chain of GL filter stages into an offscreen
 * framebuffer, then draws the result into the default framebuffer (the current output surface).
 * setupAll must run first on the GL thread. It creates the external texture, the SurfaceTexture
 * and Surface that frame producers write into, three scratch framebuffers and the copy filters.
 * For each frame, awaitFrame waits for the flag set by onFrameAvailable and latches the new image.
 * renderFrame or drawImage then copies that image, may keep a snapshot near a clip boundary, and
 * passes it through the stages. Every method casts this to FilterPipeline and keeps most state in
 * its fields, so the concrete object must be of that type.
 */
package app.audio;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import app.filter.BitmapEffect;
import app.filter.BitmapFilter;
import app.filter.GlFilter;
import app.filter.GlOverlayFilter;
import app.filter.TimeLog;
import app.filter7.FilterList;
import app.filter7.FilterPipeline;
import app.filter7.GlFilterList;

import model.VideoClip;

import app.gl.FrameBuffer;
import app.gl.GlTextureUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Registered in setupAll as its own SurfaceTexture's listener, so onFrameAvailable fires for every
 * image queued to the Surface built there.
 */
public abstract class FboOutputSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Clip list from the latest renderFrame or drawImage call. The pipeline records clip positions
     * by indexOf on this list, so matching depends on the same clip objects being passed on each
     * call.
     */
    public Vector<VideoClip> frames;

    /**
     * awaitFrame latches images from this texture and skips latching when it is null.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Texture produced by the last stage, copied from the pipeline's frameIndex and drawn to the
     * output on every call. It keeps its previous value when no stageE runs.
     */
    public int outputTextureId;
    /**
     * Output height, copied from glStore in setupAll. It is used for the final viewport.
     */
    public int height;

    /**
     * Monitor that onFrameAvailable notifies. awaitFrame polls the flags below and does not wait
     * on this lock.
     */
    public Object frameLock = new Object();

    /**
     * Final drawing filter, created and sized in setupAll, which draws outputTextureId into the
     * default framebuffer.
     */
    public GlFilter renderer;

    /**
     * One map, passed to every stage's drawFrame or process call, and shared across all stages and
     * frames.
     */
    public Map<String, Integer> uniformCache = new HashMap<>();

    /**
     * Clip at currentIndex in renderFrame. Its timestamp decides when the boundary snapshot is
     * taken and used.
     */
    public VideoClip currentFrame;
    /**
     * Clip after currentIndex in drawImage. It is not updated when currentIndex is the last index,
     * so it then keeps the clip from an earlier call.
     */
    public VideoClip nextFrame;
    public int width;
    /**
     * Framebuffer that stageE, the last stage, draws into.
     */
    public FrameBuffer offscreenTarget;
    /**
     * While true, awaitFrame keeps polling until a frame arrives or cancelled is set. It is
     * volatile so the polling loop sees writes made on other threads.
     */
    public volatile boolean waitingForFrame = false;
    /**
     * Set by onFrameAvailable and cleared by awaitFrame just before latching.
     */
    public volatile boolean frameAvailable;
    /** Cleared at the export's first frame wait (VideoComposer.renderClip); read only by its log. */
    public boolean isFirstFrame = true;
    public boolean ready = true;

    /**
     * Setting this ends awaitFrame's polling loop early.
     */
    public volatile boolean cancelled = false;

    /**
     * Renders one frame keyed on the clip at currentIndex. The latched image is copied into
     * sessionA, run through stageC, and copied into sessionB. A boundary snapshot may also go into
     * sessionC. The chosen copy then passes through glBuffers, mainList and stages A, B, D, F and
     * E, and the result is drawn to the output.
     */
    public void renderFrame(long presentationTimeUs, Vector<VideoClip> frames, int currentIndex) {
        this.frames = frames;

        // A negative index keeps the previous currentFrame.
        if (currentIndex >= 0) this.currentFrame = frames.get(currentIndex);

        Map<String, Integer> stringIntegerMap = uniformCache;
        // Throws ClassCastException unless this object is a FilterPipeline.
        FilterPipeline codecAppliedListener = (FilterPipeline) this;

        FrameBuffer target = offscreenTarget;
        // The model transform is reset to identity on every frame; only mvpMatrix comes from the
        // SurfaceTexture.
        Matrix.setIdentityM(codecAppliedListener.transformMatrix, 0);

        if (codecAppliedListener.hasFilterList) {
            codecAppliedListener.hasFilterList = false;
        }

        // Binds sessionA so the frameSink draw below writes the external image into it. Without
        // mainList or sessionA, that draw goes to whatever framebuffer is currently bound.
        if (codecAppliedListener.mainList != null && codecAppliedListener.sessionA != null) {
            codecAppliedListener.sessionA.bind();
            codecAppliedListener.sessionA.viewport(codecAppliedListener.width, codecAppliedListener.height);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, codecAppliedListener.sessionA.textureId);
            GLES20.glViewport(0, 0, codecAppliedListener.width, codecAppliedListener.height);
        }

        // Without a SurfaceTexture no stage runs, and the previous frameIndex is drawn again.
        if (codecAppliedListener.surfaceTexture != null) {
            // mvpMatrix receives the SurfaceTexture's transform for the latched image; every copy
            // below uses it.
            codecAppliedListener.surfaceTexture.getTransformMatrix(codecAppliedListener.mvpMatrix);

            // Copies the latched external-texture image into the bound framebuffer.
            codecAppliedListener.frameSink.drawExternalTexture(codecAppliedListener.surfaceHandle, codecAppliedListener.transformMatrix, codecAppliedListener.mvpMatrix, 1.0f);
            if (codecAppliedListener.stageC != null) codecAppliedListener.stageC.setTransform(codecAppliedListener.mvpMatrix);

            // Stays 0 when stageC is absent, so the copies below then read texture 0.
            int videoTextureId = 0;
            if (codecAppliedListener.stageC != null) {
                codecAppliedListener.stageC.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.stageC.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                // A GlFilterList also has its own framebuffers resized to the current size.
                if (codecAppliedListener.stageC instanceof GlFilterList) {
                    ((GlFilterList) codecAppliedListener.stageC).resizeFramebuffer(codecAppliedListener.width, codecAppliedListener.height);
                }

                // stageC reads sessionA's texture, which now holds the copied image.
                videoTextureId = codecAppliedListener.stageC.drawFrame(
                        codecAppliedListener.sessionA.textureId,
                        codecAppliedListener.sessionA,
                        presentationTimeUs,
                        stringIntegerMap
                );
            }

            // inputHeight holds the list position of the clip last snapshotted, so each clip gets
            // at most one snapshot in a row.
            if (codecAppliedListener.currentFrame != null &&
                    codecAppliedListener.inputHeight != codecAppliedListener.frames.indexOf(codecAppliedListener.currentFrame)) {

                long diff = codecAppliedListener.currentFrame.timestampUs - presentationTimeUs;
                // The snapshot is taken only when the clip starts 1 to 200 time units after
                // presentationTimeUs. For example, a clip at 1100 and a frame at 1000 give a diff
                // of 100, so a snapshot is taken. At a frame of 1100 the diff is 0, so none is
                // taken.
                if (diff <= 200L && diff > 0L) {
                    codecAppliedListener.inputHeight = codecAppliedListener.frames.indexOf(codecAppliedListener.currentFrame);
                    codecAppliedListener.sessionC.bind();
                    codecAppliedListener.sessionC.viewport(codecAppliedListener.width, codecAppliedListener.height);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, codecAppliedListener.sessionC.textureId);
                    codecAppliedListener.renderer2.drawTexture(videoTextureId, codecAppliedListener.transformMatrix, codecAppliedListener.mvpMatrix, 1.0f);
                }
            }

            // sessionB always receives the current frame and is the default input to the chain
            // below.
            codecAppliedListener.sessionB.bind();
            codecAppliedListener.sessionB.viewport(codecAppliedListener.width, codecAppliedListener.height);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, codecAppliedListener.sessionB.textureId);
            codecAppliedListener.renderer2.drawTexture(videoTextureId, codecAppliedListener.transformMatrix, codecAppliedListener.mvpMatrix, 1.0f);

            int sourceTex = codecAppliedListener.sessionB.textureId;

            // Within -180 to 150 of the clip's timestamp, the chain reads the snapshot instead.
            // With a clip at 1100, frames 920 through 1250 use sessionC, and frame 1300 (diff 200)
            // returns to sessionB.
            if (codecAppliedListener.currentFrame != null) {
                long diff = presentationTimeUs - codecAppliedListener.currentFrame.timestampUs;
                if (diff >= -180L && diff <= 150L) {
                    sourceTex = codecAppliedListener.sessionC.textureId;
                }
            }

            // Each stage below takes the previous stage's texture. An absent stage leaves 0, which
            // the next stage then receives as input.
            int chainTex = 0;
            if (codecAppliedListener.glBuffers != null) {
                codecAppliedListener.glBuffers.setSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                // glBuffers works at the original glStore size, while the list stages are given
                // the current size plus the original size.
                chainTex = codecAppliedListener.glBuffers.process(sourceTex, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int mainTex = 0;
            if (codecAppliedListener.mainList != null) {
                codecAppliedListener.mainList.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.mainList.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                mainTex = codecAppliedListener.mainList.drawFrame(chainTex, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageATex = 0;
            if (codecAppliedListener.stageA != null) {
                codecAppliedListener.stageA.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.stageA.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageATex = codecAppliedListener.stageA.drawFrame(mainTex, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageBTex = 0;
            if (codecAppliedListener.stageB != null) {
                codecAppliedListener.stageB.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.stageB.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageBTex = codecAppliedListener.stageB.drawFrame(stageATex, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageDTex = 0;
            if (codecAppliedListener.stageD != null) {
                codecAppliedListener.stageD.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                // stageD and stageF are handed sessionC, the boundary snapshot, as sessionHolder
                // before drawing.
                FilterList stageDList = codecAppliedListener.stageD;
                stageDList.sessionHolder = codecAppliedListener.sessionC;
                stageDList.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageDTex = codecAppliedListener.stageD.drawFrame(stageBTex, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageFTex = 0;
            if (codecAppliedListener.stageF != null) {
                codecAppliedListener.stageF.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                FilterList stageFList = codecAppliedListener.stageF;
                stageFList.sessionHolder = codecAppliedListener.sessionC;
                stageFList.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageFTex = codecAppliedListener.stageF.drawFrame(stageDTex, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            // Only stageE draws into offscreenTarget, sized to glStore, and its returned texture
            // becomes frameIndex.
            if (codecAppliedListener.stageE != null) {
                codecAppliedListener.stageE.setFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                codecAppliedListener.frameIndex = codecAppliedListener.stageE.drawFrame(stageFTex, target, presentationTimeUs, stringIntegerMap);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        outputTextureId = codecAppliedListener.frameIndex;
        // Rebinds the default framebuffer so the final draw reaches the output surface rather than
        // a scratch framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (width > height) {
            GLES20.glViewport(0, 0, width + 6, height);

        } else {
            GLES20.glViewport(0, 0, width, height + 6);

        }

        renderer.draw(outputTextureId, null, null);
    }

    /**
     * Must run on the thread holding the current GL context, before awaitFrame or any render call,
     * since every object created here is a GL resource or depends on one.
     */
    public final void setupAll() {
        FilterPipeline pipe = (FilterPipeline) this;
        // The output uses the original glStore size, while the scratch framebuffers below use
        // pipe.width and pipe.height.
        width = pipe.glStore.width;
        height = pipe.glStore.height;
        Log.d("FBOOutputSurface", "setupAll: mHeight = " + height);
        offscreenTarget = new FrameBuffer();

        renderer = new GlFilter();
        renderer.setup();

        // offscreenTarget and the final renderer share the output size.
        offscreenTarget.setSize(width, height);
        renderer.resize(width, height);

        int[] textureRef = new int[1];
        GLES20.glGenTextures(1, textureRef, 0);
        // The new texture id is stored as surfaceHandle and bound as an external OES texture, the
        // target a SurfaceTexture draws into.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, pipe.surfaceHandle = textureRef[0]);
        GlTextureUtils.setupSampler(36197, 9729, 9728);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        pipe.sessionA = null;
        // sessionA receives the copied external image, sessionB the per-frame copy, and sessionC
        // the clip-boundary snapshot.
        pipe.sessionA = new FrameBuffer();
        pipe.sessionA.setSize(pipe.width, pipe.height);
        new FrameBuffer().setSize(pipe.width, pipe.height);
        pipe.sessionB = null;
        pipe.sessionB = new FrameBuffer();
        pipe.sessionB.setSize(pipe.width, pipe.height);
        pipe.sessionC = null;
        pipe.sessionC = new FrameBuffer();
        pipe.sessionC.setSize(pipe.width, pipe.height);
        // frameSink copies the external texture in the render methods, and renderer2 copies 2D
        // textures into sessionB and sessionC.
        pipe.frameSink = new GlOverlayFilter(pipe.context);
        pipe.frameSink.setup();
        pipe.frameSink.outputWidth = pipe.width;
        pipe.frameSink.outputHeight = pipe.height;
        pipe.frameSource = new BitmapEffect(pipe.context);
        pipe.frameSource.setup();
        pipe.frameSource.outputWidth = pipe.width;
        pipe.frameSource.outputHeight = pipe.height;
        pipe.renderer2 = new BitmapFilter(pipe.context);
        pipe.renderer2.setup();
        pipe.renderer2.outputWidth = pipe.width;
        pipe.renderer2.outputHeight = pipe.height;
        // The SurfaceTexture wraps the new texture and reports each queued image to this object.
        // The Surface built on it is where producers send frames.
        pipe.surfaceTexture = new SurfaceTexture(pipe.surfaceHandle);
        pipe.surfaceTexture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) this);
        pipe.surface = new Surface(pipe.surfaceTexture);
        // mvpMatrix stays identity until the first render call fetches the SurfaceTexture's
        // transform.
        Matrix.setIdentityM(pipe.mvpMatrix, 0);
    }

    /**
     * Variant of renderFrame keyed on the clip after currentIndex and on oldMatrix, which is
     * compared with the stored aspectRatio. It has no stageF, so stageE reads stageD's output, and
     * it uses a viewport of exactly the output size.
     */
    public void drawImage(long presentationTimeUs, Vector<VideoClip> frames, int currentIndex, float oldMatrix) {
        this.frames = frames;
        int i = currentIndex + 1;
        if (i < frames.size())
            nextFrame = frames.get(currentIndex + 1);

        TimeLog.logTimed("drawImage: presentationTimeUs = ", presentationTimeUs, "FBOOutputSurface");
        Map<String, Integer> stringIntegerMap = this.uniformCache;

        FrameBuffer target = offscreenTarget;
        FilterPipeline codecAppliedListener = (FilterPipeline) this;
        Matrix.setIdentityM(codecAppliedListener.transformMatrix, 0);
        if (codecAppliedListener.hasFilterList) {
            codecAppliedListener.hasFilterList = false;
        }

        if (codecAppliedListener.mainList != null && codecAppliedListener.sessionA != null) {

            codecAppliedListener.sessionA.bind();
            codecAppliedListener.sessionA.viewport(codecAppliedListener.width, codecAppliedListener.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, codecAppliedListener.sessionA.textureId);
            GLES20.glViewport(0, 0, codecAppliedListener.width, codecAppliedListener.height);
        }

        if (codecAppliedListener.surfaceTexture != null) {
            codecAppliedListener.surfaceTexture.getTransformMatrix(codecAppliedListener.mvpMatrix);

            codecAppliedListener.frameSink.drawExternalTexture(
                    codecAppliedListener.surfaceHandle,
                    codecAppliedListener.transformMatrix,
                    codecAppliedListener.mvpMatrix, 1.0f
            );
            if (codecAppliedListener.stageC != null) codecAppliedListener.stageC.setTransform(codecAppliedListener.mvpMatrix);

            int videoTextureId = 0;
            if (codecAppliedListener.stageC != null) {
                codecAppliedListener.stageC.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.stageC.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);

                if (codecAppliedListener.stageC instanceof GlFilterList) {
                    ((GlFilterList) codecAppliedListener.stageC).resizeFramebuffer(codecAppliedListener.width, codecAppliedListener.height);
                }

                videoTextureId = codecAppliedListener.stageC.drawFrame(
                        codecAppliedListener.sessionA.textureId,
                        codecAppliedListener.sessionA,
                        presentationTimeUs,
                        stringIntegerMap
                );
            }

            // With an unchanged value (or on the first clip) the next clip is only prepared shortly before it starts
            boolean shouldCheckNextFrame = false;
            // For example, with a stored value of 1.0 and a call at currentIndex 2 with 1.5, a
            // snapshot is forced and 1.5 is stored. Later calls with 1.5 then snapshot only 1 to
            // 200 units before the next clip.
            if (codecAppliedListener.aspectRatio == oldMatrix || currentIndex == 0) {
                if (codecAppliedListener.nextFrame != null &&
                        codecAppliedListener.inputWidth != codecAppliedListener.frames.indexOf(codecAppliedListener.nextFrame)) {

                    long diff = codecAppliedListener.nextFrame.timestampUs - presentationTimeUs;
                    if (diff <= 200L && diff > 0L) {
                        shouldCheckNextFrame = true;
                    }
                }
            } else {
                shouldCheckNextFrame = true;
            }

            if (shouldCheckNextFrame) {

                codecAppliedListener.aspectRatio = oldMatrix;
                // Recording the clip's position stops repeat snapshots of the same next clip.
                codecAppliedListener.inputWidth = codecAppliedListener.frames.indexOf(codecAppliedListener.nextFrame);
                TimeLog.logTimed("onDrawFrame: presentationTimeUs 1= ", presentationTimeUs, "DecoderSurface");
                codecAppliedListener.sessionC.bind();
                codecAppliedListener.sessionC.viewport(codecAppliedListener.width, codecAppliedListener.height);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, codecAppliedListener.sessionC.textureId);
                codecAppliedListener.renderer2.drawTexture(videoTextureId, codecAppliedListener.transformMatrix, codecAppliedListener.mvpMatrix, 1.0f);
            }

            codecAppliedListener.sessionB.bind();
            codecAppliedListener.sessionB.viewport(codecAppliedListener.width, codecAppliedListener.height);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, codecAppliedListener.sessionB.textureId);
            codecAppliedListener.renderer2.drawTexture(videoTextureId, codecAppliedListener.transformMatrix, codecAppliedListener.mvpMatrix, 1.0f);

            int inputTexId = codecAppliedListener.sessionB.textureId;

            // Same window as renderFrame, measured from the next clip. With the next clip at 5000,
            // frames 4820 through 5150 read the sessionC snapshot.
            if (codecAppliedListener.nextFrame != null) {
                long diff = presentationTimeUs - codecAppliedListener.nextFrame.timestampUs;
                if (diff >= -180L && diff <= 150L) {
                    TimeLog.logTimed("onDrawFrame: presentationTimeUs 2= ", presentationTimeUs, "DecoderSurface");
                    inputTexId = codecAppliedListener.sessionC.textureId;
                }
            }

            int chainOutputId = 0;
            if (codecAppliedListener.glBuffers != null) {
                codecAppliedListener.glBuffers.setSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                chainOutputId = codecAppliedListener.glBuffers.process(inputTexId, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int mainOutputId = 0;
            if (codecAppliedListener.mainList != null) {
                codecAppliedListener.mainList.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.mainList.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                mainOutputId = codecAppliedListener.mainList.drawFrame(chainOutputId, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageAOutputId = 0;
            if (codecAppliedListener.stageA != null) {
                codecAppliedListener.stageA.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.stageA.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageAOutputId = codecAppliedListener.stageA.drawFrame(mainOutputId, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageBOutputId = 0;
            if (codecAppliedListener.stageB != null) {
                codecAppliedListener.stageB.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                codecAppliedListener.stageB.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageBOutputId = codecAppliedListener.stageB.drawFrame(stageAOutputId, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            int stageDOutputId = 0;
            if (codecAppliedListener.stageD != null) {
                codecAppliedListener.stageD.setFrameSize(codecAppliedListener.width, codecAppliedListener.height);
                FilterList stageD = codecAppliedListener.stageD;
                stageD.sessionHolder = codecAppliedListener.sessionC;
                stageD.setOriginalFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                stageDOutputId = codecAppliedListener.stageD.drawFrame(stageBOutputId, codecAppliedListener.sessionA, presentationTimeUs, stringIntegerMap);
            }

            if (codecAppliedListener.stageE != null) {
                codecAppliedListener.stageE.setFrameSize(codecAppliedListener.glStore.width, codecAppliedListener.glStore.height);
                // stageE draws stageD's output directly into offscreenTarget.
                codecAppliedListener.frameIndex = codecAppliedListener.stageE.drawFrame(stageDOutputId, target, presentationTimeUs, stringIntegerMap);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        outputTextureId = codecAppliedListener.frameIndex;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The viewport here is exactly the output size.
        GLES20.glViewport(0, 0, width, height);

        renderer.draw(outputTextureId, null, null);
    }

    /**
     * Static, so shared by all instances. awaitFrame sleeps this long and then restores 10, so a
     * larger value set elsewhere lasts for one wait only.
     */
    public static int frameDelayMs = 10;

    /**
     * Call on the GL thread before each render. With ignoreWaitFlag true the polling is skipped,
     * and the method only pauses and latches.
     */
    public void awaitFrame(boolean ignoreWaitFlag) {
        if (!ignoreWaitFlag) {
            while (waitingForFrame && !frameAvailable && !cancelled) {
                try {
                    // Polls every 5 ms; an interrupt only ends the current sleep.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
            }
        }
        try {
            // This pause runs on every call, even after a frame has already arrived.
            Thread.sleep(frameDelayMs);
        } catch (InterruptedException ignored) {
        }

        // Clearing before latching means a frame signalled during or after updateTexImage leaves
        // the flag set for the next wait instead of being lost.
        frameAvailable = false;
        if (surfaceTexture != null) {
            // Makes the newest queued image current in the external texture. This must run on the
            // thread that owns the GL context.
            surfaceTexture.updateTexImage();
        }
        frameDelayMs = 10;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Log.d("FBOOutputSurface", "onFrameAvailable: ");
        Log.d("FBOOutputSurface", "new frame available");
        synchronized (frameLock) {
            frameAvailable = true;
            Log.d("FBOOutputSurface", "onFrameAvailable: Thread 1 = " + Thread.currentThread().getId());
            frameLock.notifyAll();
        }

    }
}
