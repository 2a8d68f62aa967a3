/*
 * Shows a five-column grid of background colors and textures and forwards the user's choices to
 * the host. onAttach stores the attaching context as editListener by casting it to
 * OnBackgroundEditListener, so the host must implement that interface. The adapter's color, tab
 * and bitmap callbacks then pass through the forwarding methods to that listener.
 * onActivityCreated wires up the grid, the adapter and the confirm button, and onDestroy recycles
 * the shared cached texture bitmaps.
 */
package app.editor2

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.media2.EditorState
import app.sticker.BackgroundAdapter
import app.sticker.BackgroundTextureHolder
import com.brarivel.quickvideo.ralvevel.R

class BackgroundFragment : androidx.fragment.app.Fragment(), BackgroundAdapter.ColorListener, BackgroundAdapter.BitmapListener, BackgroundAdapter.TabListener {

    @JvmField var rootView: View? = null
    var bitmaps: ArrayList<Bitmap>
    var appContext: Context? = null

    @JvmField var editListener: OnBackgroundEditListener? = null
    @JvmField var backgroundAdapter: BackgroundAdapter? = null

    private val handler = MessageHandler(this)
    @JvmField var gridLayoutManager: GridLayoutManager? = null

    init {
        bitmaps = ArrayList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context
        editListener = context as OnBackgroundEditListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.new_fragmeng_background2_layout, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setup
        gridLayoutManager = GridLayoutManager(appContext!!.applicationContext, 5)
        // Span sizes for each item are delegated to BackgroundSpanSizeLookup, which receives this
        // fragment.
        gridLayoutManager!!.spanSizeLookup = BackgroundSpanSizeLookup(this)
        rootView!!.findViewById<RecyclerView>(R.id.rv_background)!!.layoutManager = gridLayoutManager
        val adapter = BackgroundAdapter(appContext!!.applicationContext).apply {
            colorListener = this@BackgroundFragment
            tabListener = this@BackgroundFragment
            bitmapListener = this@BackgroundFragment
        }
        backgroundAdapter = adapter

        rootView!!.findViewById<RecyclerView>(R.id.rv_background)!!.adapter = adapter
        rootView!!.findViewById<ImageView>(R.id.iv_background_confirm)!!.setOnClickListener(PanelClickListener(this))

        // When a draft is being edited, the grid is refreshed once more after a delay: 1100 ms
        // when EditorState.isLooping is set and 1000 ms otherwise.
        if (EditorState.isDraft) {
            if (EditorState.isLooping) {
                activity?.window?.decorView?.postDelayed({
                    backgroundAdapter!!.notifyDataSetChanged()
                }, 1100)
            } else {
                activity?.window?.decorView?.postDelayed({
                    backgroundAdapter!!.notifyDataSetChanged()
                }, 1000)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs only when the adapter has a texture holder. Each non-null bitmap in the shared
        // BackgroundTextureHolder cache is recycled and its slot nulled before the list is
        // cleared, so later readers of the cache find it empty.
        if (backgroundAdapter != null && backgroundAdapter!!.textureHolder != null) {
            val bitmaps = BackgroundTextureHolder.cachedBitmaps
            (0 until bitmaps.size).forEach {
                if (bitmaps!![it] != null) {
                    bitmaps[it]!!.recycle()
                    bitmaps[it] = null
                }
            }
            bitmaps.clear()
        }
    }

    /**
     * Each forwarding method does nothing while editListener is null.
     */
    fun onEditColor(newColor: Int) {
        if (editListener != null) {
            editListener!!.onColorChanged(newColor)
        }
    }

    fun onEditOpacity(newOpacity: Int) {
        if (editListener != null) {
            editListener!!.onOpacityChanged(newOpacity)
        }
    }

    fun onTabClick() {
        if (editListener != null) {
            editListener!!.onEditCancelled()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebinds every item each time the panel is shown again.
        if (!hidden) {
            backgroundAdapter!!.notifyDataSetChanged()
        }

    }

    /**
     * Both arguments are asserted non-null with !!, so a null bitmap or path throws when a
     * listener is set.
     */
    fun onBitmapSelect(bitmap: Bitmap?, path: String?) {
        if (editListener != null) {
            editListener!!.onBackgroundApplied(bitmap!!, path!!)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Implemented by the host activity; onAttach fails with a cast error if the host does not
     * implement it.
     */
    interface OnBackgroundEditListener {
        fun onColorChanged(colorCode: Int)
        fun onOpacityChanged(opacity: Int)
        fun onEditCancelled()
        fun onBackgroundApplied(bitmap: Bitmap, path: String)
    }
}
