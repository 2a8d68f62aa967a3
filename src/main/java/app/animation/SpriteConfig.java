package app.animation;

import app.params.ParamsBase;

/** One sprite of an effect pack: the file it is drawn from, named relative to the pack folder. */
public class SpriteConfig extends ParamsBase {
    public String name;

    public SpriteConfig() {
        super(1);
    }
}
