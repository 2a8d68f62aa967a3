/*
 * Handles a tap on one cell of ColorAdapter. For a swatch row it stores the row and its parsed
 * colour on the adapter, rebinds the swatch rows so only one stays framed, and writes that colour
 * into the owning AddTextFragment's text colour and preview. For row 0 it inflates a colour picker
 * set to the fragment's current textColor and shows it in a dialog whose Done button is handled by
 * ColorPickerClickListener. Both paths act only when listener is non-null, and they cast it to
 * ColorSelectionListener, so any other type throws ClassCastException.
 */
package app.sticker;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.colorpicker.New_ColorPickerLayout;

import app.editor2.AddTextFragment;
import app.editor2.ColorPickerClickListener;
import app.editor2.ColorSelectionListener;

import java.lang.reflect.Field;
import java.util.Objects;

public class ColorSwatchClickListener implements View.OnClickListener {

    public final ColorAdapter adapter;
    public final int position;

    public ColorSwatchClickListener(ColorAdapter host, int pos) {
        this.adapter = host;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (position != 0) {
            adapter.selectedIndex = position;
            adapter.selectedColor = Color.parseColor(adapter.colors.get(position - 1));
            // Starts at 1 because this listener never makes row 0 the selected row; with five
            // colours, rows 1 to 5 are rebound.
            adapter.notifyItemRangeChanged(1, adapter.colors.size());

            if (adapter.listener != null) {
                AddTextFragment fragment = ((ColorSelectionListener) adapter.listener).owner;
                Field lastServedViewField = AddTextFragment.sLastServedViewField;
                Objects.requireNonNull(fragment);
                // The swatch's colour becomes the text colour, as the picker's Done button sets it.
                fragment.textColor = adapter.selectedColor;
                fragment.textColorView.setColor(fragment.textColor);
            }
        } else {
            ColorAdapter.ColorListener listener = adapter.listener;
            if (listener != null) {
                ColorSelectionListener ColorSelectionListener = (ColorSelectionListener) listener;

                // Stored in the picker class's static field, which the next statement uses to get
                // the LayoutInflater service.
                New_ColorPickerLayout.context = ColorSelectionListener.owner.getActivity();

                New_ColorPickerLayout newColorPickerLayout =
                        (New_ColorPickerLayout) ((LayoutInflater) New_ColorPickerLayout.context.getSystemService("layout_inflater"))
                        .inflate(R.layout.new_lib_advanced_colorpicker_layout, null);

                newColorPickerLayout.setAlphaSliderVisible(true);
                // The picker opens on the fragment's current text colour, not on any swatch's
                // colour.
                newColorPickerLayout.setColor(ColorSelectionListener.owner.textColor);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(ColorSelectionListener.owner.getActivity());
                builder.setView(newColorPickerLayout);
                builder.setPositiveButton(R.string.done, new ColorPickerClickListener(ColorSelectionListener, newColorPickerLayout));
                builder.show();
            }
        }
    }
}
