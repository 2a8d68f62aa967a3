package app.util;

/**
 * The key a BitmapLoader makes a bitmap for.
 */
public class BitmapSource {
}
