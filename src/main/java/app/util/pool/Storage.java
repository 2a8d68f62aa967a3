package app.util.pool;

/** String checks the effect pipeline uses. */
public final class Storage {
    private Storage() {
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
