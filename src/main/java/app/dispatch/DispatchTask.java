package app.dispatch;

import android.content.Intent;

import android.view.View;
import android.widget.LinearLayout;

import app.editor2.AudioManagerFragment;
import app.editor2.BottomDialogFragment;
import app.editor2.FxSelectionFragment;
import app.editor2.MultiTrackEditFragment;
import app.editor2.PlaybackSeekTask;
import app.editor2.PlayerSeekTask;
import app.editor2.RemoveBackgroundFragment;
import app.editor2.SeekAndRefreshTask;
import app.editor2.SeekRunnable;
import app.editor2.StickerRestoreRunnable;
import app.media2.EditorState;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.camera.function.main.ui.CameraApplication;

/**
 * Posted by an editor panel a moment after it is shown. A timeline panel then steps the player by
 * 20 ms so its timeline redraws at the current position (the panel's own step task); the fx panel
 * asks for its saved segments; the filter list taps the filter the draft saved (EditorState.filterIndex). target and owner are the same object, the panel (or the restore
 * task) that posted this.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object owner;

    public DispatchTask(Object target) {
        this.target = target;
        this.owner = target;
    }

    @Override
    public void run() {
        try {
            if (target instanceof MultiTrackEditFragment) {
                MultiTrackEditFragment fragment = (MultiTrackEditFragment) target;
                // Mode 0 rebuilds the thumbnails first, which wants the longer wait.
                fragment.handler.postDelayed(new PlaybackSeekTask(this, fragment.playbackEnabled ? 0 : 1),
                        fragment.playbackEnabled ? 200L : 50L);
            } else if (target instanceof RemoveBackgroundFragment) {
                RemoveBackgroundFragment fragment = (RemoveBackgroundFragment) target;
                fragment.handler.postDelayed(new SeekAndRefreshTask(this, fragment.shouldRefresh ? 0 : 1),
                        fragment.shouldRefresh ? 200L : 50L);
            } else if (target instanceof AudioManagerFragment) {
                new SeekRunnable(this, 0).run();
            } else if (target instanceof FxSelectionFragment) {
                // The fx panel restores the saved fx segments through the editor's receiver.
                FxSelectionFragment fragment = (FxSelectionFragment) target;
                LocalBroadcastManager.getInstance(fragment.getActivity() != null ? fragment.getActivity()
                        : CameraApplication.instance).sendBroadcast(new Intent("restore_fx_filter_status"));
            } else if (target instanceof BottomDialogFragment) {
                View view = ((BottomDialogFragment) target).getView();
                LinearLayout container = view.findViewById(com.brarivel.quickvideo.ralvevel.R.id.ll_container);
                container.getChildAt(EditorState.filterIndex).performClick();
            } else if (target instanceof StickerRestoreRunnable) {
                new PlayerSeekTask((StickerRestoreRunnable) target, 1).run();
            }
        } catch (Exception ignored) {
        }
    }
}
