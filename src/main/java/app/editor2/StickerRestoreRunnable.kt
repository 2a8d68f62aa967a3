/*
 * Runs one of two deferred steps for a StickerEditFragment, chosen by kind. Kind 0 broadcasts
 * "restore_sticker_view" locally and records the progress view's head position as the last one.
 * Any other kind rewinds the progress view to 0 and schedules a follow-up task on the owner's
 * messageHandler.
 */
package app.editor2

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dispatch.DispatchTask
import com.camera.function.main.ui.CameraApplication

class StickerRestoreRunnable(@JvmField val owner: StickerEditFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                try {
                    LocalBroadcastManager.getInstance(owner.activity as FragmentActivity).sendBroadcast(Intent("restore_sticker_view"))
                    // Recorded only after the broadcast, so if sending throws, this step is
                    // skipped here and done in the catch branch instead; a null activity also
                    // lands there, because the cast throws.
                    owner.progressView.lastHeadPosition = owner.progressView.headPosition
                } catch (e: Exception) {
                    // Without an activity, broadcast through the application context
                    LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(Intent("restore_sticker_view"))
                    owner.progressView.lastHeadPosition = owner.progressView.headPosition
                }
            }
            else -> {
                try {
                    owner.progressView.scrollToPositionPx(0, false, false)
                    owner.progressView.headPosition = 0
                    // needsRedraw wins over flag: it schedules PlayerSeekTask with 0 after 200 ms.
                    // flag alone schedules a DispatchTask after 50 ms, and when neither is set, a
                    // PlayerSeekTask with 1 runs after 50 ms.
                    if (owner.needsRedraw) {
                        owner.messageHandler.postDelayed(PlayerSeekTask(this, 0), 200L)
                    } else if (owner.flag) {
                        owner.messageHandler.postDelayed(DispatchTask(this), 50L)
                    } else {
                        Log.d(owner.TAG, "onhiddenChanged 3")
                        owner.messageHandler.postDelayed(PlayerSeekTask(this, 1), 50L)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
