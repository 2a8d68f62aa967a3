/*
 * Shows a five-column grid of bubble text stickers and switches between a pick mode that shows the
 * grid and a trim mode that hides it. onAttach keeps the host context and requires it to act as
 * the selection listener. onActivityCreated then builds the layout managers and the
 * StickerListAdapter, and wires the grid and confirm button through findViewCached, so the views
 * are looked up only once the fragment's view exists. Hiding the fragment returns it to pick mode,
 * showing it rebinds the adapter, and onDestroy recycles the bitmaps still held by the adapter's
 * last sticker holder.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.StickerListAdapter
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R

/**
 * Fragment showing the bubble text sticker list.
 */
class BubbleTextFragment : Fragment() {
    /**
     * Fully qualified class name, used as the log tag when visibility changes.
     */
    val logTag: String? = BubbleTextFragment::class.java.name
    
    lateinit var attachedContext: Context
    var rootView: View? = null
    lateinit var textLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var clipLayoutManager: LinearLayoutManager
    /**
     * Filled in onAttach by casting the host context, so a host that does not implement the
     * interface makes attach fail with ClassCastException.
     */
    @JvmField var listener: OnBubbleTextClipSelectionChangeListener? = null
    @JvmField var bubbleAddCount = 0
    lateinit var adapter: StickerListAdapter
    var bitmaps: MutableList<Bitmap?> = ArrayList<Bitmap?>()
    
    // Modes for different operations
    private val MODE_DEFAULT: String? = "PICK_STICKER"
    /**
     * Modes are plain strings compared by value in switchMode; any string other than these two
     * leaves currentMode unchanged.
     */
    private val MODE_TRIM: String? = "TRIM_STICKER"
    var currentMode: String? = MODE_DEFAULT
    
    // View cache
    var viewCache: HashMap<Int, View?>? = null
    
    // Selection tracking
    private var selectedIndex = 0
    
    
    /**
     * Interface for clip selection change callbacks
     */
    fun interface OnBubbleTextClipSelectionChangeListener {
        fun onBubbleTextSelectionChanged(isSelected: Boolean)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.new_fragment_bubbletext_layout, container, false)
        rootView = view
        return view
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        textLayoutManager = LinearLayoutManager(attachedContext)
        clipLayoutManager = LinearLayoutManager(attachedContext)
        
        // Five spans per row; how many spans each item takes is decided by BubbleSpanSizeLookup,
        // which is given this fragment.
        val layoutManager = GridLayoutManager(attachedContext.applicationContext, 5)
        layoutManager.setSpanSizeLookup(BubbleSpanSizeLookup(this))
        gridLayoutManager = layoutManager
        
        textLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        
        // Initialize adapter
        adapter = StickerListAdapter(attachedContext.applicationContext)
        adapter.listener = DelegatingListener(this)
        adapter.labelListener = OwnerBinder(this)
        
        // Setup RecyclerView
        (findViewCached(R.id.rv_bubbletext) as RecyclerView).adapter = adapter
        (findViewCached(R.id.rv_bubbletext) as RecyclerView).layoutManager = gridLayoutManager
        
        attachedContext.applicationContext
        val activity = attachedContext as New_VideoEditActivity
        
        val tempList = ArrayList<Any>()
        
        clipLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        
        // Set confirmation button handler
        (findViewCached(R.id.iv_bubbletext_confirm) as ImageView).setOnClickListener(OwnerClickListener(this))
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
        listener = this.attachedContext as OnBubbleTextClipSelectionChangeListener
    }
    
    /**
     * Showing the fragment rebinds every sticker item; hiding it switches back to pick mode, so
     * the grid is visible again the next time the fragment is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        val nm = logTag
        Log.d(nm, "hidden = " + hidden)
        if (!hidden) {
            adapter.notifyDataSetChanged()
        } else {
            this.switchMode(MODE_DEFAULT)
        }
        if (!hidden) {
            adapter.notifyDataSetChanged()
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed layout; clearing makes findViewCached search
        // the next view instead.
        viewCache?.clear()
    }
    
    override fun onStart() {
        super.onStart()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        // Release all bitmap resources
        val stickerHolder = adapter.lastStickerHolder
        // Only the adapter's last sticker holder is released. Each non-null bitmap is recycled to
        // free its pixels, and its slot is set to null so the list keeps no recycled bitmap.
        // Reading adapter requires onActivityCreated to have run first.
        if (stickerHolder != null) {
            for (i in stickerHolder!!.bitmaps.indices) {
                val bitmap = stickerHolder!!.bitmaps.get(i)
                if (bitmap != null) {
                    bitmap!!.recycle()
                    stickerHolder!!.bitmaps.set(i, null)
                }
            }
        }
    }
    
    /**
     * Lazily initialize and cache view references
     */
    fun findViewCached(id: Int): View? {
        // The map is created on first use and serves later calls for the same id. When the
        // fragment has no view, null is returned and nothing is cached. A null findViewById result
        // is stored but not treated as a hit, so that id is searched again on the next call.
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        
        val cachedView = viewCache!![id]
        if (cachedView != null) {
            return cachedView
        }
        
        val view = view
        if (view == null) {
            return null
        }
        
        val foundView = view.findViewById<View>(id)
        viewCache!![id] = foundView
        
        return foundView
    }
    
    /**
     * Get the selected index
     */
    fun getSelectedIndex(): Int {
        return this.selectedIndex
    }
    
    /**
     * Set the selected index
     */
    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }
    
    fun switchMode(mode: String?) {
        // Kotlin's nullable equals makes a null mode match neither constant, so nothing changes.
        // Each view is null-checked because findViewCached returns null while the fragment has no
        // view.
        if (mode.equals(MODE_DEFAULT)) {
            currentMode = MODE_DEFAULT
            if (findViewCached(R.id.rv_bubbletext) != null) {
                (findViewCached(R.id.rv_bubbletext) as RecyclerView).visibility = View.VISIBLE
            }
        } else if (mode.equals(MODE_TRIM)) {
            currentMode = MODE_TRIM
            if (findViewCached(R.id.rv_bubbletext) != null) {
                (findViewCached(R.id.rv_bubbletext) as RecyclerView).visibility = View.GONE
            }
            if (findViewCached(R.id.iv_bubbletext_confirm) != null) {
                (findViewCached(R.id.iv_bubbletext_confirm) as ImageView).setImageResource(R.drawable.new_confirm)
            }
        }
        currentMode = currentMode
    }
}
