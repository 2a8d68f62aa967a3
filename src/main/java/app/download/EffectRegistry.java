package app.download;

import java.util.ArrayList;
import java.util.List;

public class EffectRegistry {
    public static List<EffectMarker> markers;
    public static List<EffectResource> resources;

    public static class EffectResource {
        public String name;
        public int version;
        public String zipPath;
        public String label;

        /**
         * zipPath comes from the name alone: "blur" gives "effects/res/blur.zip". aZipType is not
         * stored.
         */
        public EffectResource(String aName, int aVersion, String aLabel, String aZipType) {
            name = aName;
            zipPath = "effects/res/" + aName + ".zip";
            version = aVersion;
            label = aLabel;
        }
    }

    public static class EffectEntry {
        public String name;
        public String path;

        /**
         * path takes aDir2. Apart from aName, the other arguments are not kept.
         */
        public EffectEntry(String aName, int aVersion, String aDir1, String aDir2, String aPath) {
            name = aName;
            path = aDir2;
        }
    }

    public static class EffectMarker {}

    /**
     * The effects bundled in assets: effects/res/<name>.zip unpacks into the local effect folder
     * <label>, effects/thumbs/<name>.png is its tile. The version is the kind of effect the camera
     * builds from the folder (1 sprites, 3 a switching pack, 5 tone, 6 grain).
     */
    public static List<EffectResource> bundledResources() {
        List<EffectResource> list = new ArrayList<>();
        list.add(new EffectResource("10012_2", 1, "10012_2", "sprite"));
        list.add(new EffectResource("10013_1", 3, "10013_1", "switcher"));
        list.add(new EffectResource("10014_1", 5, "10014_1", "tone"));
        list.add(new EffectResource("10015_1", 6, "10015_1", "grain"));
        return list;
    }

    static {
        resources = bundledResources();
        markers = new ArrayList<>();
    }
}
