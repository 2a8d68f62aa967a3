/*
 * Sprite config adding key frames, size, offsets and frame size.
 */
package app.animation;

public class ImageSource extends SpriteConfig {
    public int[] keyFrames;

    public int width;

    public int height;

    public int offsetX;

    public int offsetY;

    public int frameSize;
}
