/*
 * Builds a filter group from a sprite group. Each config's name becomes a file URI under the
 * directory. ImageSource configs add a UriTextureFilter and LoopSource configs a UriLutFilter, as
 * children in list order. Other types are skipped.
 */
package app.animation;

import app.filters.pipeline.FilterGroup;

import java.util.Iterator;

public class SpriteLoader extends FilterGroup {
    public SpriteLoader(String directory, SpriteGroup spriteGroup) {
        Iterator<SpriteConfig> iterator = spriteGroup.items.iterator();

        while (iterator.hasNext()) {
            SpriteConfig spriteConfig = iterator.next();
            String file = "file://" +
                    directory + "/" + spriteConfig.name;
            if (spriteConfig instanceof ImageSource) {
                this.addChild(new UriTextureFilter(file, (ImageSource) spriteConfig));
            } else if (spriteConfig instanceof LoopSource) {
                this.addChild(new UriLutFilter(file, (LoopSource) spriteConfig));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
