/*
 * Runs a text-style panel with four tabs (text, label, corner, shadow), each of which shows one
 * settings sub-layout whose seek bars and colour lists write into the attached TextStickerView.
 * onFinishInflate must run before anything else: it finds the child views, sets up two horizontal
 * colour lists that share one spacing decoration, sets the seek bar ranges and registers this
 * object as every listener. setCurrentTextSticker then attaches a sticker, copies its values back
 * onto the controls and returns the panel to the text tab. Seek bar callbacks change the sticker
 * only when a sticker is attached and the change came from the user. Colour picks only need an
 * attached sticker.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;

import app.crypto.DensityUtils;

import app.sticker.LabelColorAdapter;
import app.sticker.TextColorAdapter;

import sticker.ThumbnailSpacingDecoration;

public class New_TextColorFunctionLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LabelColorAdapter.OnLabelColorSelectListener, TextColorAdapter.OnTextColorSelectListener, New_BubbleSeekBar.OnProgressChangedListener {
    public New_BubbleSeekBar textAlphaSeekBar;
    public New_BubbleSeekBar textBgAlphaSeekBar;
    public New_BubbleSeekBar textBgCornerSeekBar;
    public New_BubbleSeekBar shadowDistanceSeekBar;
    public SeekBar shadowYSeekBar;
    public SeekBar shadowXSeekBar;
    /**
     * These four labels show the progress of the matching bubble seek bar plus a percent sign.
     * They are rewritten on every bubble progress callback, whether or not the user made the
     * change.
     */
    public TextView textAlphaPercent;
    public TextView labelAlphaPercent;
    public TextView bgCornerPercent;
    public TextView shadowPercent;
    public RelativeLayout textFunctionLayout;
    public RelativeLayout cornerFunctionLayout;
    public RelativeLayout shadowFunctionLayout;
    public RelativeLayout labelFunctionLayout;
    public TextView tabText;
    public TextView tabShadow;
    public TextView tabRadius;
    public TextView tabLabel;
    public RecyclerView textColorList;
    public RecyclerView labelColorList;
    public LabelColorAdapter labelColorAdapter;
    public TextColorAdapter textColorAdapter;
    /**
     * A single instance is added to both colour lists, so changing its spacing changes the gaps in
     * both lists.
     */
    public ThumbnailSpacingDecoration spaceDecoration;
    public String className = this.getClass().getName();
    /**
     * Shows the given panel and hides the other three, matched with equals. A layout that is none
     * of the four changes nothing, and a null layout throws NullPointerException at the first
     * equals call.
     */
    public final void showFunctionLayout(ViewGroup layout) {
        if (layout.equals(textFunctionLayout)){
            textFunctionLayout.setVisibility(VISIBLE);
            labelFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(GONE);
        } else if (layout.equals(labelFunctionLayout)){
            labelFunctionLayout.setVisibility(VISIBLE);
            textFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(GONE);
        } else if (layout.equals(cornerFunctionLayout)){
            textFunctionLayout.setVisibility(GONE);
            labelFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(VISIBLE);
        } else if ((layout.equals(shadowFunctionLayout))){
            textFunctionLayout.setVisibility(GONE);
            labelFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Greys all four tabs and then turns the matching one white. An id that matches no tab skips
     * the reset too, so the current highlight stays.
     */
    public final void selectTab(int id){
        switch (id){
            case R.id.tab_text:
                resetTabColors();
                tabText.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tab_label:
                resetTabColors();
                tabLabel.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tab_radius:
                resetTabColors();
                tabRadius.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tab_shadow:
                resetTabColors();
                tabShadow.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    /**
     * Sets all four tab titles to the unselected grey, so that selectTab can highlight exactly one
     * of them.
     */
    public final void resetTabColors(){
        tabLabel.setTextColor(Color.parseColor("#4c4c4c"));
        tabRadius.setTextColor(Color.parseColor("#4c4c4c"));
        tabText.setTextColor(Color.parseColor("#4c4c4c"));
        tabShadow.setTextColor(Color.parseColor("#4c4c4c"));
    }



    /**
     * Stays null until setCurrentTextSticker is called. Every callback that writes to the sticker
     * checks it for null first.
     */
    public TextStickerView currentTextSticker;

    public New_TextColorFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TextStickerView getmCurrentTextSticker() {
        return currentTextSticker;
    }

    /**
     * The four bubble bars run from 0 to 100. Alpha maps to 0..255 by multiplying by 2.55, so 50
     * becomes (int)127.5 = 127. Corner maps to a fraction of 10 dp in pixels, so 50 gives half of
     * dpToPx(10). Shadow radius is progress divided by 10, so 100 gives 10.0.
     */
    @Override
    public void onProgressChanged(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
           if (fromUser){
               if (currentTextSticker != null && bubbleSeekBar.equals(textAlphaSeekBar)){
                   currentTextSticker.setTextAlpha((int)(progress * 2.55f));
               } else if (currentTextSticker != null && bubbleSeekBar.equals(textBgAlphaSeekBar)){
                   currentTextSticker.setBackgroundAlpha((int)(progress * 2.55f),false);
               } else if (currentTextSticker != null && bubbleSeekBar.equals(textBgCornerSeekBar)){
                   currentTextSticker.setBgCornerRadius((int)(((float)progress / 100.0f) * DensityUtils.dpToPx(10)));
               } else if (currentTextSticker != null && bubbleSeekBar.equals(shadowDistanceSeekBar)){
                   currentTextSticker.setShadowRadius((float)progress / 10.0f);
               }
           }
           // Runs for programmatic changes as well, so the percent text follows any setProgress.
           // It reads getProgress() from the bar rather than the callback argument.
           if (textAlphaPercent != null && bubbleSeekBar.equals(textAlphaSeekBar)){
               textAlphaPercent.setText(textAlphaSeekBar.getProgress() + "%");
           } else if (labelAlphaPercent != null && bubbleSeekBar.equals(textBgAlphaSeekBar)){
               labelAlphaPercent.setText(textBgAlphaSeekBar.getProgress() + "%");
           } else if (bgCornerPercent != null && bubbleSeekBar.equals(textBgCornerSeekBar)){
               bgCornerPercent.setText(textBgCornerSeekBar.getProgress() + "%");
           } else if (shadowPercent != null && bubbleSeekBar.equals(shadowDistanceSeekBar)){
               shadowPercent.setText(shadowDistanceSeekBar.getProgress() + "%");
           }
    }

    /**
     * These two callbacks are no-ops; only onProgressChanged reacts to bubble bar movement.
     */
    @Override
    public void getProgressOnFinally(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void getProgressOnActionUp(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * Each tab highlights itself and shows its own panel. The radius tab opens the corner panel,
     * which holds the corner seek bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab_label:
                selectTab(v.getId());
                showFunctionLayout(labelFunctionLayout);
                break;
            case R.id.tab_text:
                selectTab(v.getId());
                showFunctionLayout(textFunctionLayout);
                break;
            case R.id.tab_shadow:
                selectTab(v.getId());
                showFunctionLayout(shadowFunctionLayout);
                break;
            case R.id.tab_radius:
                selectTab(v.getId());
                showFunctionLayout(cornerFunctionLayout);
                break;
        }
    }

    /**
     * The lookups happen here rather than in the constructor because the child views exist only
     * once inflation has finished.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textColorList =findViewById(R.id.rv_textcolor);
        // Both adapters are built with the application context, while the layout managers below
        // use the view's own context.
        textColorAdapter = new TextColorAdapter(getContext().getApplicationContext());
        textColorList.setAdapter(textColorAdapter);

        labelColorList = findViewById(R.id.rv_labelcolor);
        labelColorAdapter = new LabelColorAdapter(getContext().getApplicationContext());
        labelColorList.setAdapter(labelColorAdapter);

        LinearLayoutManager textLayoutManager = new LinearLayoutManager(getContext());
        textLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textColorList.setLayoutManager(textLayoutManager);
        // The same decoration with 12 dp at the start and end is reused for the label list further
        // down.
        spaceDecoration = new ThumbnailSpacingDecoration();
        spaceDecoration.startSpacing = DensityUtils.dpToPx(12);
        spaceDecoration.endSpacing = DensityUtils.dpToPx(12);
        textColorList.addItemDecoration(spaceDecoration);

        LinearLayoutManager labelLayoutManager = new LinearLayoutManager(getContext());
        labelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelColorList.setLayoutManager(labelLayoutManager);
        labelColorList.addItemDecoration(spaceDecoration);

        tabText = findViewById(R.id.tab_text);
        tabLabel = findViewById(R.id.tab_label);
        tabRadius = findViewById(R.id.tab_radius);
        tabShadow = findViewById(R.id.tab_shadow);
        textFunctionLayout = findViewById(R.id.text_function_layout);
        labelFunctionLayout = findViewById(R.id.label_function_layout);
        cornerFunctionLayout = findViewById(R.id.corner_function_layout);
        shadowFunctionLayout = findViewById(R.id.shadow_function_layout);
        textAlphaSeekBar = findViewById(R.id.text_alpha_seekbar);
        textAlphaSeekBar.setOnProgressChangedListener(this);
        // A 0..100 range matches the 2.55, divide-by-100 and divide-by-10 mappings in
        // onProgressChanged.
        textAlphaSeekBar.maxProgress = 100.0f;
        textAlphaSeekBar.minProgress = 0.0f;
        textBgAlphaSeekBar = findViewById(R.id.text_bg_alpha_seekbar);
        textBgAlphaSeekBar.setOnProgressChangedListener(this);
        textBgAlphaSeekBar.maxProgress = 100.0f;
        textBgAlphaSeekBar.minProgress = 0.0f;
        textBgCornerSeekBar = findViewById(R.id.text_bg_corner_seekbar);
        textBgCornerSeekBar.setOnProgressChangedListener(this);
        textBgCornerSeekBar.maxProgress = 100.0f;
        textBgCornerSeekBar.minProgress = 0.0f;
        shadowDistanceSeekBar = findViewById(R.id.shadow_distance_seekbar);
        shadowDistanceSeekBar.setOnProgressChangedListener(this);
        shadowDistanceSeekBar.maxProgress = 100.0f;
        shadowDistanceSeekBar.minProgress = 0.0f;
        shadowXSeekBar = findViewById(R.id.shadow_x_seekbar);
        // A maximum of 200 with the centre at 100 gives offsets from -10.0 to 10.0 once
        // onProgressChanged subtracts 100 and divides by 10.
        shadowXSeekBar.setMax(200);
        shadowXSeekBar.setOnSeekBarChangeListener(this);
        shadowYSeekBar = findViewById(R.id.shadow_y_seekbar);
        shadowYSeekBar.setMax(200);
        shadowYSeekBar.setOnSeekBarChangeListener(this);
        textAlphaPercent = findViewById(R.id.tv_text_alpha_precent);
        bgCornerPercent = findViewById(R.id.tv_bg_corner_precent);
        labelAlphaPercent = findViewById(R.id.tv_label_alpha_precent);
        shadowPercent = findViewById(R.id.tv_shadow_precent);

        tabText.setOnClickListener(this);
        tabLabel.setOnClickListener(this);
        tabRadius.setOnClickListener(this);
        tabShadow.setOnClickListener(this);

        // The adapters are wired to this object last; until these two lines run, a colour pick
        // does not reach the sticker.
        textColorAdapter.onTextColorSelectListener = this;
        labelColorAdapter.onLabelColorSelectListener = this;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || currentTextSticker == null){
            return;
        }
            // shadow offset seek bars run 0..200 with 100 as the centre
            if (seekBar.equals(shadowXSeekBar)){
                currentTextSticker.setShadowX((float)(progress - 100) / 10f);
            } else if (seekBar.equals(shadowYSeekBar)) {
                currentTextSticker.setShadowY((float)(progress - 100) / 10f);
            }
    }

    /** The text takes the picked colour. */
    @Override
    public void onTextColorSelected(String colorHex) {
        if (currentTextSticker != null) {
            // The text colour is passed to the sticker as the raw string and is followed by
            // refresh(). The label colour below is parsed first and is set without refresh().
            currentTextSticker.setStringFontColor(colorHex);
            currentTextSticker.refresh();
        }
    }

    /** The label behind the text takes the picked colour. */
    @Override
    public void onLabelColorSelected(String colorHex) {
        if (currentTextSticker != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            currentTextSticker.setBackgroundColor(Color.parseColor(colorHex));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Converts the sticker's values back through the inverse of each seek bar mapping. For
     * example, alpha 255 gives 100, and shadowX 2.5 gives (int)25 + 100 = 125. Because of int
     * truncation, shadowX 0.25 gives 2 + 100 = 102. A null argument is stored in the field and
     * then throws at the first getter.
     */
    public void setCurrentTextSticker(TextStickerView currentTextSticker) {
        this.currentTextSticker = currentTextSticker;
        textAlphaSeekBar.setProgress(currentTextSticker.getTextAlpha() / 2.55f);
        textBgAlphaSeekBar.setProgress(currentTextSticker.getBackgroundAlpha() / 2.55f);
        textBgCornerSeekBar.setProgress(((float)currentTextSticker.getBgCornerRadius() / DensityUtils.dpToPx(10)) * 100);
        shadowDistanceSeekBar.setProgress(currentTextSticker.getShadowRadius() * 10);
        shadowXSeekBar.setProgress(((int)(currentTextSticker.getShadowX() * 10)) + 100);
        shadowYSeekBar.setProgress(((int)(currentTextSticker.getShadowY() * 10)) + 100);
        // Every newly attached sticker opens on the text tab, whatever tab was shown before.
        selectTab(R.id.tab_text);
        showFunctionLayout(textFunctionLayout);
    }


}
