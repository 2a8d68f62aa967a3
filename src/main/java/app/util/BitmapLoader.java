/*
 * Contract for producing a Bitmap from a BitmapSource key.
 */
package app.util;

import android.graphics.Bitmap;

public interface BitmapLoader {

	public Bitmap createBitmap(BitmapSource key);
	
}
