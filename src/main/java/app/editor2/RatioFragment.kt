/*
 * Lets the user pick an aspect ratio (original, 1:1, 4:5, 16:9, 9:16) and a ratio model for the
 * current video, and reports each choice to the host through OnRatioEditListener. Clicks on the
 * option views go to onClick. It resets every option with resetRatioViews, highlights the chosen
 * one, notifies the listener and stores currentRatio and currentRatioName, which the confirm
 * button later sends. When EditorState marks a draft, onActivityCreated replays the stored choices
 * as delayed clicks. onHiddenChanged re-highlights the option matching the current video's ratio
 * in the shared videoBeanList.
 */
package app.editor2

import analytics.Analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.media2.EditorState
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import sticker.VideoPlayerView

/**
 * Fragment for selecting video/image aspect ratios
 */
class RatioFragment : Fragment(), View.OnClickListener {
    /**
     * Nullable; passed to Analytics.logEvent by the two model click handlers.
     */
    var attachedContext: Context? = null
    var rootView: View? = null
    var viewCache: HashMap<Int, View?>? = null
    
    // Ratio values
    var currentRatio: Float = 1.0f
    /**
     * Together with currentRatio, these are the values the confirm button sends if no option has
     * been applied: 1:1 with value 1.0.
     */
    var currentRatioName: String = "1:1"
    /**
     * Set to 0 when ratio_have_item is clicked and 1 when ratio_no_item is clicked;
     * onHiddenChanged uses it to restore the two model icons.
     */
    var ratioModel = 0
    
    // Listener interface
    interface OnRatioEditListener {
        /**
         * ratioValue is the first ratio number divided by the second, e.g. 4:5 gives 0.8 and 16:9
         * gives 1.7777778. For original, the video's own originalRatio is passed.
         */
        fun onRatioChanged(ratioName: String, ratioValue: Float)
        fun onRatioConfirmed(ratioName: String, ratioValue: Float)
        /**
         * Receives 1 from ratio_have_item and 0 from ratio_no_item, the opposite of the value the
         * click stores in ratioModel.
         */
        fun onRatioModelChanged(model: Int)
    }
    
    var ratioListener: OnRatioEditListener? = null
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
        // A host that does not implement OnRatioEditListener makes this cast throw
        // ClassCastException during attach.
        ratioListener = context as OnRatioEditListener
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val height = resources.displayMetrics.heightPixels
        val width = resources.displayMetrics.widthPixels
        rootView = inflater.inflate(R.layout.new_fragment_ratio_layout, container, false)
        return rootView!!
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        // Set up confirmation listener
        findViewCached(R.id.iv_ratio_confirm)!!.setOnClickListener {
            // Sends whatever onClick or onHiddenChanged last stored, which may be the 1:1 defaults
            // if neither has set a value.
            ratioListener?.onRatioConfirmed(currentRatioName, currentRatio)
        }
        
        // Set click listeners for ratio options
        findViewCached(R.id.fl_orifinal)!!.setOnClickListener(this)
        // All five ratio frames and both model items share onClick, which dispatches on the view
        // id. The !! asserts that each id exists in the inflated layout.
        findViewCached(R.id.fl_1_1)!!.setOnClickListener(this)
        findViewCached(R.id.fl_4_5)!!.setOnClickListener(this)
        findViewCached(R.id.fl_16_9)!!.setOnClickListener(this)
        findViewCached(R.id.fl_9_16)!!.setOnClickListener(this)
        
        // Add listeners for ratio model options
        findViewCached(R.id.ratio_have_item)!!.setOnClickListener(this)
        findViewCached(R.id.ratio_no_item)!!.setOnClickListener(this)

        // A stored selection is replayed only when EditorState.isDraft is set; otherwise the
        // fields keep their defaults (1:1, model 0).
        if (EditorState.isDraft) {
            // Re-apply the stored selection after a delay
            val delay = if (EditorState.isLooping) 1100L else 1000L
            // Posted on the activity's decor view, so the replay runs after the delay: 1100 ms
            // when EditorState.isLooping, otherwise 1000 ms. If there is no activity, nothing is
            // posted. performClick runs onClick just as a tap would, so the listener and Analytics
            // are called too. Any exception inside is swallowed.
            activity?.window?.decorView?.postDelayed({
                try {
                    // Apply ratio model automatically
                    if (EditorState.draftRatioMode == 1) {
                        // draftRatioMode 1 replays ratio_have_item and 0 replays ratio_no_item;
                        // any other value leaves the model as it is.
                        findViewCached(R.id.ratio_have_item)?.performClick()
                    } else if (EditorState.draftRatioMode == 0) {
                        findViewCached(R.id.ratio_no_item)?.performClick()
                    }

                    // Apply aspect ratio automatically
                    val ratio = EditorState.draftRatio
                    // The float matches are exact: 1.7777778f and 0.5625f are 16/9 and 9/16 as
                    // floats. Any other stored value selects no frame, including a value that
                    // would have been saved for the original option.
                    if (ratio == 1.0f) {
                        findViewCached(R.id.fl_1_1)?.performClick()
                    } else if (ratio == 0.8f) {
                        findViewCached(R.id.fl_4_5)?.performClick()
                    } else if (ratio == 1.7777778f) {
                        findViewCached(R.id.fl_16_9)?.performClick()
                    } else if (ratio == 0.5625f) {
                        findViewCached(R.id.fl_9_16)?.performClick()
                    }
                } catch (e: Exception) {}
            }, delay)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Check if current video index is valid
            if (New_CustomPlayerControlView.currentVideoIndex < 0 || New_CustomPlayerControlView.currentVideoIndex >= New_VideoEditActivity.videoBeanList.size) {
                // Returns before touching any view when the shared index lies outside
                // videoBeanList, e.g. -1 or equal to its size, so the previous highlight stays in
                // place.
                return
            }
            
            // This local currentRatio shadows the field; the branches below write the field
            // through this.currentRatio.
            val originalRatio = New_VideoEditActivity.videoBeanList[New_CustomPlayerControlView.currentVideoIndex].originalRatio
            // The video's ratio is compared exactly with the fixed values below. A ratio that
            // matches none of them, and does not qualify as original, leaves every option
            // unhighlighted. In that case currentRatio and currentRatioName keep their earlier
            // values.
            val currentRatio = New_VideoEditActivity.videoBeanList[New_CustomPlayerControlView.currentVideoIndex].ratio
            
            // Reset all selections
            resetRatioViews()
            
            // Set the original ratio selection
            if (currentRatio == originalRatio && New_VideoEditActivity.videoBeanList.size == 1) {
                // Original wins only in a single-video project whose ratio still equals its
                // original ratio. One video with original 1.0 and ratio 1.0 shows original here;
                // two such videos fall through to the 1:1 branch.
                resetRatioViews()
                this.currentRatio = currentRatio
                currentRatioName = "original"
                (findViewCached(R.id.ratio_orignal) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                (findViewCached(R.id.img_original) as ImageView).setImageResource(R.drawable.ration_select_original)
            } else if (currentRatio == 1.0f) {
                resetRatioViews()
                (findViewCached(R.id.rato_1_1) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                (findViewCached(R.id.img_1_1) as ImageView).setImageResource(R.drawable.ration_select_1_1)
                this.currentRatio = 1.0f
                currentRatioName = "1:1"
            } else if (currentRatio == 0.8f) {
                resetRatioViews()
                (findViewCached(R.id.rato_4_5) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                (findViewCached(R.id.img_4_5) as ImageView).setImageResource(R.drawable.ration__select_4_5)
                this.currentRatio = 0.8f
                currentRatioName = "4:5"
            } else if (currentRatio == 1.7777778f) {
                resetRatioViews()
                (findViewCached(R.id.ratio_16_9) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                (findViewCached(R.id.img_16_9) as ImageView).setImageResource(R.drawable.ration_select_16_9)
                this.currentRatio = 1.7777778f
                currentRatioName = "16:9"
            } else if (currentRatio == 0.5625f) {
                resetRatioViews()
                (findViewCached(R.id.ratio_9_16) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                (findViewCached(R.id.img_9_16) as ImageView).setImageResource(R.drawable.ration_select_9_16)
                this.currentRatio = 0.5625f
                currentRatioName = "9:16"
            }
            
            // Set the ratio model selection
            if (ratioModel == 0) {
                (findViewCached(R.id.ratio_have_item) as ImageView).setImageResource(R.drawable.ratio_no_item_select)
                (findViewCached(R.id.ratio_no_item) as ImageView).setImageResource(R.drawable.new_ratio_have_item_noselect)
            } else if (ratioModel == 1) {
                (findViewCached(R.id.ratio_have_item) as ImageView).setImageResource(R.drawable.new_ratio_no_item_noselect)
                (findViewCached(R.id.ratio_no_item) as ImageView).setImageResource(R.drawable.new_ratio_have_item_select)
            }
        }
    }
    
    override fun onClick(view: View) {
        when (view.id) {
            // The current video's originalRatio is read from the shared list after the views are
            // already reset and highlighted. If that read throws, for example for an out-of-range
            // currentVideoIndex, the exception is swallowed. The listener is then not called and
            // the stored fields keep their old values.
            R.id.fl_orifinal -> try {
                resetRatioViews()
                (findViewCached(R.id.img_original) as ImageView).setImageResource(R.drawable.ration_select_original)
                (findViewCached(R.id.ratio_orignal) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                
                Log.d("ratio", "videoRatio = " + New_VideoEditActivity.videoBeanList[New_CustomPlayerControlView.currentVideoIndex].originalRatio)
                ratioListener?.onRatioChanged("original", New_VideoEditActivity.videoBeanList[New_CustomPlayerControlView.currentVideoIndex].originalRatio)
                
                // Store the selected ratio
                currentRatio = New_VideoEditActivity.videoBeanList[New_CustomPlayerControlView.currentVideoIndex].originalRatio
                currentRatioName = "original"
            } catch (e: Exception) {
            }
            // Every fixed-ratio branch keeps the same order: reset all options, highlight this
            // one, notify the listener, then store the value the confirm button will send.
            R.id.fl_1_1 -> {
                resetRatioViews()
                (findViewCached(R.id.img_1_1) as ImageView).setImageResource(R.drawable.ration_select_1_1)
                (findViewCached(R.id.rato_1_1) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                
                // Apply 1:1 ratio
                ratioListener?.onRatioChanged("1:1", 1.0f)
                
                // Store the selected ratio
                currentRatio = 1.0f
                currentRatioName = "1:1"
            }
            R.id.fl_4_5 -> {
                resetRatioViews()
                (findViewCached(R.id.img_4_5) as ImageView).setImageResource(R.drawable.ration__select_4_5)
                (findViewCached(R.id.rato_4_5) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                
                // Apply 4:5 ratio
                ratioListener?.onRatioChanged("4:5", 0.8f)
                
                // Store the selected ratio
                currentRatio = 0.8f
                currentRatioName = "4:5"
            }
            R.id.fl_16_9 -> {
                resetRatioViews()
                (findViewCached(R.id.img_16_9) as ImageView).setImageResource(R.drawable.ration_select_16_9)
                (findViewCached(R.id.ratio_16_9) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                
                // Apply 16:9 ratio
                ratioListener?.onRatioChanged("16:9", 1.7777778f)
                
                // Store the selected ratio
                currentRatio = 1.7777778f
                currentRatioName = "16:9"
            }
            R.id.fl_9_16 -> {
                resetRatioViews()
                (findViewCached(R.id.img_9_16) as ImageView).setImageResource(R.drawable.ration_select_9_16)
                (findViewCached(R.id.ratio_9_16) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.select_ratio))
                
                // Apply 9:16 ratio
                ratioListener?.onRatioChanged("9:16", 0.5625f)
                
                // Store the selected ratio
                currentRatio = 0.5625f
                currentRatioName = "9:16"
            }
            // Analytics records 0 here, matching the value stored in ratioModel, while the
            // listener is told 1.
            R.id.ratio_have_item -> {
                Analytics.logEvent(attachedContext, "edit_click_ratio_model", 0.toString())
                (findViewCached(R.id.ratio_have_item) as ImageView).setImageResource(R.drawable.ratio_no_item_select)
                (findViewCached(R.id.ratio_no_item) as ImageView).setImageResource(R.drawable.new_ratio_have_item_noselect)
                
                // Update ratio model
                ratioListener?.onRatioModelChanged(1)
                ratioModel = 0
            }
            R.id.ratio_no_item -> {
                // Mirrors the branch above: Analytics and ratioModel get 1, while the listener
                // receives 0.
                Analytics.logEvent(attachedContext, "edit_click_ratio_model", 1.toString())
                (findViewCached(R.id.ratio_have_item) as ImageView).setImageResource(R.drawable.new_ratio_no_item_noselect)
                (findViewCached(R.id.ratio_no_item) as ImageView).setImageResource(R.drawable.new_ratio_have_item_select)
                
                // Update ratio model
                ratioListener?.onRatioModelChanged(0)
                ratioModel = 1
            }
        }
    }
    
    /**
     * Reset all ratio view selections
     */
    fun resetRatioViews() {
        // Reset all image resources
        (findViewCached(R.id.img_original) as ImageView).setImageResource(R.drawable.ration_original)
        (findViewCached(R.id.img_1_1) as ImageView).setImageResource(R.drawable.new_ration_1_1)
        (findViewCached(R.id.img_4_5) as ImageView).setImageResource(R.drawable.new_ration_4_5)
        (findViewCached(R.id.img_9_16) as ImageView).setImageResource(R.drawable.new_ration_9_16)
        (findViewCached(R.id.img_16_9) as ImageView).setImageResource(R.drawable.ration_16_9)
        
        // Reset all text colors
        (findViewCached(R.id.ratio_orignal) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        (findViewCached(R.id.rato_1_1) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        (findViewCached(R.id.rato_4_5) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        (findViewCached(R.id.ratio_16_9) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
        (findViewCached(R.id.ratio_9_16) as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.ratio))
    }
    
    /**
     * Lazily cache view references
     */
    fun findViewCached(id: Int): View? {
        // The map is created lazily and returns a cached view when one is present. With no
        // fragment view it returns null and caches nothing. The callers cast the result with as or
        // !!, so they throw unless they run while the view exists. A null lookup result is stored
        // but ignored, so that id is searched again next time.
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
}
