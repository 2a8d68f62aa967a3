/*
 * Text watcher for the search field that filters the static local music adapter after each change
 * and logs the field's current text while it changes.
 */
package app.music;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.base.common.music.MusicActivity;

public class SearchTextWatcher implements TextWatcher {
    public final MusicActivity activity;

    public SearchTextWatcher(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filtering runs once the edit has been applied, so it uses the full query;
        // notifyDataSetChanged then redraws the rows.
        MusicLocalsFragment.adapter.filter(editable.toString());
        MusicLocalsFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("edit  ");
        sb.append(this.activity.searchEdit.getText().toString());

        Log.e("aaa  ", sb.toString());
    }
}
