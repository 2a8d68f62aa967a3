package context;

import android.content.Context;

/** Keeps the application context for code that has none at hand. */
public class ContextHolder {
    public static ContextHolder instance;
    public Context appContext;
}
