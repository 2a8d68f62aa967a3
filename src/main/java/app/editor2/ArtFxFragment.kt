/*
 * Shows a horizontal strip of art fx choices under a color indicator bar that marks fx ranges on
 * the video timeline. onAttach stores the host context and listener. onActivityCreated builds the
 * bar, its adapter and the item views. initThumbs resets the bar to the whole clip and starts a
 * ThumbnailTask that reports back through touchHandler, where MessageHandler type 5 adds each
 * EffectItem sent with what 0 to adapter. Bar progress moves and the cancel and confirm buttons
 * are forwarded to the host through OnTouchListener.
 */
package app.editor2
import app.settings.ScreenMetrics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import model.VideoClip
import app.crypto.DensityUtils
import app.media2.EditorState
import app.media2.ThumbnailTask
import app.music.BroadcastHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.sticker.VideoEffectAdapter
import com.camera.function.main.ui.CameraApplication
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_FxColorIndicatorBar
import sticker.LabelItem
import sticker.ThumbnailSpacingDecoration
import java.io.File

class ArtFxFragment : Fragment(), New_FxColorIndicatorBar.VideoTrimRangeBarListener {
    lateinit var adapter: VideoEffectAdapter
    private val logTag: String = ArtFxFragment::class.java.name
    var indicatorBar: New_FxColorIndicatorBar? = null
    var itemDecoration: ThumbnailSpacingDecoration? = null
    var rootView: View? = null
    var hostContext: Context? = null
    private val touchHandler = MessageHandler(this)
    var listener: OnTouchListener? = null

    /**
     * Clears the adapter first, so a repeated call such as the one from onHiddenChanged refills
     * the strip instead of appending to it. adapter is lateinit and only set in onActivityCreated,
     * so this must not run before that. The bar is reset to cover 0 to VideoClip.totalDuration.
     */
    fun initThumbs() {
        Log.d(logTag, "initThumbs:")
        adapter.items.clear()

        indicatorBar?.setDuration(VideoClip.totalDuration)
        indicatorBar?.setTrimStartTime(0.toLong())
        indicatorBar?.setTrimEndTime(VideoClip.totalDuration)
        var videoUrl =
            Environment.getExternalStorageDirectory().absolutePath + File.separator

        // The last argument is the bar's usable width divided by 16 and truncated: with
        // screenWidth 1080 and dpToPx(20) = 60, (1080 − 60) / 16f = 63.75, passed as 63.
        val thumbnailThread = ThumbnailTask(
            hostContext,
            50,
            50,
            touchHandler,
            New_VideoEditActivity.videoBeanList,
            "",
            0,
            16,
            ((ScreenMetrics.screenWidth - DensityUtils.dpToPx(20)) / 16f).toInt()
        )
        // Any exception from start is shown as a short toast instead of being propagated, and no
        // thumbnails are added.
        try {
            thumbnailThread.start()
        } catch (e: Exception) {
            Toast.makeText(hostContext, "Url is invalid", Toast.LENGTH_SHORT).show()
        }

}

    /**
     * The range being drawn ends at position, then the bar's lock is cleared.
     */
    fun unlockIndicator(position:Long) {
               indicatorBar?.updateProgress(position.toInt())
               indicatorBar?.isPressingFx = false
    }
    fun showTimeLabel(position:Long,name:String) {
                indicatorBar?.onFxBegin(position, name)
            }
    /** The art fx whose range the bar is drawing now (the host records it when the range ends). */
    @JvmField var currentArtName = "None"
    /**
     * The name is stored before the bar starts the range at position, so currentArtName already
     * matches when onFxBegin runs.
     */
    fun setArtFxClip(position: Long, name: String) {
        currentArtName = name
        showTimeLabel(position, name)
    }
    /**
     * Looks viewId up in the fragment's current view on every call; returns null before
     * onCreateView or after the view is destroyed.
     */
    fun findViewCached(viewId: Int): View? {
        return this.view?.findViewById(viewId)
    }

    /**
     * Handle drags on the bar are ignored here; only progress moves reach the host.
     */
    override fun onLeftHandleMove(leftValue: Int) {

    }

    override fun onRightHandleMove(rightValue: Int) {

    }

    override fun onProgressMove(fxIndex: Int) {
        listener?.onFxSelected(fxIndex);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The bar takes a horizontal LinearLayoutManager, adapter as its item source and 10 dp
        // spacing at both ends.
        indicatorBar = this.view?.findViewById(R.id.rv_indicator)
        indicatorBar?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = VideoEffectAdapter(hostContext, 0);
        indicatorBar?.adapter = adapter
        itemDecoration = ThumbnailSpacingDecoration()
        itemDecoration?.startSpacing = DensityUtils.dpToPx(10)
        itemDecoration?.endSpacing = DensityUtils.dpToPx(10)
        indicatorBar?.addItemDecoration(itemDecoration!!)

        // The shared ScreenMetrics.screenWidth is refreshed here before initThumbs reads it;
        // screenW removes the same 20 dp, e.g. 1080 − 60 = 1020 px when dpToPx(20) is 60.
        ScreenMetrics.screenWidth = resources.displayMetrics.widthPixels
        val screenW: Int = ScreenMetrics.screenWidth - DensityUtils.dpToPx(20)

        indicatorBar?.initViews()
        indicatorBar?.setRangeWidth(screenW);
        indicatorBar?.setVideoTrimRangeBarListener(this)

        val items = listOf(
            LabelItem(R.drawable.new_ic_beauty_no, "None"),
            LabelItem(R.drawable.ic_psychedlic, "Psychedlic"),
            LabelItem(R.drawable.sketch, "Sketch"),
            LabelItem(R.drawable.new_ic_cartoon, "Cartoon"),
            LabelItem(R.drawable.kuwahara, "Kuwahara"),
            LabelItem(R.drawable.emboss, "Emboss"),
            LabelItem(R.drawable.new_colorblind, "Colorblind")
        )
        // i is each item's position, 0 for "None" to 6 for "Colorblind"; it is stored in
        // LabelItem.count and passed to ArtFxItemTouchListener, and the LabelItem itself is kept
        // as the view's tag.
        var i = 0
        for (it in items) {
            val beautyView = LayoutInflater.from(hostContext).inflate(R.layout.new_item_record_beauty, null)
            (beautyView.findViewById<View>(R.id.iv_beauty_image) as ImageView).setImageResource(
                it.index
            )
            (beautyView.findViewById<View>(R.id.iv_beauty_image_big) as ImageView).setImageResource(
                it.index
            )
            (beautyView.findViewById<View>(R.id.tv_beauty_text) as TextView).text = it.label
            beautyView.tag = it
            it.count = i
            (findViewCached(R.id.ll_container) as LinearLayout).addView(beautyView)
            beautyView.setOnTouchListener(
                ArtFxItemTouchListener(
                    i, beautyView, this
                )
            )
            i++
        }

        (findViewCached(R.id.iv_art_cancel) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Cancel restores the bar's color panels before the host is told; the confirm
                // listener below saves them instead.
                indicatorBar?.restoreColorPanels()
                listener?.onArtFxCancel()
            }
        })

        (findViewCached(R.id.iv_art_confirm) as ImageView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                indicatorBar?.saveColorPanels()
                listener?.onArtFxConfirm();
            }
        })

        // The thumbnails are built and the restore broadcast is scheduled only when
        // EditorState.isDraft is set.
        if (EditorState.isDraft) {
            initThumbs()
            // Sends the restore request one second later, falling back to the application context
            activity?.window?.decorView?.postDelayed(object : Runnable {
                override fun run() {
                    // requireActivity throws IllegalStateException when the fragment is no longer
                    // attached after the delay, so the catch sends the same action through the
                    // application's broadcast manager.
                    try {
                        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("restore_art_filter_status"))
                    } catch (e: Exception) {
                        BroadcastHelper.sendBroadcastAction("restore_art_filter_status", LocalBroadcastManager.getInstance(CameraApplication.instance))
                    }
                }
            }, 1000)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
        // The cast throws ClassCastException when the host does not implement OnTouchListener.
        listener = context as OnTouchListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.new_fragment_art_layout, container, false)
        return rootView
    }
    override fun onDestroy() {
        super.onDestroy()
        adapter.clearBitmaps();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each time the fragment is shown again the strip is rebuilt from the current clip duration;
     * hiding it does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            this.initThumbs()
        }
    }
    /**
     * onFxSelected receives the index given by the bar's onProgressMove; onArtFxCancel and
     * onArtFxConfirm follow the two buttons after the color panels are restored or saved.
     */
    interface OnTouchListener {
        fun onArtFxCancel()
        fun onArtFxConfirm()
        fun onArtFxTouch(
            fxIndex: View?,
            effectId: Int,
            event: MotionEvent?
        )
        fun onFxSelected(fxIndex: Int)
    }

}
