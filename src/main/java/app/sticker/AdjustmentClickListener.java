package app.sticker;

import android.util.Log;
import android.view.View;

import java.util.Objects;

import app.editor2.AdjustmentFragment;
import app.editor2.CutoutListenerAdapter;

/**
 * Click handler for one adjustment tile. It records the selection on the adapter and calls the
 * matching select method on the fragment.
 */
public class AdjustmentClickListener implements View.OnClickListener {

    public final AdjustmentAdapter adapter;
    public final int position;  // index from arguments

    public AdjustmentClickListener(AdjustmentAdapter adapter, int index) {
        this.adapter = adapter;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        // selected index
        adapter.selectedIndex = position;

        // selectedIndex is updated even when no listener is set, so the highlight still moves on
        // the next rebind.
        Log.d(adapter.tag, "onBindViewHolder123 mListener = "+adapter.listener);
        if (adapter.listener != null) {
            // The listener must be a CutoutListenerAdapter; any other implementation throws
            // ClassCastException here.
            CutoutListenerAdapter itemListener = (CutoutListenerAdapter) adapter.listener;
            Log.d(itemListener.fragment.tag, "onAdjustmentItemClick");
            AdjustmentFragment fragment = itemListener.fragment;
            Log.d(fragment.tag, "onAdjustmentSelected");
            // adjustment types are numbered from 1
            Integer selected = position + 1;
            fragment.selectedAdjustment = selected;
            // The type fields must follow the label order in AdjustmentAdapter. A value that
            // matches no field still sets selectedAdjustment but calls no select method.
            if (Objects.equals(selected, fragment.brightnessType)) {
                fragment.selectBrightness();
            } else if (Objects.equals(selected, fragment.contrastType)) {
                fragment.selectContrast();
            } else if (Objects.equals(selected, fragment.warmthType)) {
                fragment.selectWarmth();
            } else if (Objects.equals(selected, fragment.saturationType)) {
                fragment.selectSaturation();
            } else if (Objects.equals(selected, fragment.shadowsType)) {
                fragment.selectShadows();
            } else if (Objects.equals(selected, fragment.highlightsType)) {
                fragment.selectHighlights();
            } else if (Objects.equals(selected, fragment.hueType)) {
                fragment.selectHue();
            } else if (Objects.equals(selected, fragment.vignetteType)) {
                fragment.selectVignette();
            } else if (Objects.equals(selected, fragment.sharpenType)) {
                fragment.selectSharpen();
            } else if (Objects.equals(selected, fragment.fadeType)) {
                fragment.selectFade();
            }
        }

        // notify adapter
        adapter.a.b();
    }
}
