/*
 * Parameter set holding an ordered, initially empty list of sprite configs.
 */
package app.animation;

import app.params.ParamsBase;

import java.util.ArrayList;
import java.util.List;

public class SpriteGroup extends ParamsBase {
    public List<SpriteConfig> items = new ArrayList<>();

    public SpriteGroup() {
        super(1);
    }
}
