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

    static {
        new ArrayList<>();
    }
}
