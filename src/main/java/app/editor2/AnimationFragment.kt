/*
 * Adds animated stickers to the host video editor from a tabbed picker. onAttach keeps the context
 * and casts it to OnAnimationClipSelectionChangeListener. onCreateView inflates rootView, and
 * onActivityCreated fills the pager with two AnimationPagerFragment pages and one
 * NetAnimationFragment page, wires the confirm and cancel buttons and sets the tab icons. When a
 * pick arrives, addAnimationOverlay builds a BubbleView with a Lottie composition, timed from the
 * player's current position, and registers it with the activity's sticker list, progress view and
 * timeline before selecting it. setMode and onActivityCreated dereference rootView with !!, so
 * onCreateView must run before either of them.
 */
package app.editor2

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.editor.BubbleSelectionHandler
import app.sticker.TabPagerAdapter
import app.util.BubbleView
import model.VideoClip
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import com.brarivel.quickvideo.ralvevel.view.New_SlidingTabLayout
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Objects

class AnimationFragment : Fragment() {
    private var rootView: View? = null
    private var context: Context? = null
    @JvmField var clipListener: OnAnimationClipSelectionChangeListener? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private val fragments = ArrayList<Fragment>()
    /**
     * Only "PICK_STICKER" and "TRIM_STICKER" are ever stored here, because setMode ignores any
     * other name.
     */
    private var mode = "PICK_STICKER"
    private val separator = File.separator
    /**
     * onActivityCreated indexes this array by tab position, so with three pages only the first
     * three icons are read.
     */
    private val tabIcons = arrayOf(R.drawable.new_ic_anim_inout_tab, R.drawable.new_ic_anim_trans_tab, R.drawable.new_ic_anim_alphabet_tab, R.drawable.new_dyn1_tab, R.drawable.new_dyn4_tab, R.drawable.new_dyn2_tab, R.drawable.new_dyn3_tab, R.drawable.new_static3_tab, R.drawable.new_static4_tab)
    private var bitmaps: MutableList<Bitmap> = java.util.ArrayList()

    interface OnAnimationClipSelectionChangeListener {
        fun onSelectionChanged(isSelected: Boolean)
        fun onClipsCleared()
        fun pickSticker()
    }

    /**
     * Switching to TRIM_STICKER also swaps the confirm button image, which needs rootView from
     * onCreateView. A null or unknown name leaves the mode unchanged.
     */
    fun setMode(modeName: String?) {
        if (modeName == "PICK_STICKER") {
            mode = "PICK_STICKER"
        } else if (modeName == "TRIM_STICKER") {
            mode = "TRIM_STICKER"
            rootView!!.findViewById<ImageView?>(R.id.iv_animation_confirm).setImageResource(R.drawable.new_confirm)
        }
        mode = mode
    }

    /**
     * Does nothing unless the fragment is attached to a New_VideoEditActivity. When isAssetPath is
     * true, assetName is read as a file path; otherwise it is loaded from the app's bundled
     * assets.
     */
    fun addAnimationOverlay(assetName: String, isAssetPath: Boolean, thumbnailBitmap: Bitmap) {
        context?.let {
            if (it is New_VideoEditActivity) {
                val activity = it
                val newSticker = BubbleView(activity)
                newSticker.setScaleType(ImageView.ScaleType.CENTER_CROP)
                if (isAssetPath) {
                    var compResult: LottieResult<LottieComposition>? = null
                    try {
                        // If the file cannot be opened, compResult stays null and no sticker is
                        // added.
                        compResult = LottieCompositionFactory.fromJsonInputStreamSync(FileInputStream(File(assetName)), null)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // If the file load fails, compResult or its value stays null, and return@let
                    // leaves before the sticker reaches the view tree or any list.
                    newSticker.setComposition((compResult?.value ?: return@let))
                } else {
                    // An asset that yields no composition throws NullPointerException here, also
                    // before anything is added.
                    newSticker.setComposition(
                        (LottieCompositionFactory.fromAssetSync(
                            (context as New_VideoEditActivity),
                            assetName
                        ).value ?: throw NullPointerException())
                    )
                }
                (context as New_VideoEditActivity).stickerView.addView(newSticker)
                newSticker.setThumbBitmap(thumbnailBitmap)
                newSticker.setAnimationAssetPath(assetName)
                // The two source flags are complementary: a file-based sticker is never marked as
                // from the network, and an asset-based one always is.
                newSticker.setFromFile(isAssetPath)
                newSticker.setFromNet(!isAssetPath)
                newSticker.setAnimation(true)
                newSticker.setOperationListener(BubbleSelectionHandler(context as New_VideoEditActivity))
                newSticker.setStartTime((context as New_VideoEditActivity).findViewById<New_CustomPlayerControlView>(R.id.player_control_view).currentPosition.toLong())
                // The sticker plays one round from the current position, capped at the maximum duration
                val newEndTime =
                    (context as New_VideoEditActivity).findViewById<New_CustomPlayerControlView>(R.id.player_control_view).currentPosition + newSticker.getOneRoundDuration()
                // Worked example: at position 5000 with a 3000 round and a total duration of 6000,
                // the raw end is 8000, which is capped to 6000. With a total of 10000, the end
                // stays 8000.
                newSticker.setEndTime(if (newEndTime > VideoClip.totalDuration) VideoClip.totalDuration else newEndTime.toLong())
                newSticker.setTimeStamp(System.currentTimeMillis())
                (context as New_VideoEditActivity).stickerList?.add(newSticker)
                (context as New_VideoEditActivity).stickerViews.add(newSticker)
                (context as New_VideoEditActivity).editFragment.progressView.addBubble(
                    (context as New_VideoEditActivity).stickerList
                        ?: throw NullPointerException(), newSticker
                )
                (context as New_VideoEditActivity).timelineController.addBubbleItem(
                    (context as New_VideoEditActivity).stickerList
                        ?: throw NullPointerException(), newSticker
                )
                (context as New_VideoEditActivity).editFragment.progressView.setCertainBubbleHandleInControl(newSticker)
                (context as New_VideoEditActivity).timelineController.timelineView.setCertainBubbleHandleInControl(newSticker)
                (context as New_VideoEditActivity).selectItem(newSticker)
                (context as New_VideoEditActivity).editFragment.selectedBubble = newSticker
                if ((context as New_VideoEditActivity).stickerList != null) {
                    (context as New_VideoEditActivity).editFragment.updateEditButtons()
                    (context as New_VideoEditActivity).editFragment.updateDeleteButtons()
                }
                (context as New_VideoEditActivity).animatedStickerCount++
            }
        }
    }

    /**
     * Takes the same arguments and behaves the same, as a second name for addAnimationOverlay.
     */
    fun addAnimationSticker(assetName: String, isAssetPath: Boolean, thumbnailBitmap: Bitmap) = addAnimationOverlay(assetName, isAssetPath, thumbnailBitmap)

    /** Closing the picker after a pick reports the selection done, as its confirm button does. */
    fun setOpened(opened: Boolean) {
        if (!opened) clipListener?.onSelectionChanged(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first keeps the page list from growing if the activity is created again for the
        // same fragment instance.
        fragments.clear()
        var i = 0
        while (i < 2) {
            // Pages 0 and 1 get their position as the constructor argument and a listener wrapping
            // this fragment; the network page below takes position 2.
            val pagerFragment = AnimationPagerFragment(i)
            pagerFragment.listener = WrappedListener(this)
            fragments.add(pagerFragment)
            i++
        }
        val netPagerFragment = NetAnimationFragment(2)
        netPagerFragment.host = NetAnimationHost(this)
        fragments.add(netPagerFragment)
        // Confirm goes to HostClickListener and cancel goes to PickStickerListener, and both
        // listeners hold this fragment.
        rootView!!.findViewById<ImageView?>(R.id.iv_animation_confirm).setOnClickListener(HostClickListener(this))
        rootView!!.findViewById<ImageView?>(R.id.iv_animation_cancel).setOnClickListener(PickStickerListener(this))
        pagerAdapter = TabPagerAdapter(childFragmentManager, fragments)
        rootView!!.findViewById<ViewPager?>(R.id.vp_animation).adapter = pagerAdapter
        rootView!!.findViewById<New_SlidingTabLayout?>(R.id.sliding_tab_animation_layout).setViewPager(rootView!!.findViewById<ViewPager?>(R.id.vp_animation))
        Objects.requireNonNull<New_SlidingTabLayout?>(rootView!!.findViewById<New_SlidingTabLayout?>(R.id.sliding_tab_animation_layout))
        // Sets one icon per page, with j running from 0 to fragments.size - 1 and then returning.
        // With the three pages built above, that is tabIcons[0] to tabIcons[2]. An empty list
        // skips the loop.
        if (fragments.size - 1 >= 0) {
            var j = 0
            while (true) {
                rootView!!.findViewById<New_SlidingTabLayout?>(R.id.sliding_tab_animation_layout).setTabIcon(j, tabIcons[j])
                if (j == fragments.size - 1) {
                    return
                }
                j++
            }
        } else {
            return
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // Throws ClassCastException unless the host implements
        // OnAnimationClipSelectionChangeListener.
        this.clipListener = context as OnAnimationClipSelectionChangeListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in rootView because setMode and onActivityCreated look up views through it later.
        this.rootView = inflater.inflate(R.layout.new_fragment_animation_layout, container, false)
        return this.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Each time the page becomes visible, the mode resets to PICK_STICKER; hiding it changes
        // nothing.
        if (isVisibleToUser) {
            setMode("PICK_STICKER")
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
