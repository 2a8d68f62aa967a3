/*
 * Click handler that toggles the soft keyboard for the window that holds the search field.
 */
package app.music;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.common.music.MusicActivity;

public class SearchKeyboardToggleListener implements View.OnClickListener {
    public final MusicActivity activity;

    public SearchKeyboardToggleListener(MusicActivity activity) {
        this.activity = activity;
    }

    /**
     * SHOW_FORCED is passed as the show flag, and 0 as the hide flag sets no hide conditions.
     */
    @Override
    public void onClick(View view) {
        ((InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInputFromWindow(
                        this.activity.searchEdit.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0
                );
    }
}
