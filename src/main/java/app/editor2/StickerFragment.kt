/*
 * Hosts a ten-tab sticker picker. initPages fills pages with six EffectFragment and four
 * NetStickerFragment pages, and onActivityCreated puts them in a ViewPager tied to a sliding tab
 * layout whose tabs get icons or asset paths by position. mode switches between PICK_STICKER and
 * TRIM_STICKER, and hiding the fragment returns it to PICK_STICKER. Clip selections go to the host
 * activity through applyClipSelection, and touchHandler lets MessageHandler type 1 insert bitmaps
 * into thumbs.
 */
package app.editor2

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import model.StickerInfo
import app.sticker.StickerPagerAdapter
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_SlidingTabLayout
import java.io.File
import java.util.ArrayList

class StickerFragment : androidx.fragment.app.Fragment() {
    private val logTag = StickerFragment::class.java.name
    var rootView: View? = null
    var hostContext: Context? = null
    @JvmField var clipSelectionListener: OnStickerClipSelectionChangeListener? = null
    var pagerAdapter: StickerPagerAdapter? = null
    val pages: ArrayList<Fragment> = ArrayList()
    var mode : String = "PICK_STICKER"

    /**
     * Indexed by tab position; entries 4 to 7 are not read because those tabs use tabTitles.
     */
    val tabIcons = arrayOf(
        R.drawable.wave_tab,
        R.drawable.new_static1_tab,
        R.drawable.new_static5_tab,
        R.drawable.new_static2_tab,
        R.drawable.new_dyn1_tab,
        R.drawable.new_dyn4_tab,
        R.drawable.new_dyn2_tab,
        R.drawable.new_dyn3_tab,
        R.drawable.new_static3_tab,
        R.drawable.new_static4_tab
    )
    // Asset paths used for the tabs at positions 4 to 7
    var tabTitles: Array<String> = arrayOf(
        "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_13",
        "dynamicsticker" + File.separator + "dyn4" + File.separator + "right01_24",
        "dynamicsticker" + File.separator + "dyn_title2",
        "dynamicsticker" + File.separator + "dyn_title1"
    )
    /**
     * MessageHandler inserts each bitmap at msg.arg1, and MutableList.add(index, element) throws
     * IndexOutOfBoundsException when arg1 exceeds the current size.
     */
    var thumbs: MutableList<Bitmap>  = mutableListOf<Bitmap>();
    private val touchHandler = MessageHandler(this)
    /**
     * Page order fixes tab order: positions 0 to 5 are EffectFragment and 6 to 9
     * NetStickerFragment, each built with its position and given a callback object that overrides
     * nothing.
     */
    fun initPages() {

        for (i in 0..5) {
            val effectPage = app.editor2.EffectFragment(i)
            effectPage.callback = object : EffectFragment.EffectCallback {}
            pages.add(effectPage)
        }
        for (i in 6..9) {
            val stickerPage = app.editor2.NetStickerFragment(i)
            stickerPage.callback = object : NetStickerFragment.StickerCallback {}
            pages.add(stickerPage)
        }
    }

    fun findViewCached(viewId: Int): View? {
        return this.view?.findViewById(viewId)
    }

    interface OnStickerClipSelectionChangeListener {
        fun onClipSelectionChanged(selected: Boolean);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.new_fragment_sticker_layout, container, false)
        return rootView
    }

    /**
     * Forwards only when the host context is a New_VideoEditActivity; otherwise the as? cast
     * yields null and nothing happens.
     */
    fun applyClipSelection(info: StickerInfo, trimming: Boolean) {
        (hostContext as? New_VideoEditActivity?)?.applyStickerClip(info, trimming);
    }

    /**
     * Strings other than the two modes leave mode unchanged; TRIM_STICKER also swaps the confirm
     * button image.
     */
    fun changeMode(mode: String) {
        if (mode == "PICK_STICKER") {
            this.mode = mode
        } else if (mode == "TRIM_STICKER") {
            this.mode = mode
            (findViewCached(R.id.iv_sticker_confirm) as ImageView).setImageResource(R.drawable.new_confirm)
        }
        this.mode = this.mode;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Errors while building pages, including ExceptionInInitializerError, are swallowed, so
        // pages may hold fewer than ten entries.
        try {
            initPages();
        } catch (e:Exception){

        } catch (e:ExceptionInInitializerError){

        }
        (findViewCached(R.id.iv_sticker_confirm) as ImageView).setOnClickListener(StickerConfirmClickListener(this))
        val stickerCancelListener = StickerCancelListener(this)
        (findViewCached(R.id.iv_sticker_cancel) as ImageView).setOnClickListener(stickerCancelListener)
        try {
            pagerAdapter =
                StickerPagerAdapter(
                    fragmentManager, pages
                )
            (findViewCached(R.id.vp) as ViewPager).adapter =
                pagerAdapter
            (findViewCached(R.id.sliding_tab_layout) as New_SlidingTabLayout)
                .setViewPager(findViewCached(R.id.vp) as ViewPager)
            // With no pages, 0..-1 is an empty range and no tab is set; an index outside tabIcons
            // or tabTitles throws and is swallowed by the catch, leaving the remaining tabs unset.
            for (i in 0..pages.size - 1) {
                if (i >= 4&&i<=7) {
                    (findViewCached(R.id.sliding_tab_layout) as New_SlidingTabLayout).setTabAsset(
                        i,
                        tabTitles.get(i - 4)
                    )
                }else
                    (findViewCached(R.id.sliding_tab_layout) as New_SlidingTabLayout).setTabIcon(
                        i,
                        tabIcons[i]
                    )
            }
        } catch (e: Exception) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
        // The cast throws ClassCastException when the host does not implement
        // OnStickerClipSelectionChangeListener.
        clipSelectionListener = context as StickerFragment.OnStickerClipSelectionChangeListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(logTag, "hidden = $hidden")
        if (hidden) {
            this.changeMode("PICK_STICKER");
        }
    }

    override fun onStart() {
        super.onStart()
    }

}
