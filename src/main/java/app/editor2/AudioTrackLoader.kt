/*
 * Takes the EditorState.playbackSpeed value, scaled by 100, and sets it as the host activity's
 * voice volume, the volume icon and the volume seek bar. It then turns each
 * EditorState.filterItems entry into a ClipInfo with its own prepared PlayerController. Each clip
 * is appended to the static AudioManagerFragment.audioInfos, drawn as a bubble on
 * parent.progressView, made the selected audio, and announced through an "update_multitrack_item"
 * local broadcast. Any exception outside the per-item metadata read ends the run silently, and
 * clips already added stay in place.
 */
package app.editor2

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.widget.ImageView
import app.media.MediaStoreHelper
import app.media2.EditorState
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import media.ClipInfo
import media.PlayerController
import model.VideoClip
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class AudioTrackLoader(val parent: AudioManagerFragment) : Runnable {

    override fun run() {
        try {
            // Example: 0.75 gives 75 and 1.0 gives 100; toInt truncates, so 0.005 gives 0 and
            // takes the mute branch.
            val speed = (EditorState.playbackSpeed * 100f).toInt()
            (parent.context as New_VideoEditActivity).setVoiceVolume(speed)
            if (speed == 0) {
                // The null check only guards a layout without the icon view; the view is looked up
                // again for the cast.
                if (parent.findViewCached(R.id.video_volume_icon) != null) {
                    (parent.findViewCached(R.id.video_volume_icon) as ImageView)
                        .setImageResource(R.drawable.ic_volume_mute)
                }
            } else {
                if (parent.findViewCached(R.id.video_volume_icon) != null) {
                    (parent.findViewCached(R.id.video_volume_icon) as ImageView)
                        .setImageResource(R.drawable.ic_volume)
                }
            }
            parent.volumeSeekBar.setProgress(speed)
            if (EditorState.filterItems.size > 0) {
                for (i in 0 until EditorState.filterItems.size) {
                    val clipInfo = ClipInfo()
                    val sourceUrl = EditorState.filterItems[i].path
                    val title = EditorState.filterItems[i].title
                    // A new retriever is made for each item and released in the finally block
                    // below.
                    val metaRetriever = MediaMetadataRetriever()
                    val duration = try {
                    // On Android 10 and later the path is resolved to a content Uri through
                    // MediaStoreHelper; older versions read the path string directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        parent.requireActivity()
                        metaRetriever.setDataSource(parent.requireActivity(), MediaStoreHelper.getAudioUri(parent.requireActivity(), sourceUrl))
                    } else {
                        metaRetriever.setDataSource(sourceUrl)
                    }
                    // This throws when the duration metadata is missing or not a number. That item
                    // is then skipped, and later items are still added.
                    Integer.parseInt(
                        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    )
                    } catch (e: Exception) {
                        // The finally block still runs on this continue, so skipped items also
                        // release their retriever.
                        continue
                    } finally {
                        metaRetriever.release()
                    }
                    clipInfo.sourceUrl = sourceUrl
                    clipInfo.title = title
                    clipInfo.sourceWidth = EditorState.filterItems[i].sourceWidth
                    clipInfo.totalEndTime = EditorState.filterItems[i].totalEndTime
                    // positionMs takes the duration read from the file's metadata, while
                    // durationMs below is copied from the filter item.
                    clipInfo.positionMs = duration.toLong()
                    if (duration + clipInfo.sourceWidth > VideoClip.totalDuration) {
                        clipInfo.clippedEndTime = EditorState.filterItems[i].totalEndTime
                    } else {
                        clipInfo.clippedEndTime = EditorState.filterItems[i].totalEndTime
                    }
                    clipInfo.durationMs = EditorState.filterItems[i].durationMs
                    clipInfo.startTime = EditorState.filterItems[i].startTime.toInt()
                    clipInfo.endTime = EditorState.filterItems[i].endTime.toInt()
                    clipInfo.speed = EditorState.filterItems[i].speed
                    // Each clip owns a separate player, prepared from the same path used for the
                    // metadata read.
                    clipInfo.player = PlayerController(parent.context)
                    clipInfo.player.prepare(parent.context, sourceUrl)
                    AudioManagerFragment.audioInfos.add(clipInfo)
                    // The head position is saved before the bubble is added.
                    parent.progressView.lastHeadPosition = parent.progressView.headPosition
                    parent.progressView.addAudioBubble(AudioManagerFragment.audioInfos, clipInfo)
                    // Each pass overwrites the selection, so after the loop the last clip added is
                    // selected.
                    parent.selectedAudio = clipInfo
                    parent.progressView.setCertainAudioBubbleHandleInControl(clipInfo)
                    parent.updateMusicButtons()
                    parent.musicCount++
                    val musicIntent = Intent("update_multitrack_item")
                    musicIntent.putExtra("music_title", title)
                    // context!! throws once the fragment is detached; the outer catch then stops
                    // the loop, and later items are not added.
                    LocalBroadcastManager.getInstance(parent.context!!).sendBroadcast(musicIntent)
                }
            }
        } catch (e: Exception) {
        }
    }
}
