/*
 * Decodes a SourceWrapper into an ImageResource holding either a bitmap or an animated GIF,
 * returned inside an ImageResourceWrapper. decode borrows a byte buffer from ByteArrayPool and
 * returns it in a finally block, even if decoding throws. decodeStream sniffs the stream header to
 * choose between GIF and bitmap decoding. A non-GIF stream, or a GIF whose decode returns null,
 * goes to the bitmap decoder, and a source with no stream goes straight to it.
 */
package app.resource.image;

import android.graphics.Bitmap;

import bitmap.BitmapResource;
import bitmap.ImageHeaderParser;
import bitmap.RecyclableBufferedInputStream;

import engine.Resource;

import gif.GifDrawable;

import java.io.IOException;
import java.io.InputStream;

import load.ResourceDecoder;

import model.SourceWrapper;

import pool.BitmapPool;

import util.ByteArrayPool;

public class ImageStreamDecoder implements ResourceDecoder {
  public static final PlaceholderWrapper PLACEHOLDER_WRAPPER = new PlaceholderWrapper();
  public static final PlaceholderResource PLACEHOLDER_RESOURCE = new PlaceholderResource();

  public final ResourceDecoder<SourceWrapper, Bitmap> bitmapDecoder;
  public final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
  public final BitmapPool bitmapPool;

  public String cachedKey;

  public ImageStreamDecoder(
      ResourceDecoder<SourceWrapper, Bitmap> bitmapDecoder,
      ResourceDecoder<InputStream, GifDrawable> gifDecoder,
      BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
    this.bitmapDecoder = bitmapDecoder;
    this.gifDecoder = gifDecoder;
  }

  public final ImageResource decodeStream(SourceWrapper source, int width, int height, byte[] buffer)
      throws IOException {
    InputStream is = source.stream;
    ImageResource result = null;
    // Use the InputStream to differentiate GIFs and Bitmaps.
    if (is != null) {
      final RecyclableBufferedInputStream bis;

      bis = new RecyclableBufferedInputStream(is, buffer);
      // Marking before the header parse lets reset rewind to the first byte, so the chosen decoder
      // starts at the beginning. Under the InputStream mark contract, the rewind is only
      // guaranteed if the parser reads no more than 2048 bytes.
      bis.mark(2048);

      ImageHeaderParser.ImageType type = new ImageHeaderParser(bis).getType();
      bis.reset();

      if (type == ImageHeaderParser.ImageType.GIF) {
        result = decodeGif(bis, width, height);
        if (result != null) {
          return result;
        }
      }

      // The bitmap decoder gets the buffered stream rather than the original, because bytes
      // already pulled into bis's buffer can no longer be read from is.
      SourceWrapper bitmapFetcherData = new SourceWrapper(bis, source.fileDescriptor);

      result = decodeBitmap(bitmapFetcherData, width, height);
      return result;
    }

    result = decodeBitmap(source, width, height);
    return result;
  }

  private ImageResource decodeBitmap(SourceWrapper source, int width, int height) throws IOException {
    Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height);
    if (bitmapResource != null) {
      return new ImageResource(bitmapResource, /*gifResource=*/ null);
    }
    return null;
  }

  private ImageResource decodeGif(RecyclableBufferedInputStream bis, int width, int height)
      throws IOException {
    Resource<GifDrawable> gifResource = gifDecoder.decode(bis, width, height);
    if (gifResource == null) {
      return null;
    }

    GifDrawable drawable = gifResource.get();
    // A single-frame GIF is kept as a plain bitmap of its first frame.
    if (drawable.decoder.header.frameCount > 1) {
      return new ImageResource(/*bitmapResource=*/ null, gifResource);
    } else {
      Resource<Bitmap> bitmapResource = new BitmapResource(drawable.state.firstFrame, bitmapPool);
      return new ImageResource(bitmapResource, /*gifResource=*/ null);
    }
  }

  @Override
  public Resource decode(Object source, int width, int height)
      throws IOException {
    ImageResource result = null;
    final byte[] bytes = ByteArrayPool.INSTANCE.getBytes();
    try {
      // A source that is not a SourceWrapper fails here with ClassCastException before any
      // decoding, and the finally block still releases the buffer.
      result = decodeStream((SourceWrapper) source, width, height, bytes);
    } finally {
      ByteArrayPool.INSTANCE.releaseBytes(bytes);
    }
    return result != null ? new ImageResourceWrapper(result) : null;
  }

  @Override
  public String getId() {
    // Built on first use and reused afterwards, with the GIF decoder's id placed first in the
    // concatenation.
    if (cachedKey == null) {
      cachedKey = gifDecoder.getId() + bitmapDecoder.getId();
    }
    return cachedKey;
  }



  public static class PlaceholderWrapper {
  }

  public static class PlaceholderResource {
  }

}
