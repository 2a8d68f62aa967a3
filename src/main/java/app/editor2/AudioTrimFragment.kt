/*
 * Lets the user trim one audio clip and set its volume while the clip plays. When the fragment is
 * shown, onHiddenChanged loads the clip held in audioInfo into the range bar, starts playback and
 * begins the updateProgress loop. That loop reposts itself every 10 ms through handler for as long
 * as progressRunning is true. Half a second after showing, a Visualizer is attached to the
 * player's audio session so that the waveform view receives capture data through VisualizerHub.
 * The confirm button stops the loop, pauses the clip and hands control back to the host's audio
 * manager fragment, and audioInfo must be set before the fragment is shown.
 */
package app.editor2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.media.audiofx.Visualizer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import app.crypto.DensityUtils
import app.crypto.TimeFormatter
import app.sticker.SingleMusicThumbAdapter
import com.base.common.UI.MarqueeTextView
import com.base.common.musiceffect.VisualizerHub
import com.base.common.musiceffect.WaveformView
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_AudioTrimRangeBar
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView
import com.brarivel.quickvideo.ralvevel.view.New_VideoSplitRangeBar
import media.ClipInfo
import sticker.ThumbnailSpacingDecoration

import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Serves as listener for the volume seek bar, the trim range bar and split-bar time changes; its
 * time-change callback does nothing.
 */
class AudioTrimFragment : androidx.fragment.app.Fragment(), SeekBar.OnSeekBarChangeListener, New_AudioTrimRangeBar.TrimRangeListener, New_VideoSplitRangeBar.OnTimeChangeListener {

    private var tag = this::class.java.name

    private val handler = Handler()
    /**
     * Gates the updateProgress loop: each pass reposts itself only while this is true, so setting
     * it false ends the loop after the current pass.
     */
    @JvmField var progressRunning = false

    /**
     * Set only when the attaching context is a New_VideoEditActivity; otherwise it stays
     * uninitialized and the first read in onActivityCreated throws.
     */
    lateinit var editActivity: New_VideoEditActivity

    lateinit var confirmButton: ImageView
    /**
     * Kept across view recreation so that onCreateView inflates the layout only once.
     */
    var rootView: View? = null

    private var autoTrackingRunnableMapList = ArrayList<Any>()
    private var autoMusicTrackingRunnableMapList = ArrayList<Any>()

    companion object {
        // Shared by all instances; filled from the display width in onActivityCreated and read
        // again when the thumbnail is sized in onHiddenChanged.
        var screenWidth = 0

        // For image load works
        private val NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors()
        private val KEEP_ALIVE_TIME = 10L
        private val KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS
        private val sThreadFactory = object : ThreadFactory {
            private val mCount = AtomicInteger(1)

            override fun newThread(r: Runnable): Thread {
                return Thread(r, "ImageLoader#" + mCount.getAndIncrement())
            }
        }
        // Core size is cores + 1 and maximum size is cores * 2 + 1, which gives 5 and 9 on a
        // 4-core device. Because the LinkedBlockingQueue is unbounded, tasks beyond the core
        // threads wait in the queue instead of starting more threads, and threads are named
        // ImageLoader#1, ImageLoader#2 and so on.
        val sThreadPoolExecutor = ThreadPoolExecutor(NUMBER_OF_CORES + 1, NUMBER_OF_CORES * 2 + 1,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, LinkedBlockingQueue<Runnable>(), sThreadFactory)
    }

    @SuppressLint("HandlerLeak")
    private var handlerX = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {

        }
    }

    private val progressUpdater = object : Runnable {
        override fun run() {
            updateProgress()
        }
    }

    /**
     * Moves the range bar's play indicator to the current playback time and loops playback when it
     * passes the trimmed end.
     */
    fun updateProgress() {

        // to update the position of ProgressIndicator
        val info = audioInfo ?: return
        // The player position is treated as relative to startTime. With startTime 2000 and endTime
        // 5000, a position of 3000 gives 5000, which reaches the end and seeks back to 0; the
        // second branch catches a negative position.
        if (info.player.currentPosition + info.startTime >= info.endTime) {
            info.player.seekTo(0)
        } else if (info.player.currentPosition + info.startTime < info.startTime) {
            info.player.seekTo(0)
        }
        Log.d(tag, "updateProgress: getStartTimeInURL = ${info.startTime}")
        Log.d(tag, "updateProgress: getEndTimeInURL = ${info.endTime}")
        Log.d(tag, "updateProgress: getCurrentPosition = ${info.player.currentPosition}")
        val time = info.player.currentPosition


        // Skipped while the user drags a handle so that the poll does not fight the drag;
        // otherwise the selection's left edge and the center handle both move to the pixel for the
        // absolute time.
        trimRangeBar?.let {
            val widthPerTimeUnit = DensityUtils.dpToPx(20)
            var pX = ((info.player.currentPosition + info.startTime) ).toInt()
            if (!it.dragging) {
                it.selectionLeft = it.timeToPixel(pX)
                it.centerX = it.timeToPixel(pX)
                it.requestLayout()
                it.invalidate()
            }
        }

        // Reposting with a 10 ms delay turns this into a polling loop on the main thread;
        // onHiddenChanged and onDestroy remove any pending post.
        if (progressRunning) {
            handler.postDelayed(progressUpdater, 10)

        }

    }

    interface EditHost

    /**
     * The confirm button does nothing while this is null, and when it is set the button casts it
     * to New_VideoEditActivity.
     */
    var editHost: EditHost? = null

    // UI related
    lateinit var trimRangeBar: New_AudioTrimRangeBar
    lateinit var waveformView: WaveformView
    lateinit var trimTimeText: TextView
    lateinit var volumeIcon: ImageView
    lateinit var volumeSeekBar: SeekBar
    lateinit var musicTitleView: MarqueeTextView
    /**
     * The clip being trimmed; onHiddenChanged and the confirm button dereference it with !!, so it
     * must be assigned before the fragment is shown.
     */
    @JvmField var audioInfo: ClipInfo? = null
    @JvmField var trimStartTime: Long = 0
    @JvmField var trimEndTime: Long = 0

    lateinit var thumbAdapter: SingleMusicThumbAdapter

    /**
     * Recreated each time the fragment is shown, and released either in onDestroy or before a new
     * one is made.
     */
    @JvmField var visualizer: Visualizer? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is New_VideoEditActivity) {
            editActivity = context
        }
    }

    /**
     * Returns the cached view on later calls instead of inflating a new one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.new_fragment_trim_audio, container, false)
        return rootView
    }

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)

        // UI related
        trimRangeBar = rootView!!.findViewById<New_AudioTrimRangeBar>(R.id.audio_trim_rangebar)
        trimRangeBar?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        thumbAdapter = SingleMusicThumbAdapter(editActivity, 0)
        trimRangeBar?.adapter = thumbAdapter

        waveformView = rootView!!.findViewById<WaveformView>(R.id.wave_view)
        waveformView.setOffset(1)

        val cancelButton = rootView!!.findViewById<ImageView>(R.id.iv_trim_cancel)
        confirmButton = rootView!!.findViewById<ImageView>(R.id.iv_trim_confirm)
        trimTimeText = rootView!!.findViewById<TextView>(R.id.trim_time)
        musicTitleView = rootView!!.findViewById<MarqueeTextView>(R.id.music_title)
        volumeSeekBar = rootView!!.findViewById<SeekBar>(R.id.audio_volume_seekbar)
        volumeIcon = rootView!!.findViewById<ImageView>(R.id.music_volume_icon)

        volumeSeekBar.setOnSeekBarChangeListener(this)


        val res = context!!.getResources()
        val dm = res.getDisplayMetrics()


        screenWidth = dm.widthPixels

        // The bar is 80 dp narrower than the screen, matching the 40 dp start and end spacing set
        // below; on a 1080 px screen where 80 dp is 240 px, this gives 840 px.
        val rangeWidth = screenWidth - DensityUtils.dpToPx(80)

        // Inflate the parts of the range bar: scroll panel, progress, handles, shadows and split view
        trimRangeBar.let {
            // Each child view is inflated from its own layout and handed to the range bar, which
            // uses them as the scroll panel, center progress handle, left and right handles, the
            // two masks and the selection.
            val scrollPanel = LayoutInflater.from(it.context).inflate(R.layout.new_scroll_panel_layout, it, false)
            it.centerHandleView = LayoutInflater.from(it.context).inflate(R.layout.new_trim_progress_layout, it, false) as RelativeLayout
            it.scrollPanelView = scrollPanel as RelativeLayout
            it.headView = LayoutInflater.from(it.context).inflate(R.layout.new_trim_left_handle_layout, it, false) as RelativeLayout
            it.endView = LayoutInflater.from(it.context).inflate(R.layout.new_trim_right_handle_layout, it, false) as RelativeLayout
            it.leftMaskView = LayoutInflater.from(it.context).inflate(R.layout.new_shadow_view_layout, it, false) as RelativeLayout
            it.rightMaskView = LayoutInflater.from(it.context).inflate(R.layout.new_shadow_view_layout, it, false) as RelativeLayout
            val shadowLayout = LayoutInflater.from(it.context).inflate(R.layout.new_shadow_view_layout, it, false) as RelativeLayout
            it.selectionView = LayoutInflater.from(it.context).inflate(R.layout.new_split_view_layout, it, false) as RelativeLayout
        }


        trimRangeBar.setRangeWidth(rangeWidth)

        rangeConfig = ThumbnailSpacingDecoration().apply {
            startSpacing = DensityUtils.dpToPx(40)
            endSpacing = DensityUtils.dpToPx(40)
        }

        trimRangeBar.addItemDecoration(rangeConfig)


        trimRangeBar.setAudioTrimRangeBarListener(this)

        // Requires a selection of at least 500 ms. With startTime 1000 and endTime 1400 the
        // difference is 400, so only the toast appears and nothing else changes.
        confirmButton.setOnClickListener {
            editHost ?: return@setOnClickListener
            var audioInfo = audioInfo!!

            if ((audioInfo.endTime - audioInfo.startTime.toLong()) < 500) {
                Toast.makeText(editActivity, "Leave at least 0.5s on both sides", Toast.LENGTH_SHORT).show()
            } else {
                progressRunning = false
                audioInfo.player.pause()
                val editActivity = editHost as New_VideoEditActivity
                val fragment = editActivity.audioManagerFragment
                // Inside run, unqualified names such as progressView, updateProgress,
                // selectedAudio and context resolve to the audio manager fragment, not to this
                // one.
                fragment.run {
                    progressView.checkBubblesOverEnd()
                    val progressView = fragment.progressView
                    val currentHandle = progressView.controllingBubbleHandleView
                    // Realigns the controlled bubble handle and the scroll panel to the pixel
                    // positions of its clip's sourceWidth and clippedEndTime, then redraws the
                    // progress view.
                    currentHandle?.run {

                        val oldHandle = currentHandle
                        val oldHandleAudioInfo = oldHandle.audioInfo

                        val oldHandleStartTime = oldHandleAudioInfo.sourceWidth
                        val oldHandleEndTime = oldHandleAudioInfo.clippedEndTime
                        oldHandle.scrollLeft = progressView.timeToPx(oldHandleStartTime)
                        oldHandle.scrollRight = progressView.timeToPx(oldHandleEndTime)
                        progressView.scrollPanelLeft = oldHandle.scrollLeft
                        progressView.scrollPanelRight = oldHandle.scrollRight
                        Log.d(progressView.TAG, "resetCurrentPosition: mScrollPanelLeft = ${progressView.scrollPanelLeft}")
                        Log.d(progressView.TAG, "resetCurrentPosition: mScrollPanelRight = ${progressView.scrollPanelRight}")
                        progressView.requestLayout()
                        progressView.invalidate()

                    }


                    val playerControl = context as New_VideoEditActivity


                    // Syncs the audio manager fragment to the main player's overall position
                    // before the selected audio is seeked to its offset.
                    val audioTime = playerControl.findViewById<New_CustomPlayerControlView>(R.id.player_control_view).totalCurrentPosition
                    updateProgress(audioTime.toInt(), false, false)


                    val audio = selectedAudio
                    audio!!.player.seekTo(audio.offsetMs)

                    // Switching back to the audio manager also shows the music panel, the play
                    // button and the seek bar, and calls setPause(false) on the player view.
                    editActivity.showFragment(editActivity.audioManagerFragment)

                    val editMusic = editActivity.findViewById<RelativeLayout>(R.id.edit_music)
                    editMusic.visibility = View.VISIBLE

                    editActivity.findViewById<New_CustomPlayerControlView>(R.id.player_control_view).showPlayButton()
                    editActivity.findViewById<New_CustomPlayerControlView>(R.id.player_control_view).showSeekBar()

                    val playerView = editActivity.findViewById<New_GlPlayerView>(R.id.player_view_mp)
                    playerView.setPause(false)

                    editActivity.audioManagerFragment?.resetAudio()
                    editActivity.pendingAction = 19

                }
            }
        }


        // volume
        volumeIcon.setOnClickListener {
            // Toggles between mute and full volume. A programmatic progress change reaches
            // onProgressChanged with fromUser false, so this updates only the icon and not the
            // player volume.
            if (volumeSeekBar.progress != 0) {
                volumeSeekBar.progress = 0
            } else {
                volumeSeekBar.progress = 100
            }
        }
    }

    /**
     * Stops the polling loop before freeing thumbnail bitmaps, releasing the visualizer and
     * removing the waveform view from the hub's listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressRunning = false
        handler.removeCallbacks(progressUpdater)

        try {
            thumbAdapter?.recycleBitmaps()


            visualizer?.let {
                it.release()
                visualizer = null
            }
            VisualizerHub.getInstance().listeners.remove(waveformView)

        } catch(e: Exception) {
        }
    }

    private lateinit var rangeConfig: ThumbnailSpacingDecoration

    /**
     * Only user drags change playback: a progress of 75 sets the volume to 0.75. The same fraction
     * is stored in speed, which onHiddenChanged multiplies by 100 to restore the seek bar.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            Log.d(tag, "onProgressChanged: progress * 0.01f = ${progress * 0.01f}")
            audioInfo?.let {
                it.player.player.volume = progress * 0.01f
                it.speed = progress * 0.01f
            }
        }

        // The icon follows every change, including programmatic ones.
        if (progress == 0) {
            volumeIcon.setImageResource(R.drawable.ic_volume_mute)
        } else {
            volumeIcon.setImageResource(R.drawable.ic_volume)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        Log.d(tag, "onHiddenChanged: hidden = $hidden")
        // Hiding stops the loop and drops any pending post, so the hidden clip is no longer polled
        // or seeked.
        if (hidden) {
            progressRunning = false
            handler.removeCallbacks(progressUpdater)
        }
        if (!hidden) {
            Log.d(tag, "onHiddenChanged: entryMode = 0")
            Log.d(tag, "initThumbs:")
            audioInfo?.let {
                // The thumbnail list is rebuilt on each show and holds a single wave image item.
                thumbAdapter.musicItems.clear()

                trimRangeBar.setDuration(it.durationMs)
                trimRangeBar.setTrimStartTime(it.startTime.toLong())
                trimRangeBar.setTrimEndTime(it.endTime.toLong())
                volumeSeekBar.progress = (it.speed * 100).toInt()

                Log.d(tag, "initThumbs: mCurrentAudioInfo.getStartTimeInURL() = ${it.startTime}")
                Log.d(tag, "initThumbs: mCurrentAudioInfo.getEndTimeInURL() = ${it.endTime}")
                trimStartTime = it.startTime.toLong()
                trimEndTime = it.endTime.toLong()


                // Dividing by 1f leaves the width unchanged and one pixel is added, so an 840 px
                // bar gives 841; the width is carried to the adapter in the item's index field.
                val itemWidth = ((screenWidth - DensityUtils.dpToPx(80)) / 1f).toInt() + 1
                Log.d(tag, "initThumbs: itemWidth = $itemWidth")

                val thumbInfo = ClipInfo()
                thumbInfo.thumbnail = BitmapFactory.decodeResource(editActivity.getResources(), R.drawable.new_audio_wave_white)
                thumbInfo.index = itemWidth
                thumbAdapter.musicItems.add(thumbInfo)
                thumbAdapter.notifyDataSetChanged()
            }

            // Playback starts before the first updateProgress call so that the loop positions the
            // indicator from a running player.
            audioInfo!!.player.play()
            progressRunning = true
            updateProgress()
            musicTitleView.text = audioInfo!!.title
            // Shows the selected length over the full duration; for example, endTime 5000 minus
            // startTime 2000 gives 3000 ms shown against durationMs.
            trimTimeText.text = TimeFormatter.formatTime((audioInfo!!.endTime - audioInfo!!.startTime).toLong()) + " / " + TimeFormatter.formatTime(audioInfo!!.durationMs)

            // The visualizer is attached 500 ms after showing, and any earlier one is released
            // first so that only one stays bound to the session.
            activity!!.window.decorView.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        visualizer?.let {
                            it.release()
                            visualizer = null
                        }
                        visualizer = Visualizer(audioInfo!!.player.player.audioSessionId)
                        visualizer!!.apply {
                            // Uses the largest capture size and three quarters of the maximum
                            // capture rate, and requests both waveform and FFT data, all delivered
                            // to the hub's shared capture listener.
                            captureSize = Visualizer.getCaptureSizeRange()[1]
                            setDataCaptureListener(VisualizerHub.getInstance().captureListener, Visualizer.getMaxCaptureRate() * 3 / 4, true, true)
                            scalingMode = Visualizer.SCALING_MODE_NORMALIZED
                            enabled = true
                        }
                        VisualizerHub.getInstance().listeners.add(waveformView)
                    } catch (e: Exception) {
                    }
                }
            }, 500)
        }

    }

    override fun onStart() {
        super.onStart()

    }

    override fun onTimeChanged(time: Int) {
    }

}
