/*
 * Shows one page of animation thumbnails in a five-column grid, with the page picked by position.
 * onAttach stores the context, onCreateView inflates the root view, and onActivityCreated then
 * builds an AnimationThumbAdapter from both and points its thumbPaths and jsonPaths at the
 * per-page lists for position. onActivityCreated therefore depends on both earlier callbacks
 * having run. onDestroy recycles the adapter's bitmaps and empties its bitmap list.
 */
package app.editor2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.sticker.AnimationThumbAdapter;

public class AnimationPagerFragment extends Fragment {

	public View rootView;
	public Context context;
	/**
	 * Index into the adapter's per-page path lists; stays 0 when the no-argument constructor is
	 * used.
	 */
	public int position = 0;

	/**
	 * The framework uses this constructor when it re-creates the fragment, so position falls back
	 * to 0.
	 */
	public AnimationPagerFragment() {

	}

	/**
	 * The page index lives only in a field, not in the arguments Bundle, so it does not survive
	 * framework re-creation.
	 */
	@SuppressLint("ValidFragment")
	public AnimationPagerFragment(int variable) {
		this.position = variable;
	}

	public RecyclerView recyclerView;
	public AnimationThumbAdapter adapter;

	public interface OnAnimationSelectedListener {

	}

	public OnAnimationSelectedListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.new_animate_pager_fragment_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rootView comes from onCreateView and context from onAttach; both must be set by now.
		recyclerView = rootView.findViewById(R.id.rv_animation);
		GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
		recyclerView.setLayoutManager(layoutManager);
		Log.d("123", "AnimationPagerFragment initAdapter: ");
		adapter = new AnimationThumbAdapter(context);
		// Both lists are read at the same index, so the thumbnails and JSON paths of a page stay
		// paired.
		adapter.thumbPaths = adapter.thumbPathLists.get(position);
		adapter.jsonPaths = adapter.jsonPathLists.get(position);
		adapter.notifyDataSetChanged();
		// The selection callback keeps a reference to this fragment.
		adapter.listener = new AnimationSelectionListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Each non-null bitmap is recycled and its slot nulled before the list is cleared, so
			// the list holds no recycled bitmap.
			for (int i = 0; i < adapter.bitmaps.size(); i++) {
				if (adapter.bitmaps.get(i) != null) {
					adapter.bitmaps.get(i).recycle();
					adapter.bitmaps.set(i, null);
				}
			}
			adapter.bitmaps.clear();
		}
	}

}
