/*
 * Records microphone audio to a WAV file in app-specific storage, plays it back, and on confirm
 * converts it to MP3 with FFmpegKit. It then publishes the MP3 to shared storage and adds it as an
 * audio clip to the editor timeline. The recorder, player and timer fields are shared between the
 * record, play and save paths, and both stop paths use the same cancelTimer helper. onCreateView
 * must store rootView before onActivityCreated looks up and wires the buttons. Confirm stops
 * recording before conversion starts on a worker thread, then returns to the main thread to
 * publish the file and update the timeline.
 */
package app.audiorecord

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.blankj.utilcode.util.PermissionUtils
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Timer
import app.editor2.AudioManagerFragment
import app.music.StoragePathBuilder
import app.media.TimedProgressDialog
import app.media.StorageUtils
import app.media.MediaStoreHelper
import files.FileNameUtils
import files.FileUtils2
import omrecorder.Recorder
import model.VideoClip
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import media.ClipInfo
import media.PlayerController

/**
 * Acts as the completion listener for its own MediaPlayer, so finished playback lands in
 * onCompletion.
 */
class AudioRecordFragment : Fragment(), MediaPlayer.OnCompletionListener {

    /**
     * Marker type with no members; every path that uses host casts it to New_VideoEditActivity, so
     * any other implementation would make that cast throw.
     */
    interface RecordHost
    lateinit var rootView: View
    lateinit var rootLayout: RelativeLayout
    lateinit var recordButton: ImageView
    lateinit var playButton: ImageView
    lateinit var cancelButton: ImageView
    lateinit var confirmButton: ImageView
    lateinit var restartButton: ImageView
    lateinit var statusText: TextView
    var host: RecordHost? = null
    lateinit var wavFile: File
    @JvmField var elapsed = 0
    @JvmField var player: MediaPlayer? = null
    @JvmField var isActive = false
    lateinit var timerText: TextView
    @JvmField var recordedSeconds = 0
    var outputPath: String? = null
    @JvmField var timer: Timer? = null
    @JvmField var tickCount = 0
    @JvmField var wavPath: String? = null
    /**
     * Passed to FileNameUtils.buildFileName along with a prefix and the .mp3 suffix when output
     * names are built.
     */
    var dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
    var mp3Path: String? = null
    @JvmField var recorder: Recorder? = null
    /**
     * These three codes stay 0 until onActivityCreated sets them; playStateActive (2) is kept
     * distinct from the idle value (1).
     */
    @JvmField var recordStateIdle = 0
    @JvmField var playStateIdle = 0
    @JvmField var playStateActive = 0
    /**
     * When this is null, confirm still converts and publishes the file but adds no clip to the
     * timeline.
     */
    var timelineFragment: AudioManagerFragment? = null

    /** The activity the recorder's timer ticks post to. */
    fun getHostActivity() = requireActivity()
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        try {
            // Both working files have fixed names in the app's external files directory, so each
            // new recording overwrites the previous one. Any exception in this block is swallowed,
            // and view wiring continues.
            wavPath = "${requireActivity().getExternalFilesDir(null)!!.absolutePath}${File.separator}record.wav"
            mp3Path = "${requireActivity().getExternalFilesDir(null)!!.absolutePath}${File.separator}record.mp3"

            wavFile = File(wavPath)
            if (!wavFile.exists())
                wavFile.createNewFile()
            val file = File(mp3Path)
            if (!file.exists())
                file.createNewFile()

        } catch (e: Exception) {
        }
        recordStateIdle = 1
        playStateIdle = 1
        playStateActive = 2
        // rootView was inflated in onCreateView, which runs before this callback.
        rootLayout = rootView.findViewById<RelativeLayout>(R.id.new_new_root_view)
        cancelButton = rootView.findViewById(R.id.speed_cancel)
        confirmButton = rootView.findViewById(R.id.speed_confirm)
        statusText = rootView.findViewById(R.id.status)
        timerText = rootView.findViewById(R.id.timer)
        restartButton = rootView.findViewById(R.id.restart)
        recordButton = rootView.findViewById(R.id.record)
        playButton = rootView.findViewById(R.id.play)

        timerText.text = "00:00:00"

        // Swallow touches so they do not reach the views underneath
        rootLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean { return true }
        })

        // Cancel discards the take and returns the host to the audio manager panel. It seeks to 0
        // before pausing only when more than one video is loaded.
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                resetRecorder()
                host?.let {
                    val activity = it as New_VideoEditActivity
                    activity.showPanel(activity.audioManagerFragment)
                    val layout = activity.findCachedViewById(R.id.edit_music) as RelativeLayout
                    layout.visibility = View.VISIBLE
                    if (New_VideoEditActivity.videoBeanList.size > 1) {
                        activity.seekDelayed(0)
                        activity.pausePlayback()
                    } else {
                        activity.pausePlayback()
                    }
                    activity.pendingAction = 19
                }
            }
        })

        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Stopping first ensures the recorder is no longer writing the WAV while ffmpeg
                // reads it.
                stopRecording()
                TimedProgressDialog.showProgress(requireActivity(), Math.round(1000f), "Saving recording, please wait ...")
                // FFmpegKit.execute blocks until the conversion ends, so it runs on a worker
                // thread and the UI work is posted back afterwards.
                Thread(object: Runnable {
                    override fun run() {
                        var converted = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and above, ffmpeg writes only to the app-private
                            // mp3Path, and -y lets it overwrite the previous file. The copy to
                            // shared storage happens later through MediaStoreHelper.
                            val session = FFmpegKit.execute(" -y -i $wavPath -c:a libmp3lame $mp3Path")
                            converted = ReturnCode.isSuccess(session.getReturnCode())
                            if (ReturnCode.isSuccess(session.getReturnCode())) {
                                Log.i("ghost", "Command execution completed successfully.")
                            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                Log.i("ghost", "Command execution cancelled by user.")
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", session.getReturnCode().getValue()))
                            }
                        } else {
                            // Below Android 10, ffmpeg writes straight to a timestamped file under
                            // DCIM, in either the Camera folder or the app's own folder. The
                            // output path is quoted because that folder name contains spaces.
                            if (StorageUtils.useCameraFolder()) {
                                val stringBuilder = StringBuilder()
                                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, stringBuilder)
                                stringBuilder.append(File.separator).append("Camera").append(File.separator).append("RecordedMusic_")
                                outputPath = FileNameUtils.buildFileName(dateFormat, stringBuilder, ".mp3")
                            } else {
                                val stringBuilder = StringBuilder()
                                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, stringBuilder)
                                stringBuilder.append(File.separator).append("Ralvevel - Video editor").append(File.separator).append("RecordedMusic_")
                                outputPath = FileNameUtils.buildFileName(dateFormat, stringBuilder, ".mp3")
                            }
                            val session = FFmpegKit.execute(" -y -i $wavPath -c:a libmp3lame \"$outputPath\"")
                            converted = ReturnCode.isSuccess(session.getReturnCode())
                            if (ReturnCode.isSuccess(session.getReturnCode())) {
                                Log.i("ghost", "Command execution completed successfully.")
                            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                Log.i("ghost", "Command execution cancelled by user.")
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", session.getReturnCode().getValue()))
                            }
                        }

                        // Skipped entirely when the fragment is no longer attached, because
                        // activity is then null.
                        activity?.runOnUiThread(Runnable {
                            TimedProgressDialog.dismissProgress()
                            // On a failed or cancelled conversion, a toast is shown and nothing is
                            // published or added to the timeline.
                            if (!converted) {
                                Toast.makeText(requireActivity(), "Saving recording failed", Toast.LENGTH_SHORT).show()
                                return@Runnable
                            }
                            // FOR ANDROID 10 AND ABOVE
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (StorageUtils.useCameraFolder()) {
                                    // The file name is built again here, on the main thread, and
                                    // the same name is used both for outputPath and for the
                                    // MediaStore copy. getAudioUri later looks the entry up by
                                    // that path.
                                    val mp3FileName = FileNameUtils.buildFileName(dateFormat, StringBuilder("RecordedMusic_"), ".mp3")
                                    val stringBuilder = StringBuilder()
                                    StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_MUSIC, stringBuilder)
                                    stringBuilder.append(File.separator).append("Camera").append(File.separator).append(mp3FileName)
                                    outputPath = stringBuilder.toString()

                                    MediaStoreHelper.copyAudioToGallery(requireActivity(), mp3Path, mp3FileName, "Camera")
                                } else {
                                    val mp3FileName = FileNameUtils.buildFileName(dateFormat, StringBuilder("RecordedMusic_"), ".mp3")
                                    val stringBuilder = StringBuilder()
                                    StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_MUSIC, stringBuilder)
                                    stringBuilder.append(File.separator).append("Ralvevel - Video editor").append(File.separator).append(mp3FileName)
                                    outputPath = stringBuilder.toString()

                                    MediaStoreHelper.copyAudioToGallery(requireActivity(), mp3Path, mp3FileName, "Ralvevel - Video editor")

                                }

                                // The temporary WAV and MP3 are deleted only after
                                // copyAudioToGallery has read mp3Path.
                                FileUtils2.deleteFile(wavPath)
                                FileUtils2.deleteFile(mp3Path)

                                MediaStoreHelper.MediaScanner(requireActivity().applicationContext, outputPath)
                            } else {
                                FileUtils2.deleteFile(wavPath)
                                FileUtils2.deleteFile(mp3Path)

                                MediaStoreHelper.MediaScanner(requireActivity().applicationContext, outputPath)
                            }

                            // Runs 500 ms later on the main thread through the decor view's
                            // handler.
                            requireActivity().window.decorView.postDelayed(object: Runnable {
                                override fun run() {
                                    timelineFragment?.let {
                                        val prePath = outputPath!!

                                        try {
                                            val clipInfo = ClipInfo()
                                            val title = FileUtils2.getFileName(prePath)
                                            val mediaMetadataRetriever = MediaMetadataRetriever()
                                            // The duration comes from METADATA_KEY_DURATION, in
                                            // milliseconds. On Android 10 and above the source is
                                            // the MediaStore Uri resolved from outputPath; below
                                            // that it is the file path. The retriever is released
                                            // even if extraction throws.
                                            val duration = try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                mediaMetadataRetriever.setDataSource(it.requireActivity(),
                                                    MediaStoreHelper.getAudioUri(it.requireActivity(), prePath)
                                                )
                                            } else {
                                                mediaMetadataRetriever.setDataSource(prePath)
                                            }
                                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
                                            } finally {
                                                mediaMetadataRetriever.release()
                                            }
                                            clipInfo.sourceUrl = prePath
                                            clipInfo.title = title

                                            // The clip is anchored at the current playhead. With a
                                            // playhead of 2000 and a 5000 ms recording,
                                            // sourceWidth is 2000, totalEndTime is 7000 and
                                            // endTime is 5000.
                                            clipInfo.sourceWidth = ((it.context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition().toInt()
                                            clipInfo.totalEndTime = ((it.context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition().toInt() + duration
                                            clipInfo.positionMs = duration.toLong()
                                            val sourceWidth = clipInfo.sourceWidth + duration

                                            // The clipped end is capped at the player's total
                                            // duration when playhead plus duration exceeds
                                            // VideoClip.maxDuration. In the example above, 7000 is
                                            // kept unless it is larger than maxDuration.
                                            if (sourceWidth > VideoClip.maxDuration) {
                                                clipInfo.clippedEndTime = ((it.context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).getTotalDuration()
                                            } else {
                                                clipInfo.clippedEndTime = sourceWidth
                                            }
                                            clipInfo.durationMs = duration.toLong()
                                            clipInfo.startTime = 0
                                            clipInfo.endTime = 0 + duration

                                            // Each clip gets its own PlayerController, prepared
                                            // with the published path.
                                            clipInfo.player = PlayerController(it.mContext)
                                            clipInfo.player!!.prepare(it.mContext, prePath)

                                            // The clip is added to the shared static list and
                                            // drawn as a bubble, selected, and given handle
                                            // control. The music buttons are then refreshed.
                                            AudioManagerFragment.audioInfos.add(clipInfo)
                                            it.progressView.addAudioBubble(AudioManagerFragment.audioInfos, clipInfo)
                                            it.selectedAudio = clipInfo
                                            it.progressView.setCertainAudioBubbleHandleInControl(clipInfo)
                                            it.updateMusicButtons()

                                            // LocalBroadcastManager delivers this title update
                                            // only inside the app process.
                                            val intent = Intent("update_multitrack_item")
                                            intent.putExtra("music_title", title)
                                            LocalBroadcastManager.getInstance(it.mContext).sendBroadcast(intent)
                                        } catch (e: Exception) {

                                        }
                                        it.musicCount++
                                    }

                                    // After saving, the same reset and panel return as the cancel
                                    // button run.
                                    resetRecorder()
                                    host?.let {
                                        val activity = it as New_VideoEditActivity
                                        activity.showPanel(activity.audioManagerFragment)
                                        val layout = activity.findCachedViewById(R.id.edit_music) as RelativeLayout
                                        layout.visibility = View.VISIBLE
                                        if (New_VideoEditActivity.videoBeanList.size > 1) {
                                            activity.seekDelayed(0)
                                            activity.pausePlayback()
                                        } else {
                                            activity.pausePlayback()
                                        }
                                        activity.pendingAction = 19
                                    }
                                }

                            }, 500L)

                        })
                    }
                }).start()
            }
        })

        // Restart only clears the current take and timer display; the working files are left in
        // place.
        restartButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                resetRecorder()
            }
        })

        recordButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without RECORD_AUDIO, it requests the microphone permission group with
                // rationale, callback and theme handlers bound to this fragment, and does not
                // start recording on this tap.
                if (!PermissionUtils.isGranted(android.Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.permission(android.Manifest.permission_group.MICROPHONE)
                        .rationale(PlayerPermissionGrant(this@AudioRecordFragment))
                        .callback(PlayerPermissionListener(this@AudioRecordFragment))
                        .theme(PlayerScreenOnCallback(this@AudioRecordFragment))
                        .request()
                } else {
                    try {
                        // Playback is stopped first. TogglePlayerRecordTask then runs 100 ms
                        // later, and any exception from either step is swallowed.
                        stopPlayback()
                        RecordUtils.runDelayed(100, TogglePlayerRecordTask(this@AudioRecordFragment))
                    } catch (e: Exception) {
                    }
                }
            }
        })

        playButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Any active recording is stopped before TogglePlaybackTask is scheduled 100 ms
                // later.
                stopRecording()
                try {
                    RecordUtils.runDelayed(100, TogglePlaybackTask(this@AudioRecordFragment))
                } catch (e: Exception) {
                }
            }
        })
    }
    /**
     * Nulling the recorder makes repeated calls no-ops. If stopRecording throws, the recorder
     * stays set and the timer is not cancelled, because the exception is caught.
     */
    fun stopRecording() {
        try {
            tickCount = 0
            recorder?.let {
                it.stopRecording()
                recorder = null
            }
            cancelTimer()
        } catch (e: Exception) {
        }
    }

    fun stopPlayback() {
        // The play icon is restored even when no player exists.
        playButton?.setImageResource(R.drawable.new_aar_ic_play)
        player?.let {
            try {
                // stop followed by reset returns the MediaPlayer to its idle state so it can take
                // a new data source; it is released only in onDestroy.
                it.stop()
                it.reset()
            } catch (e: Exception) {
            }
        }
        cancelTimer()
    }

    /**
     * cancel stops future ticks, and purge drops cancelled tasks from the queue. Nulling the field
     * means the next record or play needs a new Timer.
     */
    fun cancelTimer() {
        timer?.let {
            it.cancel()
            it.purge()
            timer = null
        }
    }

    /**
     * Stops both recording and playback, then returns the panel to its initial look: only the
     * record button shows, the timer reads 00:00:00 and all counters are zero. If it runs before
     * the views are bound, the lateinit access throws and the catch swallows it.
     */
    fun resetRecorder() {
        try {
            stopRecording()
            stopPlayback()
            statusText.visibility = View.INVISIBLE
            restartButton.visibility = View.INVISIBLE
            playButton.visibility = View.INVISIBLE
            recordButton.setImageResource(R.drawable.new_aar_ic_rec)
            timerText.text = "00:00:00"
            tickCount = 0
            recordedSeconds = 0
            elapsed = 0
        } catch (e: Exception) {
        }
    }

    /**
     * The layout is inflated without attaching it to the container; the stored rootView is what
     * onActivityCreated searches for the controls.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        rootView = layoutInflater.inflate(R.layout.new_fragment_audiorecord_layout, viewGroup, false)
        return rootView
    }

    /**
     * Shows a completion status and rewinds the elapsed counter, so the next play starts counting
     * from zero.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        try {
            stopPlayback()
            statusText.text = "Play completed"
            statusText.visibility = View.VISIBLE
            elapsed = 0
        } catch (e: Exception) {
        }
    }
    /**
     * Every return to the foreground discards any in-progress recording or playback.
     */
    override fun onResume() {
        super.onResume()
        resetRecorder()
    }

    /**
     * This is the only place the player is released. The recorder is stopped first so its file
     * handle is closed before the fragment goes away.
     */
    override fun onDestroy() {
        stopRecording()
        player?.release()
        player = null
        super.onDestroy()
    }

}
