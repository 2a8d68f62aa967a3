package presenter;

import synorio.demo.ActivityHandle;
import synorio.demo.PlayOnPreparedListener;

/**
 * Starts the preview once the player has read the movie's photos: PlayOnPreparedListener under
 * the name the transition panel uses.
 */
public class PlayerListener extends PlayOnPreparedListener {

    public PlayerListener(DemoPresenter presenter) {
        super((ActivityHandle) presenter);
    }
}
