package app.editor2;

import android.view.View;

/**
 * The Confirm button of the fx panel: tells the host.
 */
public class FxConfirmClickListener implements View.OnClickListener {
    public final FxSelectionFragment owner;

    public FxConfirmClickListener(FxSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getFxListener() != null) {
            owner.getFxListener().onFxConfirm();
        }
    }
}
