/*
 * Clear button for the search bar that empties the text, hides the search layout and re-runs the
 * local adapter's filter with the now-empty query, which resets the list.
 */
package app.music;

import android.view.View;

import com.base.common.music.MusicActivity;

public class SearchClearListener implements View.OnClickListener {
    public final MusicActivity activity;

    public SearchClearListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchEdit.setText("");
        this.activity.editLayout.setVisibility(View.GONE);

        MusicLocalsFragment.adapter.filter(this.activity.searchEdit.getText().toString());
    }
}
