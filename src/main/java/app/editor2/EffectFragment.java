package app.editor2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StickerAdapter;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

/**
 * A page of the sticker panel showing one of the bundled sticker groups (the adapter's groups
 * 0 to 5) in a grid.
 */
public class EffectFragment extends Fragment {
    public int stickerType;
    public EffectCallback callback;
    public RecyclerView recyclerView;
    public StickerAdapter adapter;

    public EffectFragment() {
    }

    // The type is also kept in the arguments, so a page the framework recreates through the
    // no-argument constructor shows its own group again.
    public EffectFragment(int type) {
        this.stickerType = type;
        Bundle args = new Bundle();
        args.putInt("stickerType", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) stickerType = getArguments().getInt("stickerType", stickerType);
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        adapter = new StickerAdapter(inflater.getContext());
        if (stickerType < adapter.allGroups.size()) {
            adapter.currentPaths = adapter.allGroups.get(stickerType);
        }
        // A pick goes on the video through the editor, as on the downloaded pack pages.
        adapter.selectionListener = (info, animated) -> {
            if (getActivity() instanceof New_VideoEditActivity) {
                ((New_VideoEditActivity) getActivity()).applyStickerClip(info, animated);
            }
        };
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public interface EffectCallback {
    }
}
