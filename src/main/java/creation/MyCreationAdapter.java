package creation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import app.image.ImageLoader;
import app.image.ImageRequest;

/** The My Creations grid: one cell per saved video, its first frame and its file name. */
public class MyCreationAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<String> paths;

    public MyCreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.new_item_my_creation, parent, false);
        String path = paths.get(position);
        ((TextView) view.findViewById(R.id.creation_name)).setText(new File(path).getName());
        try {
            ImageRequest request = ImageLoader.with(context).load(path);
            request.into((ImageView) view.findViewById(R.id.creation_thumb));
        } catch (Exception ignored) {
        }
        return view;
    }
}
