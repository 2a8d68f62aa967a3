/*
 * Chains GL filters so that each filter's output becomes the next one's input. setSize gives every
 * child the group size and allocates one framebuffer for each filter except the last. draw first
 * runs the tasks queued by runOnDraw. It then renders filter i into frameBuffers[i] and passes
 * that buffer's texture on, while the last filter draws to targetBuffer or to whatever framebuffer
 * is bound. Once init has run, adding, replacing or removing filters waits for the next draw, so
 * child GL setup and teardown happen on the drawing thread.
 */
package filter;

import android.opengl.GLES20;

import java.util.ArrayList;

import app.gl.FrameBuffer;

public class FilterGroup extends GlFilter {
	public ArrayList<GlFilter> filters = new ArrayList<GlFilter>();
	public FrameBuffer targetBuffer;

	public boolean initialized;
    public FrameBuffer[] frameBuffers;

	@Override
	public void draw(int sourceTextureId) {
        try {
            while (taskQueue != null && !taskQueue.isEmpty()) {
                taskQueue.removeFirst().run();
            }

            if (frameBuffers != null && filters != null) {
                final int size = filters.size();
                int previousTexture = sourceTextureId;
                // With three filters, the source goes through filter 0 into frameBuffers[0], that
                // texture goes through filter 1 into frameBuffers[1], and that texture goes
                // through filter 2 to the final target. finishTasks run only when frameBuffers
                // exists.
                for (int i = 0; i < size; ++i) {
                    final GlFilter filter = filters.get(i);
                    final boolean isNotLast = i < size - 1;
                    if (isNotLast) {
                        GLES20.glViewport(0, 0, filter.width, filter.height);
                        frameBuffers[i].bind();
                        GLES20.glClearColor(0f, 0f, 0f, 1f);

                        if (filter instanceof FilterGroup) {
                            final FilterGroup group = (FilterGroup) filter;
                            // A nested group unbinds its own intermediate buffers as it draws, so
                            // it is handed this buffer as its target and rebinds it for its last
                            // filter.
                            group.targetBuffer = frameBuffers[i];
                        }
                        filter.draw(previousTexture);
                        frameBuffers[i].unbind();

                        previousTexture = frameBuffers[i].textureId;
                    } else {
                        if (targetBuffer != null) {
                            targetBuffer.bind();
                        }
                        GLES20.glViewport(0, 0, filter.width, filter.height);
                        filter.draw(previousTexture);
                    }
                }
                while (finishTasks != null && !finishTasks.isEmpty()) {
                    finishTasks.removeFirst().run();
                }
            }

        } catch (NullPointerException ignore) {}
    }
	
	@Override
	public void init() {
        try {
            targetBuffer = null;
            for (GlFilter filter : filters)
                filter.init();

            initialized = true;
        } catch (Exception ignore) {}
	}

	@Override
	public void setSize(int w, int h) {
		width = w;
		height = h;
		final int size = filters.size();
		for (int i = 0; i < size; ++i) {
			filters.get(i).setSize(width, height);
		}
		// The old GL buffers are deleted before a new set is made at the new size; a group with
		// one filter gets an empty array.
		if (frameBuffers != null) {
			releaseBuffers();
			frameBuffers = null;
		}
		
		if (frameBuffers == null) {
			if (size - 1 >= 0) {
                frameBuffers = new FrameBuffer[size - 1];
                for (int i = 0; i < size - 1; ++i) {
                    frameBuffers[i] = new FrameBuffer();
                    frameBuffers[i].setSize(width, height);
                }
            }
		}
	}

	@Override
	public void destroy() {
        try {
            releaseBuffers();
            for (GlFilter filter : filters)
                filter.destroy();
            initialized = false;
        } catch (Exception ignore) {}
	}
	
	public final void releaseBuffers() {
		targetBuffer = null;
		for (FrameBuffer fb : frameBuffers) {
			GLES20.glDeleteTextures(1, new int[] { fb.textureId }, 0);
			GLES20.glDeleteFramebuffers(1, new int[] { fb.frameBufferId }, 0);
		}
	}	
	
	public void addFilter(final GlFilter filter) {
		if (filter == null) {
			return;
		}
		// Before init the filter is just listed, and the group's init sets it up. After init, it
		// is initialized and the buffers are rebuilt inside the next draw.
		if (!initialized) {
			filters.add(filter);
		} else {
			runOnDraw(new Runnable() {
				@Override
				public void run() {
					filter.init();
					filters.add(filter);
					setSize(width, height);
				}
			});
		}
	}
	
	public void insertFilter(final GlFilter filter, final int index) {
		// An index past the end is ignored, and the replacement always waits for the next draw,
		// even before init.
		if (filter == null || index >= filters.size()) {
			return;
		}
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				filter.init();
				ArrayList<GlFilter> fcopy = new ArrayList<GlFilter>();
				final int size = filters.size();
				for (int i = 0; i < size; ++i) {
					GlFilter f = filters.get(i);
					// The filter at index is replaced (and destroyed); the others are kept.
					fcopy.add(i == index ? filter : f);
					if (i == index) f.destroy();
				}
				filters.clear();
				for (GlFilter f : fcopy) {
					filters.add(f);
				}
				setSize(width, height);
			}
		});		
	}
	
	public void removeFilter(final int index) {
        if (!initialized) {
            filters.remove(index);
        } else {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    filters.remove(index).destroy();
                }
            });
        }
	}
}
