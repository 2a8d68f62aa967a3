package app.filter7;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

import app.audio.FboOutputSurface;
import app.filter.BitmapEffect;
import app.filter.BitmapFilter;
import app.filter.FilterChain;
import app.filter.GlFilter;
import app.filter.GlOverlayFilter;
import app.gl.FrameBuffer;

/**
 * The preview's decode-and-render surface: the player decodes into surface (a SurfaceTexture on
 * surfaceHandle); each frame then runs the stages in order (stageC image clips, glBuffers
 * adjustments, mainList whole-video filter, stageA fx, stageB art fx, stageD transitions, stageE
 * overlays) and is drawn to the window by FboOutputSurface.drawImage.
 */
public class FilterPipeline extends FboOutputSurface {
    public Context context;
    public FilterList mainList;
    public FilterList stageA;
    public FilterList stageB;
    public FilterList stageC;
    public FilterList stageD;
    public FilterList stageE;
    public FilterList stageF;
    public FilterChain glBuffers;
    public FrameBuffer glStore;
    public BitmapFilter renderer2;
    public GlOverlayFilter frameSink;
    public BitmapEffect frameSource;
    public FrameBuffer sessionA;
    public FrameBuffer sessionB;
    public FrameBuffer sessionC;
    public int surfaceHandle;
    public Surface surface;
    public final float[] mvpMatrix = new float[16];
    public final float[] transformMatrix = new float[16];
    public boolean hasFilterList;
    public int inputWidth = -1;
    public int inputHeight = -1;
    public float aspectRatio;
    public int frameIndex;

    public FilterPipeline(GlFilter renderer, FilterList mainList) {
        this.renderer = renderer;
        this.mainList = mainList;
        this.hasFilterList = mainList != null;
    }

    /** Creates the pipeline's GL objects and its input surface; needs the current GL context. */
    public void prepare() {
        setupAll();
    }

    /** Sizes every stage to width x height and creates its GL objects. */
    public void setupFramebuffers(int width, int height) {
        for (FilterList stage : new FilterList[]{mainList, stageA, stageB, stageC, stageD, stageE, stageF}) {
            if (stage != null) {
                stage.setWidth(width);
                stage.setHeight(height);
                stage.setupGl();
            }
        }
        if (glBuffers != null) {
            GLES20.glGenFramebuffers(1, glBuffers.framebufferIds, 0);
            GLES20.glGenTextures(2, glBuffers.pingPongTextures, 0);
            glBuffers.viewportWidth = width;
            glBuffers.viewportHeight = height;
            glBuffers.setSize(width, height);
        }
    }
}
