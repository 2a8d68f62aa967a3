/*
 * Applies the effect attached to the touched effect tile to the video being edited, but only when
 * run with index 0. It reads the playback position from the player control view and checks it
 * against VideoClip.totalDuration. If playback is not paused, it tells the GL player view that the
 * effect changed and applies the LabelItem option. It then records the effect in artFxFragment at
 * the total timeline position and swaps the tile's small image for its big one.
 */
package app.editor

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView
import events.EventLogger
import sticker.LabelItem
import model.VideoClip

class ActionRunnable(private val mer: New_VideoEditActivity, private val indexs: Int) : Runnable {
    override fun run() {
        val pos: Long
        // Only index 0 has a branch, so any other index makes run() do nothing.
        when (indexs) {
            0 -> {
                if (mer.touchedView != null) {
                    // The tile's tag must hold a LabelItem; a tag of any other type fails this
                    // cast.
                    val option: LabelItem = mer.touchedView!!.tag as LabelItem
                    EventLogger.logParam(mer, "effect_click_fx_para", option.label)
                    mer.currentPlayTime = mer.findViewById<New_CustomPlayerControlView>(
                        R.id.player_control_view).getCurrentPosition()
                    pos = mer.currentPlayTime
                    // Only apply the effect when at least 100 ms remain before the end
                    if (!(pos >= VideoClip.totalDuration || VideoClip.totalDuration - pos < 100)) {
                        // While paused nothing happens and no toast is shown.
                        if (!mer.isPaused) {
                            mer.findViewById<New_GlPlayerView>(R.id.player_view_mp).onEffectChanged()
                            mer.applyOption(option)
                            // The effect is placed at the total current position, not at the
                            // position used for the end check above.
                            mer.artFxFragment.addEffectAt(
                                mer.findViewById<New_CustomPlayerControlView>(
                                    R.id.player_control_view).getTotalCurrentPosition(),
                                option.label)
                            val beautyImageView: ImageView? = mer.touchedView?.findViewById<ImageView>(
                                R.id.iv_beauty_image)
                            beautyImageView?.setVisibility(View.GONE)
                            val bigBeautyImageView: ImageView? =
                                mer.touchedView?.findViewById<ImageView>(
                                    R.id.iv_beauty_image_big)
                            bigBeautyImageView?.setVisibility(View.VISIBLE)
                        }
                    } else {
                        Toast.makeText(mer, "Have reached the end of the abc",
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

}
