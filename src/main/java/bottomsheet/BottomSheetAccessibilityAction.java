package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import m0.d_2;

/*
 * Accessibility action that moves the bottom sheet to the given state.
 */

public class BottomSheetAccessibilityAction implements d_2
{
    public final BottomSheetBehavior behavior;
    public final int targetState;

    public BottomSheetAccessibilityAction(BottomSheetBehavior behavior, int desiredState)
    {
        this.behavior = behavior;
        this.targetState = desiredState;
    }

    @Override
    public boolean a(View child, d_2.a_2 commandArguments)
    {
        this.behavior.A(targetState);
        return true;
    }
}
