package common;

/** The file name part of an address ("…/packs/glasses_2.zip" gives "glasses_2"), or null. */
public final class NameResolver {
    private NameResolver() {
    }

    public static String resolve(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
