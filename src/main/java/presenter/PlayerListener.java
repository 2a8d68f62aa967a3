package presenter;

import synorio.demo.ActivityHandle;
import synorio.demo.ExportCompleteListener;

/**
 * Starts the preview once the player has read the movie's photos: ExportCompleteListener under
 * the name the transition panel uses.
 */
public class PlayerListener extends ExportCompleteListener {

    public PlayerListener(DemoPresenter presenter) {
        super((ActivityHandle) presenter);
    }
}
