package toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A Toast holder: makeText builds it, show() shows it. Callers may reach the Toast itself through
 * {@link #toast} to place it.
 */
public class ToastUtils {
    public final Toast toast;

    public ToastUtils(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        return new ToastUtils(Toast.makeText(context, text, duration));
    }

    public static ToastUtils makeText(Context context, int resId, int duration) {
        return new ToastUtils(Toast.makeText(context, resId, duration));
    }

    /** Builds the toast and shows it at once. */
    public static ToastUtils show(Context context, CharSequence text, int duration) {
        ToastUtils toastUtils = makeText(context, text, duration);
        toastUtils.show();
        return toastUtils;
    }

    public static ToastUtils make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtils makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtils showToast(Context context, CharSequence text, int duration) {
        return show(context, text, duration);
    }

    public void show() {
        toast.show();
    }

    public void setView(View view) {
        toast.setView(view);
    }
}
