package app.editor2;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

/**
 * The exit button of the music panel: the editor closes the panel and goes back to its menu.
 */
public class MusicExitClickListener implements View.OnClickListener {
    public final AudioManagerFragment owner;

    public MusicExitClickListener(AudioManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getContext() instanceof New_VideoEditActivity) {
            ((New_VideoEditActivity) owner.getContext()).cancelEdit();
        }
    }
}
