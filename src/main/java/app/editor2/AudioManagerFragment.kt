/*
 * Runs the editor's background-music panel. It lays out a strip of video thumbnails scaled at
 * dpToPx(20) per second, hosts the track view where each audio clip is a coloured bubble, and
 * keeps one player per clip in step with the main video position. Music comes from a picker
 * activity started with request code 2001; the result becomes a ClipInfo placed at the current
 * timeline position and added to the companion list audioInfos. The playback, seek, delete and
 * cleanup methods all work over that list. The host must be a New_VideoEditActivity that
 * implements AudioCallbacks, since onAttach and several handlers cast the context, and
 * onActivityCreated must run before the track view, adapter or seek bar are used.
 */
package app.editor2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ads.AdEligibility
import ads.InterstitialAdManager
import ads.RemoteConfig
import analytics.Analytics
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.base.common.music.MusicActivity
import com.brarivel.quickvideo.ralvevel.New_Frag_fragment.New_Frag_AudioManagerLinearLayoutManager
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_AudioManagerProgressView
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import com.google.android.exoplayer2.Player
import app.dispatch.DispatchTask
import android.os.Handler
import android.widget.Toast
import app.media2.EditorState
import app.media2.SynchronizedSaveTask
import media.ClipInfo
import media.PlayerController
import app.media.MediaStoreHelper
import sticker.ThumbnailSpacingDecoration
import app.sticker.MultiTrackThumbAdapter
import app.crypto.DensityUtils.dpToPx
import app.audio.PathAppender
import app.filter.TimeLog
import model.VideoClip
import java.io.File
import java.util.Vector

class AudioManagerFragment : Fragment(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, New_AudioManagerProgressView.ProgressListener {
    var listener: AudioListener? = null
    /**
     * Set in onAttach from the host context; onClick sends record and edit requests through it.
     */
    var callbacks: AudioCallbacks? = null

    /**
     * Assigned in onAttach; reading it before attach throws because it is lateinit.
     */
    lateinit var mContext: Context
    /**
     * Inflated once in onCreateView and handed back on later calls, so the same view tree is
     * reused when the view is recreated.
     */
    private var mainView: View? = null

    /**
     * Track view bound in onActivityCreated; it holds one bubble handle per audio clip, and
     * updateProgress reads its scroll state.
     */
    lateinit var progressView: New_AudioManagerProgressView
    private lateinit var adapter: MultiTrackThumbAdapter
    /**
     * Display width in pixels, read in onActivityCreated; half of it becomes the start and end
     * padding of the thumbnail strip.
     */
    private var screenWidth = 0
    val logTag = AudioManagerFragment::class.java.name
    lateinit var thumbnailSpacing: ThumbnailSpacingDecoration
    lateinit var volumeSeekBar: SeekBar

    /**
     * Read by reloadThumbnails but never assigned in this class, so it must be set from outside
     * before that call.
     */
    lateinit var videoClips: Vector<VideoClip>

    /**
     * Number of tracks added through the picker. onClick refuses another add at 8,
     * onActivityResult raises it only when the list actually grew, and a delete lowers it.
     */
    var musicCount = 0
    private val progressTextList = ArrayList<String>()
    private val progressTimeList = ArrayList<String>()
    private var isReady = false
    /**
     * Handler bound to the thread that creates the fragment; SynchronizedSaveTask receives it, and
     * onHiddenChanged posts DispatchTask on it.
     */
    private val progressListener = Handler()

    /**
     * Id-to-view map filled lazily by findViewCached and emptied in onDestroyView, so views from a
     * destroyed layout are not handed out.
     */
    private var viewCache: HashMap<Int, View>? = null

    var isEnabled = true

    /**
     * The clip the delete and edit actions work on, set to the most recently added track. Once
     * removeAudio sets its selected flag to true, both actions skip it.
     */
    var selectedAudio: ClipInfo? = null

    /** A track was added or deleted (the editor's update_multitrack_item): the buttons follow. */
    fun updateMultitrackItem(hasTrack: Boolean, title: String?) = updateMusicButtons()

    /**
     * Styles the delete and edit buttons as on (white text, normal icons) or off (#666666 text,
     * _off icons). Each view is null-checked because findViewCached returns null while the
     * fragment has no view.
     */
    fun updateMusicButtons() {
        if (audioInfos.size > 0) {
            if (findViewCached(R.id.music_delete_icon) != null) {
                val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                ivMusicDelete.setImageResource(R.drawable.ic_music_delete)
            }
            if (findViewCached(R.id.music_delete_text) != null) {
                val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                tvMusicDelete.setTextColor(Color.parseColor("#ffffff"))
            }
            if (findViewCached(R.id.music_edit_icon) != null) {
                val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                ivMusicEdit.setImageResource(R.drawable.ic_music_edit)
            }
            if (findViewCached(R.id.music_edit_text) != null) {
                val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                tvMusicEdit.setTextColor(Color.parseColor("#ffffff"))
            }
        } else {
            if (findViewCached(R.id.music_delete_icon) != null) {
                val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                ivMusicDelete.setImageResource(R.drawable.ic_music_delete_off)
            }
            if (findViewCached(R.id.music_delete_text) != null) {
                val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                tvMusicDelete.setTextColor(Color.parseColor("#666666"))
            }
            if (findViewCached(R.id.music_edit_icon) != null) {
                val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                ivMusicEdit.setImageResource(R.drawable.ic_music_edit_off)
            }
            if (findViewCached(R.id.music_edit_text) != null) {
                val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                tvMusicEdit.setTextColor(Color.parseColor("#666666"))
            }
        }
        // This block writes all four views again in every case, so it decides the final look. A
        // live selected clip turns the buttons on; a removed clip or no clip turns them off.
        if (selectedAudio != null) {
            if (selectedAudio!!.selected) {
                if (findViewCached(R.id.music_delete_icon) != null) {
                    val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                    ivMusicDelete.setImageResource(R.drawable.ic_music_delete_off)
                }
                if (findViewCached(R.id.music_delete_text) != null) {
                    val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                    tvMusicDelete.setTextColor(Color.parseColor("#666666"))
                }
                if (findViewCached(R.id.music_edit_icon) != null) {
                    val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                    ivMusicEdit.setImageResource(R.drawable.ic_music_edit_off)
                }
                if (findViewCached(R.id.music_edit_text) != null) {
                    val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                    tvMusicEdit.setTextColor(Color.parseColor("#666666"))
                }
            } else {
                if (findViewCached(R.id.music_delete_icon) != null) {
                    val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                    ivMusicDelete.setImageResource(R.drawable.ic_music_delete)
                }
                if (findViewCached(R.id.music_delete_text) != null) {
                    val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                    tvMusicDelete.setTextColor(Color.parseColor("#ffffff"))
                }
                if (findViewCached(R.id.music_edit_icon) != null) {
                    val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                    ivMusicEdit.setImageResource(R.drawable.ic_music_edit)
                }
                if (findViewCached(R.id.music_edit_text) != null) {
                    val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                    tvMusicEdit.setTextColor(Color.parseColor("#ffffff"))
                }
            }
        } else {
            if (findViewCached(R.id.music_delete_icon) != null) {
                val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                ivMusicDelete.setImageResource(R.drawable.ic_music_delete_off)
            }
            if (findViewCached(R.id.music_delete_text) != null) {
                val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                tvMusicDelete.setTextColor(Color.parseColor("#666666"))
            }
            if (findViewCached(R.id.music_edit_icon) != null) {
                val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                ivMusicEdit.setImageResource(R.drawable.ic_music_edit_off)
            }
            if (findViewCached(R.id.music_edit_text) != null) {
                val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                tvMusicEdit.setTextColor(Color.parseColor("#666666"))
            }
        }
    }

    /**
     * Starts or pauses each track as main playback reaches position, in timeline milliseconds. A
     * track at or past its start plays only if the main player wants to play and has not ended; a
     * track before its start is paused. Example: start 5000, clippedEndTime 9000, position 9500
     * passes the start test, which may start it, and then the end test pauses it in the same call.
     */
    fun checkAudioPlayback(position: Int) {
        for (bean in audioInfos) {
            val sourceStartTime = bean.sourceWidth
            val clippedEndTime = bean.clippedEndTime
            if (position >= sourceStartTime) {
                if (!bean.player.player.playWhenReady) {
                    val playerControlView =
                        (context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView
                    if (playerControlView.player.playWhenReady) {
                        val stateControlView =
                            (context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView
                        if (stateControlView.player.playbackState != Player.STATE_ENDED)
                            bean.player.play()
                    }
                }
            } else {
                if (bean.player.player.playWhenReady)
                    bean.player.pause()
            }


            // This check runs independently of the start test, so a track past its clipped end
            // stays paused even if it was just started above.
            if (position >= clippedEndTime) {
                bean.player.pause()
            }
        }
    }

    /**
     * While the track view is dragging or settling, it is not moved from here and the players are
     * only seeked to position. Otherwise the view is moved first; then, with multiTrack false, the
     * players are started or paused to follow playback, and with true they are only seeked. Any
     * exception, for example progressView not yet being initialized, is swallowed.
     */
    fun updateProgress(position: Int, multiTrack: Boolean, isDown: Boolean) {
        try {
            if (progressView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING || progressView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                Log.d(logTag, "updateProgress position1 = $position")
                updateAudioPlayers(position)
            } else {
                Log.d(logTag, "updateProgress position2 = $position")
                progressView.updateProgress(position, multiTrack, isDown)
                if (!multiTrack)
                    checkAudioPlayback(position)
                else
                    updateAudioPlayers(position)
            }
        }catch (e: Exception) {

        }
    }

    /**
     * Turns the delete and edit buttons on or off from the argument alone, without looking at the
     * track list or the selection.
     */
    fun setMusicButtonsEnabled(isComplete: Boolean?) {
        if (isComplete!!) {
            if (findViewCached(R.id.music_delete_icon) != null) {
                val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                ivMusicDelete.setImageResource(R.drawable.ic_music_delete)
            }
            if (findViewCached(R.id.music_delete_text) != null) {
                val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                tvMusicDelete.setTextColor(Color.parseColor("#ffffff"))
            }
            if (findViewCached(R.id.music_edit_icon) != null) {
                val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                ivMusicEdit.setImageResource(R.drawable.ic_music_edit)
            }
            if (findViewCached(R.id.music_edit_text) != null) {
                val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                tvMusicEdit.setTextColor(Color.parseColor("#ffffff"))
            }
        } else {
            if (findViewCached(R.id.music_delete_icon) != null) {
                val ivMusicDelete = findViewCached(R.id.music_delete_icon) as ImageView
                ivMusicDelete.setImageResource(R.drawable.ic_music_delete_off)
            }
            if (findViewCached(R.id.music_delete_text) != null) {
                val tvMusicDelete = findViewCached(R.id.music_delete_text) as TextView
                tvMusicDelete.setTextColor(Color.parseColor("#666666"))
            }
            if (findViewCached(R.id.music_edit_icon) != null) {
                val ivMusicEdit = findViewCached(R.id.music_edit_icon) as ImageView
                ivMusicEdit.setImageResource(R.drawable.ic_music_edit_off)
            }
            if (findViewCached(R.id.music_edit_text) != null) {
                val tvMusicEdit = findViewCached(R.id.music_edit_text) as TextView
                tvMusicEdit.setTextColor(Color.parseColor("#666666"))
            }
        }
    }

    /**
     * Total thumbnail count over New_VideoEditActivity.videoBeanList, one per started 3000 ms of
     * each clip. Example: 7000 ms gives 2 from the division plus 1 for the 1000 ms remainder, so
     * 3; 6000 ms gives exactly 2. Each read of this property recounts the list.
     */
    val thumbnailCount : Int
        get() {
        val thumbnailWidth = dpToPx(20)
        val thumbnailHeight = dpToPx(20)
        var thumbnailCount = 0
        val videoBeanList: Vector<VideoClip> = New_VideoEditActivity.videoBeanList
        for (bean in videoBeanList) {
            val duration: Long = bean.duration
            val analysisFrameToTime: Long = 3000

            // Float division truncated by toInt; the remainder check below rounds up.
            var junzhiCount: Int = (1f * duration / analysisFrameToTime).toInt()
            if (duration % analysisFrameToTime != 0L) {
                junzhiCount++
            }

            thumbnailCount += junzhiCount
        }
        return thumbnailCount
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags forward the volume to the activity. Progress set from code fires this
        // with fromUser false and only changes the icon; the icon toggle forwards its volume itself.
        if (fromUser) {
            (context as New_VideoEditActivity).setVoiceVolume(progress)
        }

        // The icon follows the value whatever set it: 0 shows the mute icon, any other value the
        // normal one.
        if (progress == 0) {
            if (findViewCached(R.id.video_volume_icon) != null) {
                val volumeIcon = findViewCached(R.id.video_volume_icon) as ImageView
                volumeIcon.setImageResource(R.drawable.ic_volume_mute)
            }
        } else {
            if (findViewCached(R.id.video_volume_icon) != null) {
                val volumeIcon = findViewCached(R.id.video_volume_icon) as ImageView
                volumeIcon.setImageResource(R.drawable.ic_volume)
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Pauses every track's player and leaves the list itself unchanged.
     */
    fun stopAllAudio() {
        audioInfos?.let { list ->
                for (bean in list) {
                    bean.player.pause()
                }
            }
    }

    /**
     * Rebuilds the thumbnail strip. It computes one width per thumbnail from videoClips, takes the
     * item count from thumbnailCount, which reads the activity's videoBeanList, starts a
     * SynchronizedSaveTask thread for frame extraction, and finally resizes the track range to the
     * total duration. autoHideTrackBg goes straight to the adapter's border flag.
     */
    fun reloadThumbnails(autoHideTrackBg: Boolean) {
        adapter.showBorder = autoHideTrackBg
        adapter.items.clear()

        // thumbnail widths for every clip, one thumbnail per 3 seconds
        val thumbnailWidth = dpToPx(20)
        val thumbnailWidthList = ArrayList<Int>()
        for (bean in videoClips) {
            val duration: Long = bean.duration
            val analysisFrameToTime = 3000

            val junzhiCount = (1f * duration / analysisFrameToTime).toInt()
            val syncthumbnailCount = if (duration % analysisFrameToTime != 0L) junzhiCount + 1 else junzhiCount

            TimeLog.logTimed("getVideoThumbnailsInfoForEdit: thumbnailsCount = ", syncthumbnailCount, logTag)
            for (i in 0 until syncthumbnailCount) {
                // The scale is dpToPx(20) per second of video. A clip under 3000 ms gets one thumbnail
                // sized to its length, e.g. 1500 ms gives 30 dp.
                if (duration < analysisFrameToTime) {
                    thumbnailWidthList.add(((duration - 0) / 1000f * thumbnailWidth).toInt())
                } else if (i == syncthumbnailCount - 1) {
                    // The last thumbnail of a longer clip covers only what is left. For 7000 ms
                    // with 3 thumbnails, this gives (7000 - 6000) / 1000 × dpToPx(20), one unit,
                    // while the other two get three units each.
                    thumbnailWidthList.add(((duration - analysisFrameToTime * i) / 1000f * thumbnailWidth).toInt())
                } else {
                    thumbnailWidthList.add(3 * thumbnailWidth)
                }
            }
        }
        adapter.widths = thumbnailWidthList

        //setItemCount
        val count = thumbnailCount
        TimeLog.logTimed("setItemCount: itemCount = ", count, adapter.tag)

        adapter.itemCount = count
        // The getter runs again here, so the decoration gets a fresh recount of the activity's
        // list.
        thumbnailSpacing.thumbnailCount = thumbnailCount


        // startToExtractThumbnailsInfo
        val syncthumbnailsPath = StringBuilder()
        // Frames are written under DCIM on primary external storage, in a tempPics folder joined
        // on by PathAppender.
        syncthumbnailsPath.append(Environment.getExternalStorageDirectory().absolutePath).append(File.separator)
            .append("DCIM").append(File.separator).append("Ralvevel - Video editor")
        val tempPath = PathAppender.join(syncthumbnailsPath, File.separator, "tempPics")

        // The extraction runs on its own thread and gets the fragment's handler; if start()
        // throws, only a toast is shown and the strip keeps its widths and count.
        val task: Thread = SynchronizedSaveTask(
            mContext,
            50,
            50,
            progressListener, New_VideoEditActivity.videoBeanList,
            tempPath,
            0L
        )
        try {
            task.start()
        } catch (e: Exception) {
            Toast.makeText(mContext, "Url is invalid", Toast.LENGTH_SHORT).show()
        }
        // This uses the same dpToPx(20)-per-second scale as the thumbnails, so the range matches the
        // summed widths, e.g. 45000 ms gives 900 dp.
        val mRangeWidth = (VideoClip.totalDuration / 1000f * thumbnailWidth).toInt()
        if (progressView != null) {
            progressView.setRangeWidth(mRangeWidth)
            if (progressView != null) {
                progressView.setmDuration(VideoClip.totalDuration)
            }
        }
    }

    /**
     * Builds the panel once the view exists. It binds the seek bar and track view, installs the
     * thumbnail adapter, the panel and handle layouts and the bubble colours, and sizes the range
     * to the total duration. It then pads both ends by half a screen and registers this fragment
     * for clicks, seek bar changes and track view events.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val displayMetrics = mContext.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels

        val audioFragment = AudioTrimFragment()
        volumeSeekBar = mainView!!.findViewById(R.id.video_volume_seekbar)

        // Same scale as reloadThumbnails: a 30000 ms video gives a range of 30 × dpToPx(20)
        // pixels.
        val mRangeWidth = (VideoClip.totalDuration / 1000f * dpToPx(20)).toInt()

        progressView = mainView!!.findViewById(R.id.rv_audio_container)
        progressView.setLayoutManager(
            New_Frag_AudioManagerLinearLayoutManager(
                context,
                0,
                false
            )
        )
        adapter = MultiTrackThumbAdapter(mContext, 0)
        ArrayList<String>()
        LayoutInflater.from(mContext)

        progressView.setAdapter(adapter)
        // Panel insets in pixels: 40 dp on the left and 120 dp on the right. Deleting a track sets
        // both to 0.
        progressView.scrollPanelLeft = dpToPx(40)
        progressView.scrollPanelRight = dpToPx(120)

        // scroll panel, handle layouts and bubble colours of the track view
        if (!EditorState.isDraft) {
            progressView.context.getSharedPreferences("music", 0).edit().clear().apply()
        }
        progressView.scrollPanelView = LayoutInflater.from(progressView.context)
            .inflate(R.layout.new_scroll_panel_layout, progressView, false) as RelativeLayout
        progressView.leftHandleView = LayoutInflater.from(progressView.context)
            .inflate(R.layout.new_audio_manager_handle_left, progressView, false) as RelativeLayout
        progressView.rightHandleView = LayoutInflater.from(progressView.context)
            .inflate(R.layout.new_audio_manager_handle_right, progressView, false) as RelativeLayout
        // Twelve bubble colours. The list is cleared first, so running this setup again does not
        // append duplicates.
        progressView.colorList.clear()
        progressView.colorList.add("#6ba9b6")
        progressView.colorList.add("#8c79d3")
        progressView.colorList.add("#5badea")
        progressView.colorList.add("#d279d3")
        progressView.colorList.add("#ce659b")
        progressView.colorList.add("#d37979")
        progressView.colorList.add("#d29f6e")
        progressView.colorList.add("#e8c86f")
        progressView.colorList.add("#c8d164")
        progressView.colorList.add("#678fcf")
        progressView.colorList.add("#6b7483")
        progressView.colorList.add("#65a8b5")

        progressView.setRangeWidth(mRangeWidth)
        progressView.setmDuration(VideoClip.totalDuration)

        val mThumbnailCount: Int = thumbnailCount
        val halfWidth = screenWidth / 2
        // Removing the earlier decoration first stops a second setup from stacking paddings.
        if (::thumbnailSpacing.isInitialized) progressView.removeItemDecoration(thumbnailSpacing)
        thumbnailSpacing = ThumbnailSpacingDecoration(halfWidth, mThumbnailCount)
        // Both ends get half the screen width of padding, so the strip's first and last items can
        // reach the middle of the screen.
        thumbnailSpacing.startSpacing = screenWidth / 2
        thumbnailSpacing.endSpacing = thumbnailSpacing.startSpacing
        progressView.addItemDecoration(thumbnailSpacing)

        (findViewCached(R.id.video_volume_icon) as ImageView?)!!.setOnClickListener(this)
        (findViewCached(R.id.music_record_layout1) as LinearLayout?)!!.setOnClickListener(this)
        (findViewCached(R.id.music_add_layout1) as LinearLayout?)!!.setOnClickListener(this)
        (findViewCached(R.id.music_delete_layout) as LinearLayout?)!!.setOnClickListener(this)
        (findViewCached(R.id.music_edit_layout) as LinearLayout?)!!.setOnClickListener(this)
        volumeSeekBar.setOnSeekBarChangeListener(this)
        (findViewCached(R.id.iv_music_exit) as ImageView?)!!.setOnClickListener(MusicExitClickListener(this))

        progressView.setProgressRecyclerViewListener(this)

        // For a draft, AudioTrackLoader is posted on the window's decor view with a 1000 ms delay,
        // so it runs on the UI thread after this setup returns.
        if (EditorState.isDraft)
            activity?.window?.decorView?.postDelayed(AudioTrackLoader(this), 1000)
    }


    /**
     * The host must implement AudioCallbacks; if it does not, the cast throws ClassCastException
     * during attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        callbacks = context as AudioCallbacks
    }

    /**
     * Inflated with no parent, so the container's layout params are not applied; later calls
     * return the cached tree.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.new_fragment_audiomanager, null)
        }
        return mainView
    }

    /**
     * Recycles the thumbnail bitmaps, releases every track's player and empties the shared list.
     * audioInfos lives in the companion object, so without this clear a new fragment instance
     * would still see released clips.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (i in 0 until adapter.thumbs.size) {
            if (adapter.thumbs[i] != null && adapter.thumbs[i] != null) {
                adapter.thumbs[i]!!.recycle()
                adapter.thumbs[i] = null
            }
        }
        adapter.thumbs.clear()
        for (ai in audioInfos) ai.player.player.release()
        audioInfos.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (viewCache != null)
            viewCache!!.clear()
    }

    /**
     * Returns null before the fragment has a view or when the id is missing. Misses are not
     * cached, so a later call looks the id up again.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cachedView: View? = viewCache!![id]
        if (cachedView != null) return cachedView
        val root = view ?: return null
        cachedView = root.findViewById(id)
        if (cachedView != null) viewCache!![id] = cachedView
        return cachedView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Pauses the main video before the recorder is opened.
            R.id.music_record_layout1 -> {
                val playerControlView = (context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView
                playerControlView.player.playWhenReady = false
                callbacks?.openRecorder()
            }
            R.id.music_add_layout1 -> {
                val playerControlView = (context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView
                playerControlView.player.playWhenReady = false
                // At most 8 tracks can be added, counted by musicCount.
                if (musicCount < 8) {
                    Analytics.logEvent(mContext, "edit_click_music")
                    try {
                        // Request code 2001 is the one onActivityResult handles.
                        startActivityForResult(Intent(mContext, MusicActivity::class.java), 2001)
                        activity?.overridePendingTransition(R.anim.activity_in, 0)
                        // The interstitial is tried only when eligible and an ad id is set.
                        if (AdEligibility.check(activity) && RemoteConfig.getString(activity, "ad1_interstitial", "").isNotEmpty()) {
                            val interstitialAdManager = InterstitialAdManager.getInstance()
                            val interAd = interstitialAdManager.ad
                            try {
                                // With no ad loaded yet, a load is requested and the handler
                                // returns. The picker has already been started, so only the ad is
                                // skipped.
                                if (interAd == null) {
                                    interstitialAdManager.load(activity)
                                    return
                                }
                                interAd.setFullScreenContentCallback(MusicInterstitialCallback(this, interstitialAdManager))
                                interAd.show(activity)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).apply { show() }.show()
                    }
                } else {
                    Toast.makeText(mContext, "Add 8 sounds at most", Toast.LENGTH_SHORT).apply { show() }.show()
                }
            }
            R.id.music_delete_layout -> {
                // Delete and edit act only when the track view's notifyOnScroll is true and the
                // selected clip has not already been removed.
                if (progressView.notifyOnScroll) {
                    if (selectedAudio != null && !selectedAudio!!.selected) {
                        removeAudio(selectedAudio!!)
                        // After a removal, the title of the last remaining track, or an empty
                        // title, is broadcast as update_multitrack_item, the same action
                        // addAudioFromIntent sends.
                        if (audioInfos.size > 0) {
                            val bean = audioInfos[audioInfos.size - 1]
                            val audioTitle = bean.title
                            val titleIntent = Intent("update_multitrack_item")
                            titleIntent.putExtra("music_title", audioTitle)
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(titleIntent)
                        } else {
                            val titleIntent = Intent("update_multitrack_item")
                            titleIntent.putExtra("music_title", "")
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(titleIntent)
                        }

                        // Both panel insets drop to 0 and the view is laid out and redrawn again.
                        progressView.scrollPanelRight = 0
                        progressView.scrollPanelLeft = 0
                        progressView.requestLayout()
                        progressView.invalidate()
                        musicCount--
                    }
                }
            }
            R.id.music_edit_layout -> {
                if (progressView.notifyOnScroll) {
                    if (selectedAudio != null && !selectedAudio!!.selected) {
                        callbacks!!.editAudio(selectedAudio!!)
                        // After the clip is handed to editAudio, its offset is taken from its
                        // player's current position.
                        selectedAudio!!.offsetMs = selectedAudio!!.player.currentPosition
                    }
                }
            }
            R.id.video_volume_icon -> {
                // Toggles between silent and full volume: any non-zero value becomes 0, and 0
                // becomes 100. The change from code reaches onProgressChanged with fromUser false,
                // so the volume is forwarded below.
                if (volumeSeekBar.progress != 0) {
                    volumeSeekBar.progress = 0
                } else {
                    volumeSeekBar.progress = 100
                }
                (context as New_VideoEditActivity).setVoiceVolume(volumeSeekBar.progress)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, dataIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, dataIntent)
        // Only RESULT_OK with data is handled; a cancelled picker changes nothing.
        if (resultCode != Activity.RESULT_OK || dataIntent == null)
            return

        when (requestCode) {
            2001 -> {
                try {
                    val countBefore = audioInfos.size
                    addAudioFromIntent(dataIntent)

                    // addAudioFromIntent swallows its own errors, so a longer list is the only
                    // sign that a track was added.
                    if (audioInfos.size > countBefore) musicCount++

                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Rewinds every track to 0 and starts it, whatever its start on the timeline.
     */
    fun resetAudio() {
        if (audioInfos != null) {
            for (ai in audioInfos) {
                val backgroundMusic = ai.player
                backgroundMusic.player.seekTo(0L)
                backgroundMusic.player.play()
            }
        }
    }

    /**
     * Example: a track starting at 5000 ms seeks to 3000 when currentPosition is 8000, and to 0
     * when it is 2000. Every track is then played, including those whose start has not been
     * reached.
     */
    fun seekAllAudio(currentPosition: Long){
        if (audioInfos != null) {
            for (ai in audioInfos) {
                val backgroundMusic = ai.player
                // Every track is repositioned to its own offset at the given timeline position, in milliseconds.
                backgroundMusic.player.seekTo((currentPosition - ai.sourceWidth).coerceAtLeast(0L))
                backgroundMusic.player.play()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(logTag, "onhiddenChanged hidden = $hidden")
        // Only showing the fragment posts DispatchTask, 20 ms later on progressListener; hiding it
        // posts nothing.
        if (!hidden)
            progressListener.postDelayed(DispatchTask(this), 20)
    }

    /**
     * Turns a picker result into a track. It reads the path (index 0) and name (index 1) from
     * audio_data_list and gets the duration in ms. It then places the clip at the main player's
     * current timeline position, limits its end to the video length, prepares a player, adds and
     * selects a bubble, and broadcasts the title. Any exception, such as a missing extra or an
     * unreadable file, is swallowed without a message.
     */
    fun addAudioFromIntent(intent: Intent) {
        try {
            val trimInfo = ClipInfo()
            val audioPath = intent.getStringArrayListExtra("audio_data_list")

            val musicPath = audioPath[0]
            val musicName = audioPath[1]

            val retriever = MediaMetadataRetriever()
            val totalTime = try {
            // On Android 10 and later, a path that contains the package name is opened directly
            // and any other path through a MediaStore content URI. Older releases open every path
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (musicPath.contains(activity?.packageName.toString()))
                    retriever.setDataSource(musicPath)
                else {
                    retriever.setDataSource(activity, MediaStoreHelper.getAudioUri(activity, musicPath))
                }
            } else
                retriever.setDataSource(musicPath)

            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration.toInt() //ms
            } finally {
                retriever.release()
            }

            trimInfo.sourceUrl = musicPath
            trimInfo.title = musicName
            // sourceWidth holds the clip's start on the timeline in ms. checkAudioPlayback,
            // seekAllAudio and updateAudioPlayers all measure from it.
            trimInfo.sourceWidth = ((context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition().toInt()
            trimInfo.totalEndTime = ((context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).getTotalCurrentPosition().toInt() + totalTime
            trimInfo.durationMs = totalTime.toLong()
            val clippedEndTime = (trimInfo.sourceWidth) + totalTime
            // Example: for a 20000 ms video with a start of 15000 and 8000 ms of audio, the end
            // 23000 exceeds the video, so clippedEndTime becomes the player view's total duration.
            // A start of 10000 keeps 18000.
            if (clippedEndTime > VideoClip.totalDuration) {
                trimInfo.clippedEndTime = ((context as New_VideoEditActivity).findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).getTotalDuration()
            } else {
                trimInfo.clippedEndTime = clippedEndTime
            }
            trimInfo.durationMs = totalTime.toLong()

            // The trim window starts out covering the whole file, from 0 to its duration.
            trimInfo.startTime = 0
            trimInfo.endTime = (0 + totalTime).toInt()

            trimInfo.player = PlayerController(mContext)
            trimInfo.player.prepare(mContext, musicPath)

            audioInfos.add(trimInfo)
            progressView.addAudioBubble(audioInfos, trimInfo)
            selectedAudio = trimInfo
            progressView.setCertainAudioBubbleHandleInControl(trimInfo)
            updateMusicButtons()
            val titleIntent = Intent("update_multitrack_item")
            titleIntent.putExtra("music_title", musicName)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(titleIntent)
        } catch (e: Exception) {
        }
    }

    /**
     * Actions the host carries out; onAttach casts the host context to this type.
     */
    interface AudioCallbacks {
        fun openRecorder()
        fun editAudio(audioInfo: ClipInfo)
    }

    /**
     * Seeks each track to match position without playing or pausing it. Inside the track's span it
     * seeks to position minus the start, before the span to 0, and after it to the full duration.
     * Example: start 5000, end 12000, position 7000 seeks to 2000.
     */
    fun updateAudioPlayers(position: Int) {
        if (audioInfos != null) {
            for (audioInfo in audioInfos) {
                if (position >= audioInfo.sourceWidth && position <= audioInfo.clippedEndTime) {
                    audioInfo.player.seekTo((position - audioInfo.sourceWidth).toLong())
                } else if (position <= audioInfo.sourceWidth) {
                    audioInfo.player.seekTo(0)
                } else if (position >= audioInfo.clippedEndTime) {
                    audioInfo.player.seekTo(audioInfo.durationMs)
                }
            }
        }
    }

    /**
     * Removes the clip's bubble handle, releases its player, recycles its thumbnail and drops it
     * from audioInfos.
     */
    fun removeAudio(startProgress: ClipInfo) {
        progressView.let {
            for (bubbleHandleView in progressView.bubbleHandleViews) {
                if (bubbleHandleView.audioInfo == startProgress) {
                    Log.d(progressView.TAG, "deleteCurrentBubbleHandleView: ")
                    // The loop breaks right after this removal, so it never keeps iterating a list
                    // it has just changed; only the first matching handle is removed.
                    progressView.bubbleHandleViews.remove(bubbleHandleView)
                    progressView.clearControl()
                    progressView.inLeftHandleRect = false
                    progressView.requestLayout()
                    progressView.invalidate()
                    break
                }
            }
        }
        startProgress.player.player.release()

        val audioThumbnail: Bitmap? = startProgress?.thumbnail
        if (audioThumbnail != null) {
            audioThumbnail.recycle()
        }
        audioInfos.remove(startProgress)
        // From here on, selected marks the clip as removed for updateMusicButtons and the edit
        // action.
        startProgress.selected = true
        updateMusicButtons()
    }

    interface AudioListener

    companion object {
        /**
         * Held in the companion object, so it is shared by all instances and outlives any one
         * fragment until onDestroy empties it.
         */
        var audioInfos = ArrayList<ClipInfo>()
    }
}
