package app.editor2;

import android.view.View;

/**
 * The Cancel button of the fx panel: tells the host.
 */
public class FxCancelClickListener implements View.OnClickListener {
    public final FxSelectionFragment owner;

    public FxCancelClickListener(FxSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getFxListener() != null) {
            owner.getFxListener().onFxCancel();
        }
    }
}
