/*
 * Adapts an ImageResource to Glide's raw Resource interface. get returns the held resource,
 * recycle releases whichever inner resource is set, and getSize reports the bitmap's size when
 * present, otherwise the GIF's.
 */
package app.resource.image;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple wrapper resource container for {@link ImageResource}.
 */
public class ImageResourceWrapper implements Resource {

  public final ImageResource holder;

  public ImageResourceWrapper(ImageResource holder) {
    this.holder = holder;
  }

  @Override
  public void recycle() {
    if (holder.bitmapResource != null) {
      holder.bitmapResource.recycle();
    }
    if (holder.gifResource != null) {
      holder.gifResource.recycle();
    }
  }

  @Override
  public Object get() {
    return holder;
  }

  @Override
  public int getSize() {
    return holder.bitmapResource != null
        ? holder.bitmapResource.getSize() :
        holder.gifResource.getSize();
  }

}
