/*
 * Sprite config adding a single loop flag.
 */
package app.animation;

public class LoopSource extends SpriteConfig {
    public boolean loop;
}
