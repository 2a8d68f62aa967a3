/*
 * Click listener for the remove tile; it ignores its adapter and does nothing.
 */
package app.effect;

import android.view.View;

public class NoneEffectClickListener implements View.OnClickListener {
    public NoneEffectClickListener(OnlineEffectAdapter adapter) {}
    @Override
    public void onClick(View v) {}
}
