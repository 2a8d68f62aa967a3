/*
 * Turns a filter group key into file locations for its LUT images and its thumbnail images.
 * getGroupLutNames picks the LUT name array from FilterResources. getGroupLutPaths and
 * getGroupThumbPaths put in front of each name, in this order, the storage root, a separator, the
 * group's directory under "filter/" and another separator. Both path builders throw a
 * RuntimeException on an unknown key, but getGroupLutNames returns null instead, so callers that
 * only need names must check for null.
 */
package app.filter6;

import java.io.File;

import app.audio.PathAppender;

public class FilterGroupPaths {
    /**
     * The constant is on the left of each compare, so a null key matches nothing and returns null
     * instead of throwing. The eight keys it knows are the same ones getGroupThumbPaths accepts.
     */
    public static String[] getGroupLutNames(String filterGroupSubclass) {
        String[] filterGroup = null;
        if ("foodie_a".equals(filterGroupSubclass)) {
            return FilterResources.foodieALuts;
        }
        if ("portrait_b".equals(filterGroupSubclass)) {
            return FilterResources.portraitBLuts;
        }
        if ("seaside_a".equals(filterGroupSubclass)) {
            return FilterResources.seasideALuts;
        }
        if ("stilllife_c".equals(filterGroupSubclass)) {
            return FilterResources.stillLifeCLuts;
        }
        if ("architecture_m".equals(filterGroupSubclass)) {
            return FilterResources.architectureMLuts;
        }
        if ("outside_v".equals(filterGroupSubclass)) {
            return FilterResources.outsideVLuts;
        }
        if ("season".equals(filterGroupSubclass)) {
            return FilterResources.seasonLuts;
        }
        if ("portrait_m".equals(filterGroupSubclass)) {
            filterGroup = FilterResources.portraitMLuts;
        }
        return filterGroup;
    }

    public static String[] getGroupLutPaths(String sdcardPath,String filterGroupSubclass) {
        String[] groupLutNames = getGroupLutNames(filterGroupSubclass);
        // An unknown key ends here as a RuntimeException, never as an empty array.
        if (groupLutNames == null) {
            throw new RuntimeException("filterGroup = null");
        }
        String subDirectory = PathAppender.join("filter/", filterGroupSubclass);
        int length = groupLutNames.length;
        String[] paths = new String[length];
        for (int i = 0; i < length; i++) {
            // Each entry gets a new builder so the paths stay separate; reusing one builder would
            // chain every earlier name into the later paths.
            StringBuilder pathBuilder = new StringBuilder(sdcardPath);
            String separator = File.separator;
            PathAppender.join(pathBuilder, separator, subDirectory, separator);
            // Example: key seaside_a gives two paths, the last ending in
            // filter_lut_seaside_a1.png, in the same order as FilterResources.seasideALuts.
            paths[i] = pathBuilder.append(groupLutNames[i]).toString();
        }
        return paths;
    }

    /**
     * Works like getGroupLutPaths but reads the Thumbs arrays. Each key's thumb array has the same
     * length and order as its LUT array, so index i here is the thumbnail that matches LUT path i.
     */
    public static String[] getGroupThumbPaths(String sdcardPath,String groupName) {
        String[] groupThumbNames = null;
        if ("foodie_a".equals(groupName)) {
            groupThumbNames = FilterResources.foodieAThumbs;
        } else if ("portrait_b".equals(groupName)) {
            groupThumbNames = FilterResources.portraitBThumbs;
        } else if ("seaside_a".equals(groupName)) {
            groupThumbNames = FilterResources.seasideAThumbs;
        } else if ("stilllife_c".equals(groupName)) {
            groupThumbNames = FilterResources.stillLifeCThumbs;
        } else if ("architecture_m".equals(groupName)) {
            groupThumbNames = FilterResources.architectureMThumbs;
        } else if ("outside_v".equals(groupName)) {
            groupThumbNames = FilterResources.outsideVThumbs;
        } else if ("season".equals(groupName)) {
            groupThumbNames = FilterResources.seasonThumbs;
        } else if ("portrait_m".equals(groupName)) {
            groupThumbNames = FilterResources.portraitMThumbs;
        }
        if (groupThumbNames == null) {
            throw new RuntimeException("filterGroupThumb = null");
        }
        String thumbDirectory = PathAppender.join("filter/", groupName);
        int length = groupThumbNames.length;
        String[] paths = new String[length];
        for (int i = 0; i < length; i++) {
            StringBuilder pathBuilder = new StringBuilder(sdcardPath);
            String separator = File.separator;
            PathAppender.join(pathBuilder, separator, thumbDirectory, separator);
            paths[i] = pathBuilder.append(groupThumbNames[i]).toString();
        }
        return paths;
    }
}
