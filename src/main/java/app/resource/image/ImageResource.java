package app.resource.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * An image resource that contains either a {@link Bitmap} resource or a {@link GifDrawable} resource.
 *
 * @see ImageStreamDecoder
 * @see ImageResourceWrapper
 */
public class ImageResource {

  // Only one of the two is not null
  public final Resource<Bitmap> bitmapResource;

  public final Resource<GifDrawable> gifResource;

  /**
   * Exactly one of the two resources must be non-null. Passing both or neither throws
   * IllegalArgumentException, so readers may test one field and assume the other is set.
   */
  public ImageResource(Resource<Bitmap> bitmapResource,
                Resource<GifDrawable> gifResource) {
    if (bitmapResource != null && gifResource != null) {
      throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif"
          + " resource, not both");
    }
    if (bitmapResource == null && gifResource == null) {
      throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
    }

    this.bitmapResource = bitmapResource;
    this.gifResource = gifResource;
  }

}
