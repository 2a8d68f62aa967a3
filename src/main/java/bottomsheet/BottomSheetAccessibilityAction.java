/*
 * Binds a BottomSheetBehavior to one fixed state so an accessibility service can trigger it:
 * perform ignores the view and its arguments, calls setState with the stored value and always
 * reports the action as handled by returning true.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/*
 * Accessibility action that moves the bottom sheet to the given state.
 */

public class BottomSheetAccessibilityAction implements AccessibilityViewCommand
{
    public final BottomSheetBehavior behavior;
    public final int targetState;

    public BottomSheetAccessibilityAction(BottomSheetBehavior behavior, int desiredState)
    {
        this.behavior = behavior;
        this.targetState = desiredState;
    }

    @Override
    public boolean perform(View child, AccessibilityViewCommand.CommandArguments commandArguments)
    {
        this.behavior.setState(targetState);
        return true;
    }
}
