/*
 * Shows a titled list of options passed in the arguments, one inflated row per LabelItem, with a
 * circle on the row whose position equals the "selection" argument. onCreate reads the arguments
 * and onViewCreated builds the rows from them. Row clicks share one ItemClickListener, while the
 * cancel and confirm buttons each have their own listener built around this fragment. In draft
 * mode, onActivityCreated also posts a DispatchTask on the window's decor view after a delay.
 */
package app.editor2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.dispatch.DispatchTask
import app.media2.EditorState
import sticker.LabelItem
import com.brarivel.quickvideo.ralvevel.R
import java.util.ArrayList

class BottomDialogFragment : Fragment() {
    private var title: String? = null
    private var selection: Int = 0
    private var options: List<LabelItem> = ArrayList()
    @JvmField var listener: BottomDialogListener? = null

    interface BottomDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fragment keeps its defaults: selection 0, a null title and an
        // empty option list, so no rows are built.
        val args = arguments
        if (args != null) {
            args.getInt("type")
            selection = args.getInt("selection")
            title = args.getString("title")
            @Suppress("UNCHECKED_CAST")
            options = args.getSerializable("options") as List<LabelItem>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val screenHeight = resources.displayMetrics.heightPixels
        val screenWidth = resources.displayMetrics.widthPixels
        return inflater.inflate(R.layout.new_fragment_filter_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (EditorState.isDraft) {
            // The delay is 1100 ms while EditorState.isLooping is set and 1000 ms otherwise; with
            // no activity, nothing is posted.
            val delayMillis = if (EditorState.isLooping) 1100L else 1000L
            val window = activity?.window
            val decorView = window?.decorView
            decorView?.postDelayed(DispatchTask(this), delayMillis)
        }
    }

    private val itemClickListener = ItemClickListener(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_operate_title).text = title
        var index = 0
        for (item in options) {
            // Inflating with a null parent means the layout parameters on the row's root element
            // are not applied.
            val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.new_item_record_beauty, null)
            // The item's index doubles as the drawable resource id for the row's image.
            itemView.findViewById<ImageView>(R.id.iv_beauty_image).setImageResource(item.getIndex())
            itemView.findViewById<TextView>(R.id.tv_beauty_text).text = item.getLabel()
            itemView.tag = item
            // Overwrites the item's count with its row position, starting at 0.
            item.count = index
            requireView().findViewById<LinearLayout>(R.id.ll_container).addView(itemView)
            // Only the row at position selection shows the circle, so a selection outside 0 until
            // options.size marks no row.
            if (index == selection) {
                itemView.findViewById<ImageView>(R.id.iv_beauty_circle).visibility = View.VISIBLE
            }
            itemView.setOnClickListener(itemClickListener)
            index++
        }
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(NoneEffectClickListener(this))
        requireView().findViewById<ImageView>(R.id.iv_filter_confirm).setOnClickListener(EffectPanelClickListener(this))
    }

    var onOptionSelected: ((Int, LabelItem) -> Unit)? = null
}
