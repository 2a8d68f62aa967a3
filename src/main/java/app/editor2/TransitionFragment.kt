/*
 * Shows a titled five-column grid of transition options taken from the fragment arguments, and
 * marks the clip's current transition whenever the fragment is unhidden. The host context must
 * implement OnTransitionFilterEditListener. Views are fetched through an id cache that lasts only
 * as long as the fragment's view.
 */
package app.editor2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.TransitionAdapter
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import model.VideoClip
import sticker.LabelItem

class TransitionFragment : Fragment() {
 var adapter: TransitionAdapter? = null
 /**
  * Created lazily by findCachedView and emptied in onDestroyView.
  */
 var viewCache: HashMap<Int,View?>? = null
 var options: List<LabelItem> = ArrayList()
 var title: String? = null
 var type: Int = 0
 lateinit var attachedContext: Context
 lateinit var playerControlView: New_CustomPlayerControlView
 var logTag:String = TransitionFragment::class.java.name
 @JvmField var listener: OnTransitionFilterEditListener? = null
 @JvmField var clipIndex = 0
 lateinit var primaryCallback: (Int, LabelItem) -> Unit
 lateinit var secondaryCallback: (Int, LabelItem) -> Unit
 lateinit var layoutManager: GridLayoutManager
 lateinit var transitionItem: VideoClip

 // Looks up a view in the fragment's view and caches the result by id.
 fun findCachedView( viewId: Int): View? {
  if (viewCache == null) {
   viewCache = HashMap()
  }

  // Only non-null entries are returned from the cache, so an id that found nothing is searched
  // again on the next call.
  var cachedView: View? = viewCache!![viewId]
  cachedView?.let {
   return it
  }

  // Before onCreateView or after the view is destroyed there is no root, so the method returns
  // null and caches nothing.
  var root = view


  root?.let {
   cachedView = it.findViewById<View>(viewId)
   viewCache!![viewId] = cachedView
   return cachedView
  }

  return null
 }

 override fun onAttach( context: Context) {
  super.onAttach(context)
  this.attachedContext = context
  // Attaching throws ClassCastException when the host does not implement the listener interface.
  listener = context as OnTransitionFilterEditListener
 }

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  arguments?.let {
    it.getInt("type")
    it.getInt("selection")
    title = it.getString("title")
    // When arguments are present they must hold a list under options, because a missing entry
    // fails the cast to the non-null List type; with no arguments, options stays empty and title
    // stays null.
    options = it.getSerializable("options") as List<LabelItem>
  }
 }

 override fun onCreateView(
  layoutInflater: LayoutInflater,
  viewGroup: ViewGroup?,
  bundle: Bundle?
 ): View {
  val height_pixel = resources.displayMetrics.heightPixels
  val width_pixel = resources.displayMetrics.widthPixels
  return layoutInflater.inflate(
      R.layout.new_fragment_transition_layout, viewGroup, false)
 }

 override fun onDestroyView() {
  super.onDestroyView()
  // Clearing stops views from the destroyed hierarchy being handed out once a new view is created.
  viewCache?.clear()


 }

 override fun onHiddenChanged(hidden: Boolean) {
  Log.d(logTag, "TransitionFragment hidden " + hidden)
  try {
   // Any exception here, such as transitionItem not yet assigned, is swallowed and the highlight
   // stays as it was.
   if (adapter != null && !hidden) {
    adapter!!.selectedName = transitionItem.transitionName
    adapter!!.notifyDataSetChanged()
   }
  } catch (exception:Exception){
  }
 }


 override fun onViewCreated(view: View, bundle: Bundle?) {
  // Each id looked up here must exist in the inflated layout, since casting a null result throws.
  findCachedView(R.id.tv_operate_title).let {
   (it as TextView).text = title
  }
  layoutManager = GridLayoutManager(attachedContext, 5)
  findCachedView(R.id.transition_rv).let {
   (it as RecyclerView).layoutManager = layoutManager
  }
  adapter = TransitionAdapter(
   attachedContext.applicationContext, options
  )
  findCachedView(R.id.transition_rv).let {
   (it as RecyclerView).adapter = adapter
  }
  adapter!!.callback = this
  findCachedView(R.id.iv_cancel).let {
   (it as ImageView).setOnClickListener(CancelClickListener(this))
  }
  findCachedView(R.id.iv_transition_confirm).let {
   (it as ImageView).setOnClickListener(TransitionClickListener(this))
  }

 }


 interface OnTransitionFilterEditListener {
  fun onTransitionConfirm()
  fun onTransitionCancel()
 }
}
