/*
 * Shows a row of fx choices and a thumbnail strip across the full video, and forwards fx picks to
 * the host activity. onAttach stores the context and casts it to FxTouchListener, so the host must
 * implement that interface. onCreateView inflates the layout. onActivityCreated then wires the
 * indicator bar, its adapter and spacing, one touch-enabled view per effect, and the cancel and
 * confirm buttons. loadThumbnails resets the bar to the whole VideoClip.totalDuration and starts a
 * ThumbnailTask thread, whose results come back through thumbHandler. A press on an effect is
 * bracketed by onFxStart, which records currentFxName and marks the bar, and onFxEnd, which
 * updates progress and clears the press flag.
 */
package app.editor2
import app.settings.ScreenMetrics

import android.content.Context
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crypto.DensityUtils
import app.dispatch.DispatchTask
import app.media2.EditorState
import app.media2.ThumbnailTask
import app.sticker.VideoEffectAdapter
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_FxColorIndicatorBar
import java.io.File
import model.VideoClip
import sticker.LabelItem
import sticker.ThumbnailSpacingDecoration

class FxSelectionFragment : androidx.fragment.app.Fragment(), New_FxColorIndicatorBar.VideoTrimRangeBarListener {

    lateinit var hostContext: Context
    lateinit var rootView: View
    var fxListener: FxTouchListener? = null
    var fxAdapter: VideoEffectAdapter? = null
    var indicatorBar: New_FxColorIndicatorBar? = null
    var itemSpacing: ThumbnailSpacingDecoration? = null
    var TAG: String = FxSelectionFragment::class.java.name

    /**
     * Built with this fragment at construction; ThumbnailTask posts its results to it from the
     * background thread.
     */
    val thumbHandler = MessageHandler(this)

    fun loadThumbnails() {
        Log.d(TAG, "initThumbs:")
        // fxAdapter is created in onActivityCreated, so this requires that step to have run first.
        fxAdapter!!.items.clear()
        indicatorBar?.setDuration(VideoClip.totalDuration)
        indicatorBar?.setTrimStartTime(0L)
        indicatorBar?.setTrimEndTime(VideoClip.totalDuration)
        val rootDir = Environment.getExternalStorageDirectory().absolutePath
        val thumbPrefix = File.separator
        // The 20dp matches the 10dp start and end spacing set on the bar. Example: 1080px at
        // density 3 gives 1080 - 60 = 1020, and thumbHeight is 1020 / 16 = 63.75, truncated to 63.
        val availWidth = ScreenMetrics.screenWidth - DensityUtils.dpToPx(20)
        val thumbHeight = (availWidth / 16f).toInt()
        // Thumbnails are extracted on a background thread and delivered through thumbHandler.
        val task: Thread = ThumbnailTask(
            hostContext, 50, 50, thumbHandler,
            New_VideoEditActivity.videoBeanList, "", 0L, 16, thumbHeight,
        )
        // A new Thread is built on every call. Only exceptions thrown by start are caught here;
        // failures inside the running task do not reach this toast.
        try { task.start() } catch (e: Exception) {
            Toast.makeText(hostContext, "Url is invalid", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The position is narrowed to Int for the bar.
     */
    fun clearSeekFlag(position: Long) { indicatorBar?.updateProgress(position.toInt()); indicatorBar?.isPressingFx = false }
    fun showThumbTime(position: Long, timeLabel: String) { indicatorBar?.onFxBegin(position, timeLabel) }

    /** The fx whose range the bar is drawing now (the host records it when the range ends). */
    @JvmField var currentFxName = "None"
    fun onFxStart(position: Long, name: String) {
        currentFxName = name
        showThumbTime(position, name)
    }
    /**
     * Alias for onFxStart, so both entry points update currentFxName the same way.
     */
    fun applyEffect(position: Long, name: String) = onFxStart(position, name)
    fun onFxEnd(position: Long) = clearSeekFlag(position)

    /**
     * Handle drags are ignored; only onProgressMove is forwarded to the host.
     */
    override fun onLeftHandleMove(newTimeMs: Int) {}
    override fun onRightHandleMove(progressMs: Int) {}
    override fun onProgressMove(effectIndex: Int) {
        fxListener?.onFxChosen(effectIndex)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        indicatorBar = rootView.findViewById(R.id.rv_indicator)
        indicatorBar?.setLayoutManager(LinearLayoutManager(hostContext, RecyclerView.HORIZONTAL, false))
        fxAdapter = VideoEffectAdapter(hostContext, 0)
        indicatorBar?.setAdapter(fxAdapter)
        itemSpacing = ThumbnailSpacingDecoration().apply {
            startSpacing = DensityUtils.dpToPx(10)
            endSpacing = DensityUtils.dpToPx(10)
        }
        indicatorBar?.addItemDecoration(itemSpacing!!)
        // ScreenMetrics.screenWidth is shared state written here; loadThumbnails reads it, and
        // this write runs before the draft-mode load below.
        ScreenMetrics.screenWidth = hostContext.resources.displayMetrics.widthPixels
        val availWidth = ScreenMetrics.screenWidth - DensityUtils.dpToPx(20)
        indicatorBar?.initViews()
        indicatorBar?.setRangeWidth(availWidth)
        indicatorBar?.setVideoTrimRangeBarListener(this)

        // List order fixes each effect's index. That index is stored in count and passed to
        // FxItemTouchListener, and index 0 is "None".
        val effects = listOf(
            LabelItem(R.drawable.new_ic_beauty_no, "None"),
            LabelItem(R.drawable.new_fx_lego, "Lego"),
            LabelItem(R.drawable.new_fx_money, "Money"),
            LabelItem(R.drawable.new_fx_mosaic, "Mosaic"),
            LabelItem(R.drawable.new_fx_pixel, "Pixel"),
            LabelItem(R.drawable.new_fx_snowy, "Snowy"),
            LabelItem(R.drawable.new_fx_snowy2, "Snowy2"),
            LabelItem(R.drawable.new_fx_solarize, "Solarize"),
            LabelItem(R.drawable.new_fx_circles, "Circles"),
            LabelItem(R.drawable.new_fx_badtv1, "BadTv1"),
            LabelItem(R.drawable.new_fx_badtv2, "BadTv2"),
            LabelItem(R.drawable.new_fx_badtv3, "BadTv3"),
            LabelItem(R.drawable.new_fx_hotline, "HotLine"),
            LabelItem(R.drawable.new_fx_plaza, "Plaza"),
            LabelItem(R.drawable.new_fx_colorize, "Colorize"),
            LabelItem(R.drawable.new_fx_spectrum, "Spectrum"),
            LabelItem(R.drawable.new_fx_sobel, "Sobel"),
            LabelItem(R.drawable.new_fx_ascii, "Ascii"),
            LabelItem(R.drawable.new_fx_interference, "Interference"),
            LabelItem(R.drawable.new_fx_soulout, "Soul out"),
            LabelItem(R.drawable.new_fx_lllusion, "Illusion"),
            LabelItem(R.drawable.new_fx_lightning, "Lightning"),
            LabelItem(R.drawable.new_fx_glitch, "Glitch"),
            LabelItem(R.drawable.new_fx_zoom, "Zoom"),
            LabelItem(R.drawable.new_fx_shake, "Shake"),
            LabelItem(R.drawable.new_fx_quarter, "Quarter"),
            LabelItem(R.drawable.new_fx_cga, "CGA"),
            LabelItem(R.drawable.new_fx_sphere, "Sphere"),
            LabelItem(R.drawable.new_e, "Bulge"),
        )

        for ((i, effect) in effects.withIndex()) {
            // Because the inflate call passes a null parent, the item root's layout_ attributes
            // are not applied and the container's defaults are used.
            val itemView: View = LayoutInflater.from(hostContext).inflate(R.layout.new_item_record_beauty, null)
            // The index field holds a drawable resource id, shown in both the small and the large
            // image.
            itemView.findViewById<ImageView>(R.id.iv_beauty_image).setImageResource(effect.index)
            itemView.findViewById<ImageView>(R.id.iv_beauty_image_big).setImageResource(effect.index)
            itemView.findViewById<TextView>(R.id.tv_beauty_text).setText(effect.label)
            itemView.tag = effect
            effect.count = i
            val container = rootView.findViewById<LinearLayout>(R.id.ll_container)
            container.addView(itemView)
            // Each listener gets the item's position, its view and this fragment, so touches can
            // be tied back to the effect list.
            itemView.setOnTouchListener(FxItemTouchListener(i, itemView, this))
        }

        rootView.findViewById<ImageView>(R.id.iv_fx_cancel)
            .setOnClickListener(FxCancelClickListener(this))
        rootView.findViewById<ImageView>(R.id.iv_fx_confirm)
            .setOnClickListener(FxConfirmClickListener(this))

        // Thumbnails are loaded here only when EditorState.isDraft is set. Otherwise they load
        // when onHiddenChanged is called with hidden false.
        if (EditorState.isDraft) {
            loadThumbnails()
            // DispatchTask runs one second after loading starts; if the fragment has no activity,
            // nothing is posted.
            activity?.window?.decorView?.postDelayed(DispatchTask(this), 1000L)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
        // Throws ClassCastException when the host does not implement FxTouchListener.
        fxListener = context as FxTouchListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.new_fragment_fx_layout, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Adapter bitmaps are freed in onDestroy, not onDestroyView, so they survive a view
        // teardown while the fragment instance remains.
        fxAdapter?.clearBitmaps()
    }

    override fun onDestroyView() { super.onDestroyView() }
    /**
     * Each time the fragment is shown again, thumbnails are cleared and rebuilt from the start.
     */
    override fun onHiddenChanged(hidden: Boolean) { if (!hidden) loadThumbnails() }

    interface FxTouchListener {
        fun onFxTouch(view: View, selectedIndex: Int, event: MotionEvent)
        fun onFxChosen(effectIndex: Int)
        fun onFxConfirm()
        fun onFxCancel()
    }
}
