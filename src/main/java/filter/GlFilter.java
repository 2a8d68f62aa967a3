/*
 * Base for the GL filters. It holds the output size, a full-screen quad, and two task queues that
 * a FilterGroup drains in its draw, taskQueue before rendering and finishTasks after.
 */
package filter;

import android.opengl.GLES20;


import java.nio.FloatBuffer;
import java.util.LinkedList;

public abstract class GlFilter {
	public int width, height;
	public QuadDrawer quad = new QuadDrawer(true);
	public final LinkedList<Runnable> taskQueue = new LinkedList<Runnable>();
	public final LinkedList<Runnable> finishTasks = new LinkedList<Runnable>();

    /**
     * The location is looked up by name on each call, and the value goes to whichever program is
     * current, so shaderId's program should be in use.
     */
    public void setFloat(int shaderId, String key, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(shaderId, key), value);
    }

    public void setVec2(int shaderId, String key, float[] value) {
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(shaderId, key), 1, FloatBuffer.wrap(value));
    }

    public void runOnDraw(Runnable runnable) {
        synchronized(taskQueue) {
            taskQueue.addLast(runnable);
        }
    }

	public abstract void init();
	public abstract void draw(int texid);
	public abstract void destroy();
	
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}
	
	public void clear() {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
}
