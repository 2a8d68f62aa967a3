/*
 * Measures the on-screen keyboard's height with an invisible popup window. The popup is zero
 * pixels wide and full height with a resize input mode, so its window shrinks when the keyboard
 * opens. Each global layout compares the display height with the popup's visible frame and passes
 * the result to keyboardListener. show() must run once the activity's content view is attached,
 * and keyboardListener must be set for values to arrive.
 */
package app.media2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;


import app.filter.LogHelper;

import com.brarivel.quickvideo.ralvevel.R;

public class KeyboardHeightProvider extends PopupWindow {

    public Activity activity;
    public View anchorView;
    public KeyboardHeightListener keyboardListener;
    public View popupView;
    /**
     * Replaced on every layout pass with the popup window's latest visible frame.
     */
    public Rect visibleFrame = new Rect();

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_popupwindow, null, false);
        setContentView(popupView);
        // ADJUST_RESIZE lets the keyboard shrink this window, and INPUT_METHOD_NEEDED keeps the
        // popup working alongside the input method; the height measurement relies on both.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible, and full height makes its visible frame span the
        // screen.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        LogHelper.log(LogHelper.appendLogAndReset(new StringBuilder().append("KeyboardHeightProvider: rect3.top = "), rect.top, "init", "KeyboardHeightProvider: rect3.bottom = "), rect.bottom, "init");

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                KeyboardHeightProvider keyboardHeightProvider = KeyboardHeightProvider.this;
                if (keyboardHeightProvider.popupView != null) {
                    Point point = new Point();
                    keyboardHeightProvider.activity.getWindowManager().getDefaultDisplay().getSize(point);
                    keyboardHeightProvider.visibleFrame = new Rect();
                    new Rect();
                    keyboardHeightProvider.popupView.getWindowVisibleDisplayFrame(keyboardHeightProvider.visibleFrame);
                    Log.d("123", new StringBuilder()
                            .append(LogHelper.appendLogAndReset(LogHelper.appendLogAndReset(LogHelper.appendLogAndReset(new StringBuilder().append("handleOnGlobalLayout: screenSize.y = "), point.y, "123", "handleOnGlobalLayout: screenSize.y = "), point.y, "123", "handleOnGlobalLayout: rect.bottom = "), keyboardHeightProvider.visibleFrame.bottom, "123", "handleOnGlobalLayout: rect.top = ")).append(keyboardHeightProvider.visibleFrame.top).toString());
                    new Handler();
                    // Display height minus the visible bottom, plus the visible top. Example: a
                    // display of 2000 with frame top 80 and bottom 1300 gives 2000 - 1300 + 80 =
                    // 780.
                    int keyboardHeight = (point.y - keyboardHeightProvider.visibleFrame.bottom) + keyboardHeightProvider.visibleFrame.top;
                    Log.d("keyboard", "handleOnGlobalLayout: ");
                    Log.d("keyboard", "handleOnGlobalLayout: keyboardHeight 2= " + keyboardHeight);
                    int orientation = keyboardHeightProvider.activity.getResources().getConfiguration().orientation;
                    // Zero is sent as is; any other height is sent unchanged in both orientations.
                    if (keyboardHeight == 0) {
                        keyboardHeightProvider.notifyKeyboardHeight(0, orientation);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        keyboardHeightProvider.notifyKeyboardHeight(keyboardHeight, orientation);
                    } else {
                        keyboardHeightProvider.notifyKeyboardHeight(keyboardHeight, orientation);
                    }
                }
            }
        });
    }

    /**
     * The value is dropped while no listener is set.
     */
    public final void notifyKeyboardHeight(int height, int orientation) {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardHeightChanged(height, orientation);
        }
    }

    /**
     * Does nothing if the popup is already showing or if the content view has no window token yet,
     * that is, before it is attached. Any exception is swallowed, so a failed show reports no
     * error.
     */
    public void show() {
        try {
            if (!isShowing()) {
                if (anchorView != null) {
                    if (anchorView.getWindowToken() != null) {
                        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
