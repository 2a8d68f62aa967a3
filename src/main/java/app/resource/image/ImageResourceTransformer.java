/*
 * Applies one bitmap Transformation to an ImageResource, whichever variant it holds. A bitmap is
 * transformed directly, and a GIF goes through a GifDrawableTransformation that the constructor
 * builds from the same transformation and pool. transform returns a new wrapper only when the
 * result differs from the input and otherwise hands back the source unchanged.
 */
package app.resource.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class ImageResourceTransformer implements Transformation<ImageResource> {

  public final Transformation<Bitmap> bitmapTransformation;
  public final Transformation<GifDrawable> gifTransformation;

  public ImageResourceTransformer(BitmapPool bitmapPool, Transformation<Bitmap> bitmapTransformation) {
    this.bitmapTransformation = bitmapTransformation;
    this.gifTransformation = new GifDrawableTransformation(bitmapTransformation,bitmapPool);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Resource<ImageResource> transform(Resource<ImageResource> source, int outWidth, int outHeight) {
    ImageResource srcImageResource = source.get();
    Resource<Bitmap> srcBitmapResource = srcImageResource.bitmapResource;
    Resource<GifDrawable> srcGifResource = srcImageResource.gifResource;

    if (srcBitmapResource != null && bitmapTransformation != null) {
      Resource<Bitmap> transformedBitmapResource = bitmapTransformation.transform(srcBitmapResource, outWidth, outHeight);
      // Comparing with equals lets an untouched bitmap pass back as the same source without
      // allocating a new wrapper.
      if (!srcBitmapResource.equals(transformedBitmapResource)) {
        return new ImageResourceWrapper(new ImageResource(transformedBitmapResource, source.get().gifResource));
      }
      return source;
    } else if (srcGifResource != null && gifTransformation != null) {
      Resource<GifDrawable> transformedGifResource = gifTransformation.transform(srcGifResource, outWidth, outHeight);
      if (!srcGifResource.equals(transformedGifResource)) {
        return new ImageResourceWrapper(
            new ImageResource(source.get().bitmapResource, transformedGifResource));
      }
      return source;
    }
    return source;
  }


  @Override
  public String getId() {
    // The id comes only from the bitmap transformation, which the GIF transformation is also built
    // from.
    return bitmapTransformation.getId();
  }
}
