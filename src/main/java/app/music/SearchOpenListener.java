/*
 * Opens the search bar: it shows the bar's layout, focuses the search field and asks the input
 * method to show the keyboard for that field.
 */
package app.music;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.common.music.MusicActivity;

public class SearchOpenListener implements View.OnClickListener {
    public final MusicActivity activity;

    public SearchOpenListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The layout is made visible before focus is requested, so the field inside it is able to
        // take focus.
        this.activity.editLayout.setVisibility(View.VISIBLE);
        this.activity.searchEdit.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.searchEdit, InputMethodManager.SHOW_FORCED);
    }
}
