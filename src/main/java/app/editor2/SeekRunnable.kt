/*
 * Nudges the video player forward or back by a fixed step, then refreshes the audio editing
 * screen. Each access starts from the owning task's target, cast to AudioManagerFragment. It goes
 * through that fragment's context, cast to New_VideoEditActivity, to the player control view,
 * which is fetched again for every read and seek. Mode 0 also reloads thumbnails and clears the
 * fragment's isEnabled flag, while any other mode only refreshes the progress view. Any failure,
 * including a failed cast, ends the run silently.
 */
package app.editor2

import android.util.Log
import app.dispatch.DispatchTask
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView

// Steps the player 20 forward, or 20 back when 40 or less remain before the end.
class SeekRunnable(val owner: DispatchTask, val mode: Int) : Runnable {

    override fun run() {
        // Mode 0 passes the current isEnabled value to reloadThumbnails before clearing it, so a
        // repeat mode-0 run passes false unless other code sets the flag again.
        if (mode == 0) {
            try {
                // The remaining time decides the direction: with duration 1000 and position 900,
                // 100 remain, so it seeks to 920; at position 970 only 30 remain, so it seeks back
                // to 950.
                if ((((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalDuration() - (((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition() > 40) {
                    Log.d((this.owner.target as AudioManagerFragment).logTag, "onhiddenChanged 123")
                    (((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).seekToPosition((((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition() + 20)
                } else {
                    (((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).seekToPosition((((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition() - 20)
                }
                (this.owner.target as AudioManagerFragment).reloadThumbnails((this.owner.target as AudioManagerFragment).isEnabled)
                (this.owner.target as AudioManagerFragment).progressView.refresh()
                (this.owner.target as AudioManagerFragment).isEnabled = false
                // Returning here keeps the mode-0 path from falling through to the block below and
                // seeking a second time.
                return
            } catch (ex: Exception) {
                return
            }
        }
        // Any mode other than 0 applies the same step rule but leaves thumbnails and isEnabled
        // untouched.
        try {
            if ((((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalDuration() - (((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition() > 40) {
                Log.d((this.owner.target as AudioManagerFragment).logTag, "onhiddenChanged 123")
                (((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).seekToPosition((((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition() + 20)
            } else {
                (((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).seekToPosition((((this.owner.target as AudioManagerFragment).context as New_VideoEditActivity).findCachedView(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition() - 20)
            }
            (this.owner.target as AudioManagerFragment).progressView.refresh()
        } catch (ex: Exception) {
        }
    }
}
