package app.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.LinkedHashMap;
import java.util.List;

import text.FormatUtil;

/**
 * A list of the pro-mode options of one camera setting (scene, white balance, colour, ISO,
 * focus). options maps the values this list shows to their labels; items holds the values the
 * camera supports. A tap stores the value under the setting's preference key, shows it on the
 * setting's label and has the camera apply it.
 */
public abstract class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
    public final Context context;
    public final List<String> items;
    public final LinkedHashMap<String, String> options = new LinkedHashMap<>();
    public Object listener;
    public int selectedPosition = -1;

    protected OptionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /** The preference the chosen value is stored under. */
    public abstract String preferenceKey();

    /** The label on the pro panel that shows the chosen value. */
    public abstract TextView valueLabel(CameraPreviewActivity activity);

    /** Makes the camera use the stored value. */
    public abstract void apply(CameraPreviewActivity activity, String value);

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public String label(String value) {
        String label = options.get(value);
        return label != null ? label : FormatUtil.format(value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.new_item_pro_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        String value = items.get(position);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String current = preferences.getString(preferenceKey(), null);
        boolean chosen = position == selectedPosition || value.equals(current);
        holder.name.setText(label(value));
        holder.name.setSelected(chosen);
        holder.itemView.setOnClickListener(v -> choose(holder.getAdapterPosition()));
    }

    /** Stores the value at position through the listener's editor and applies it. */
    public void choose(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        String value = items.get(position);
        selectedPosition = position;
        CameraPreviewActivity activity = null;
        SharedPreferences.Editor editor = null;
        if (listener instanceof PrefsHolder) {
            activity = ((PrefsHolder) listener).activity();
            editor = ((PrefsHolder) listener).editor();
        }
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putString(preferenceKey(), value).apply();
        if (activity != null) {
            TextView label = valueLabel(activity);
            if (label != null) {
                label.setText(label(value));
            }
            apply(activity, value);
        }
        notifyDataSetChanged();
    }

    /** What the list's listener gives it: the camera screen and a preference editor. */
    public interface PrefsHolder {
        CameraPreviewActivity activity();

        SharedPreferences.Editor editor();
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public OptionHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_option_name);
        }
    }
}
