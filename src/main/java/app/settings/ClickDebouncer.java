/*
 * Rejects a repeat click with the same id within 500 ms, using static state shared by all callers.
 */
package app.settings;

public class ClickDebouncer {
    public static int lastClickId = -1;
    public static long lastClickTime;

    public static boolean isRapidRepeat(int clickId) {
        long currentTimeMillis = System.currentTimeMillis();
        // A rejected click does not refresh the time, so clicks at 0, 400 and 800 ms give false,
        // true, false.
        boolean repeated = lastClickId == clickId && lastClickTime > 0 && currentTimeMillis - lastClickTime <= 500;
        if (repeated) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        lastClickId = clickId;
        return false;
    }
}
