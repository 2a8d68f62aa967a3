/*
 * Builds the add-text editing panel of the video editor. It binds its views once, fills a
 * recent-color grid from preset colors plus a saved text color, and downloads a font configuration
 * to fill a two-column font grid. onAttach stores the context, onCreate seeds the color list,
 * onCreateView starts the font download and inflates or reuses the root view, and
 * onActivityCreated binds views and adapters. The download callback fills three index-aligned font
 * lists and sends a message whose handler installs the font adapter. That handler relies on
 * recentColorAdapter already existing from onActivityCreated. Two click listener classes switch
 * between the font and color panels.
 */
package app.editor2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ColorAdapter;
import app.sticker.ColorPickerAdapter;
import app.sticker.FontListAdapter;
import app.sticker.StickerTextAdapter;
import app.media2.FontDownloader;
import app.media2.FontListParser;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import model.FontConfigItem;
import analytics.Analytics;
import adContainer.ColorUtils;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_XCRoundRectImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AddTextFragment extends Fragment
        implements TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener, FontListAdapter.FontSelectListener, ColorPickerAdapter.ColorSelectListener {

    // === Constants and Static Fields ===
    private static final String TAG = "com.brarivel.quickvideo.ralvevel.fragment.AddTextFragment";
    /**
     * Message code sent from the font-config callback to messageHandler; it is the only value
     * handleMessage acts on.
     */
    private static final int MSG_APPEND_FONTS = 1;

    /**
     * Static, so the reflected field and the enable switch are shared by every instance; onDestroy
     * looks the field up once and reuses it afterwards.
     */
    public static Field sLastServedViewField;
    public static boolean sFieldFixEnabled = true;

    private static final float DEFAULT_FONT_SIZE = 40.0f;
    private static final float DEFAULT_LETTER_SPACING = 0.0f;
    private static final float DEFAULT_LINE_SPACING_MULT = 0.0f;
    /**
     * Equals the int that Color.parseColor returns for opaque white (0xFFFFFFFF read as a signed
     * int is -1), so onCreate compares against it to tell whether the saved color is still the
     * default.
     */
    private static final int DEFAULT_TEXT_COLOR = -1;
    private static final String DEFAULT_COLOR_HEX = "#ffffff";

    // Color list color codes
    private static final String COLOR_HEX_1 = "#f6e6c7";
    private static final String COLOR_HEX_2 = "#70d3db";
    private static final String COLOR_HEX_3 = "#e6c5e0";
    private static final String COLOR_HEX_4 = "#d2ddf5";
    private static final String COLOR_HEX_5 = "#c1e3e5";

    // === Fields ===
    public Context context;
    public InputMethodManager inputMethodManager;
    public View rootView;
    public AddTextHost host;

    public New_XCRoundRectImageView textColorView;
    public ScrollView colorListLayout;
    public LinearLayout fontListLayout;
    public RelativeLayout textTrimLayout;
    public LinearLayout textEditLayout;
    public ImageView fontButton;
    public RecyclerView colorListView;
    public RecyclerView fontListView;
    public ImageView alignButton;
    public ImageView boldButton;
    public ImageView italicButton;
    public ImageView sizeButton;
    public ImageView confirmButton;
    public ImageView cancelButton;
    public RecyclerView renderedTextList;
    public SeekBar textSizeSeekBar;
    public TextView letterSpacingLabel;
    public TextView lineHeightLabel;

    public LinearLayout seekbarTouchLayout;
    public LinearLayout spacingLayout;
    public TextView spacingButton;
    public RecyclerView recentColorList;
    public SeekBar letterSpacingSeekBar;
    public SeekBar lineHeightSeekBar;

    public FontListAdapter fontAdapter;
    public ColorAdapter recentColorAdapter;
    public ColorPickerAdapter colorAdapter;
    public LinearLayoutManager layoutManager;
    public GridLayoutManager gridLayoutManager;

    /**
     * Mode flags read by updateToggleIcons; the font listener sets fontMode true and sizeMode
     * false, the color listener sets both false.
     */
    public boolean fontMode = true;
    public boolean sizeMode = false;
    public int renderedTextIndex = 0;
    public float fontSize;
    public float letterSpacing;
    public float lineSpacingMult;

    /**
     * Hex strings backing recentColorAdapter; onCreate seeds five presets and may put the saved
     * color at the front.
     */
    public ArrayList<String> colorList = new ArrayList();
    /**
     * Parallel lists filled by loadFontConfig: entry i of each list describes the same font, so
     * they are cleared and appended together.
     */
    public List<String> fontNames = new ArrayList();
    public List<String> fontPreviews = new ArrayList();
    public List<String> fontFileUrls = new ArrayList();

    /**
     * Built from the editor.server.url system property, falling back to a fixed host when it is
     * unset, with the fonts config path appended; onCreateView passes it to loadFontConfig.
     */
    public String fontConfigUrl = System.getProperty("editor.server.url", "http://203.0.113.10") + "/posterMake/fonts_cfg/fonts_cfg.txt";
    public StickerTextAdapter renderedTextAdapter;
    /**
     * Set false at the end of onActivityCreated so views and listeners are bound only once for
     * this instance, matching the cached rootView.
     */
    public boolean firstCreate = true;

    /**
     * Main-looper handler, used here only to post FontReloadTask while the font list is being
     * built.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starting value of opaque white; onCreate replaces it with the color saved under the
     * text_color preference.
     */
    public int textColor = ColorUtils.parseColor("#FFFFFFFF");

    /**
     * Handler that sets up the font list once the font config has loaded
     */
    public Handler messageHandler = new Handler() {
        // Created without an explicit looper, so it binds to the looper of the thread that
        // constructs the fragment; the font callback sends here so the list setup runs on that
        // thread rather than in the callback.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_APPEND_FONTS) {
                // Queued on the main looper instead of running inline; the adapter setup below
                // continues without waiting for it.
                mainHandler.post(new FontReloadTask(AddTextFragment.this));
                fontListView.setHasFixedSize(false);
                gridLayoutManager = new GridLayoutManager(
                        getContext(),
                        2
                );
                fontListView.setLayoutManager(gridLayoutManager);
                if (fontAdapter == null) {
                    // Created only on the first message and seeded with URLs 0 through 9, or fewer
                    // if the config lists fewer than ten fonts; refreshFontPage appends further
                    // URLs to this same adapter.
                    fontAdapter = new FontListAdapter(context, AddTextFragment.this, sliceFontUrls(0, 10),
                            fontNames, fontPreviews, 0);
                }
                fontListView.setAdapter(fontAdapter);
                // recentColorAdapter is created in onActivityCreated, so this message has to
                // arrive after that method has run, or this line dereferences null.
                recentColorAdapter.listener = new ColorSelectionListener(AddTextFragment.this);
                // Each MSG_APPEND_FONTS message adds one more scroll listener; earlier ones stay
                // registered.
                fontListView.addOnScrollListener(new FontPageScrollListener(AddTextFragment.this));
            }
        }
    };

    public AddTextFragment() {
        // Receiver for text style updates; it is created but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "RECEIVER_ADDTEXTFRAGMENT") {
                    // Missing extras fall back to 40 for size and 0 for both spacing values.
                    fontSize = intent.getFloatExtra("fontSize", DEFAULT_FONT_SIZE);
                    letterSpacing = intent.getFloatExtra("letterSpacing", DEFAULT_LETTER_SPACING);
                    lineSpacingMult = intent.getFloatExtra("spacingMult", DEFAULT_LINE_SPACING_MULT);
                    intent.getStringExtra("textcontent");
                    textSizeSeekBar.setProgress((int) fontSize);
                    // Floats map to seek positions: letter spacing 0.2 becomes progress 20, and
                    // line spacing 1.5 becomes (1.5 - 0.5) * 10 = 10; labels show at most one
                    // fraction digit, so 1.5 prints as 1.5.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    letterSpacingSeekBar.setProgress((int) (letterSpacing * 100.0F));
                    letterSpacingLabel.setText(String.valueOf(numberFormat.format(letterSpacing)));
                    lineHeightSeekBar.setProgress((int) ((lineSpacingMult - 0.5) * 10.0));
                    lineHeightLabel.setText(String.valueOf(numberFormat.format(lineSpacingMult)));
                }
            }
        };
    }

    /**
     * Returns the font URLs between the start and end positions
     */
    public final List<String> sliceFontUrls(int start, int end) {
        // Half-open range [start, end) clipped to the list size: with 12 URLs, slice(10, 20)
        // yields indexes 10 and 11 only, and a start at or past the size yields an empty list. A
        // negative start reaches get with a negative index, which throws.
        ArrayList sliced = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (i < fontFileUrls.size()) {
                sliced.add(fontFileUrls.get(i));
            }
        }
        return sliced;
    }

    /**
     * Refreshes font page by appending new fonts
     */
    public void refreshFontPage(int start, int end) {
        List<String> appended = sliceFontUrls(start, end);
        // An empty slice, such as a page past the last font, leaves the adapter untouched;
        // otherwise fontAdapter must already exist, which the first MSG_APPEND_FONTS message
        // ensures.
        if (appended.size() > 0) {
            fontAdapter.appendFonts(appended, true);
        }
    }

    /**
     * Implemented by the host activity
     */
    public interface AddTextHost {
    }

    /**
     * Loads font configuration from URL
     */
    public final void loadFontConfig(String url) {
        Log.d(TAG, "loadNetPhoto: " + url);
        // onFailure only logs, so after a failed download no message is sent and the font grid
        // gets no adapter.
        FontDownloader.newDownloadCall(url, null, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body into memory at once.
                String responseText = response.body().string();
                Log.d(TAG, "onResponse: responseText = " + responseText);

                // Cleared before parsing, so an empty body or an empty parse result leaves all
                // three lists empty and still sends the message below, building the grid with no
                // fonts.
                fontFileUrls.clear();
                fontNames.clear();
                fontPreviews.clear();

                if (!TextUtils.isEmpty(responseText)) {
                    List<FontConfigItem> fonts = FontListParser.parseFonts(responseText);
                    if (fonts != null && fonts.size() != 0) {
                        for (int i = 0; i < fonts.size(); i++) {
                            try {
                                // An exception from a single item is swallowed, so the loop goes
                                // on with the next entry.
                                fontFileUrls.add(fonts.get(i).url);
                                fontNames.add(fonts.get(i).name);
                                fontPreviews.add(fonts.get(i).thumbnailUrl);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Hands the list setup to messageHandler's thread rather than doing it inside the
                // network callback.
                Message msg = AddTextFragment.this.messageHandler.obtainMessage();
                msg.what = MSG_APPEND_FONTS;
                AddTextFragment.this.messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onResponse: onFailure = ");
            }
        });
    }

    /**
     * Updates UI icons based on current mode selection
     */
    public void updateToggleIcons() {
        // Both icons are recomputed on every call, so callers only need to set the two flags
        // before calling.
        fontButton.setImageResource(fontMode ? R.drawable.new_btn_font_sel : R.drawable.new_btn_font_unsel);
        sizeButton.setImageResource(sizeMode ? R.drawable.new_edit_btn_sel_fontsize : R.drawable.new_edit_btn_fontsize);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a later call for this instance the views already bound on the cached rootView are
        // kept and nothing is rebound.
        if (!firstCreate) {
            return;
        }

        textColorView = (New_XCRoundRectImageView) rootView.findViewById(R.id.text_color);
        textColorView.setColor(Color.parseColor("#ffffff"));
        textColorView.setRadius(6.0F);
        textColorView.setOnClickListener(new ColorClickListener());

        colorListLayout = (ScrollView) rootView.findViewById(R.id.colorlist_layout);
        fontListLayout = (LinearLayout) rootView.findViewById(R.id.fontlist_layout);
        textTrimLayout = (RelativeLayout) rootView.findViewById(R.id.rl_text_trim);
        textEditLayout = (LinearLayout) rootView.findViewById(R.id.ll_text_edit);
        fontButton = (ImageView) rootView.findViewById(R.id.text_font);
        fontButton.setOnClickListener(new FontClickListener());

        colorListView = (RecyclerView) rootView.findViewById(R.id.paint_color_list);
        fontListView = (RecyclerView) rootView.findViewById(R.id.paint_font_list);
        alignButton = (ImageView) rootView.findViewById(R.id.text_align);
        boldButton = (ImageView) rootView.findViewById(R.id.text_bold);
        italicButton = (ImageView) rootView.findViewById(R.id.text_italic);
        sizeButton = (ImageView) rootView.findViewById(R.id.text_size);
        confirmButton = (ImageView) rootView.findViewById(R.id.iv_text_confirm);
        cancelButton = (ImageView) rootView.findViewById(R.id.iv_text_cancel);
        renderedTextList = (RecyclerView) rootView.findViewById(R.id.rv_rendered_textlist);

        layoutManager = new LinearLayoutManager(context);
        // The context has to be a New_VideoEditActivity, or this cast throws; its labelList backs
        // the rendered text list.
        renderedTextAdapter = new StickerTextAdapter(context, ((New_VideoEditActivity) context).labelList);
        renderedTextList.setAdapter(renderedTextAdapter);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        renderedTextList.setLayoutManager(layoutManager);
        // AddTextRelay only keeps a reference to this fragment.
        renderedTextAdapter.callback = new AddTextRelay(this);

        // These clicks all go to this fragment's onClick; the font and color buttons use their own
        // listener classes instead.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        alignButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);

        textSizeSeekBar = (SeekBar) rootView.findViewById(R.id.text_size_seekbar);
        TextView textSizeView = (TextView) rootView.findViewById(R.id.tv_text_size);
        letterSpacingLabel = (TextView) rootView.findViewById(R.id.tv_letter_spacing);
        lineHeightLabel = (TextView) rootView.findViewById(R.id.tv_line_height);
        textSizeSeekBar.setOnSeekBarChangeListener(this);

        seekbarTouchLayout = (LinearLayout) rootView.findViewById(R.id.seekbar_touch_layout);
        spacingButton = (TextView) rootView.findViewById(R.id.btn_spacing);
        spacingButton.setOnClickListener(this);
        spacingLayout = (LinearLayout) rootView.findViewById(R.id.spacing);
        recentColorList = (RecyclerView) rootView.findViewById(R.id.paint_recent_color);
        letterSpacingSeekBar = (SeekBar) rootView.findViewById(R.id.letter_spacing_seekbar);
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);

        lineHeightSeekBar = (SeekBar) rootView.findViewById(R.id.text_line_height);
        lineHeightSeekBar.setOnSeekBarChangeListener(this);

        colorListView.setHasFixedSize(false);
        colorListView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        // Adapters are created only while still null, so an adapter that already exists keeps its
        // state and is reattached.
        if (colorAdapter == null) {
            colorAdapter = new ColorPickerAdapter(getContext(), this);
        }
        colorListView.setAdapter(colorAdapter);

        recentColorList.setNestedScrollingEnabled(false);
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 6);
        if (recentColorAdapter == null) {
            // Backed directly by colorList, so the grid shows the order onCreate left in that
            // list.
            recentColorAdapter = new ColorAdapter(colorList);
        }
        recentColorList.setAdapter(recentColorAdapter);
        recentColorList.setLayoutManager(gridManager);
        firstCreate = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException unless the host activity implements AddTextHost.
        host = (AddTextHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorList.add(0, COLOR_HEX_1);
        colorList.add(1, COLOR_HEX_2);
        colorList.add(2, COLOR_HEX_3);
        colorList.add(3, COLOR_HEX_4);
        colorList.add(4, COLOR_HEX_5);
        // context was stored by onAttach, which runs before onCreate; a saved string parseColor
        // cannot read makes it throw IllegalArgumentException.
        String colorHex = PreferenceManager.getDefaultSharedPreferences(this.context).getString("text_color", DEFAULT_COLOR_HEX);
        this.textColor = Color.parseColor(colorHex);
        // A saved color other than white drops the fifth preset and goes to the front: saving
        // #ff0000 gives #ff0000, #f6e6c7, #70d3db, #e6c5e0, #d2ddf5, while saving white or nothing
        // keeps the five presets.
        if (this.textColor != DEFAULT_TEXT_COLOR) {
            this.colorList.remove(4);
            this.colorList.add(0, colorHex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        try {
            // A new download starts each time the view is requested, even when rootView is reused;
            // exceptions and OutOfMemoryError raised while starting it are ignored.
            loadFontConfig(fontConfigUrl);
        } catch (Exception | OutOfMemoryError e) {
            // Silently catch font loading errors
        }

        if (inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (rootView == null) {
            // Inflated once with no parent and cached, so later calls return the same view with
            // its bound state.
            rootView = inflater.inflate(R.layout.new_fragment_edit_collage_add_text, null);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = this.context;
        // Clears the private field named mLastSrvView on the input method manager through
        // reflection; the field is looked up once, cached in the static, and any Throwable is
        // printed and ignored.
        if (sFieldFixEnabled) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                for (String fieldName : new String[]{"mLastSrvView"}) {
                    try {
                        if (sLastServedViewField == null) {
                            sLastServedViewField = inputMethodManager.getClass().getDeclaredField(fieldName);
                        }
                        if (sLastServedViewField == null) {
                            sFieldFixEnabled = false;
                        }
                        if (sLastServedViewField != null) {
                            sLastServedViewField.setAccessible(true);
                            sLastServedViewField.set(inputMethodManager, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This uses the fragment field set in onCreateView, not the local above; the keyboard is
        // hidden only when the activity still has a focused view and the manager is active.
        if (getActivity() != null && getActivity().getCurrentFocus() != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
        }
        // Nulled so the next onCreateView fetches the manager again.
        this.inputMethodManager = null;
        Log.d(TAG, "onDestroy: addTextFragment");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Log.d(TAG, "onTextChanged: " + charSequence);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: mInputText = null");
    }

    @Override
    public void onFontSelected(String fontId) {
        throw null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onColorSelected(int position, String colorHex) {
        throw null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onFontLoaded(int position, String fontId) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Click listener for font selection button
     */
    public final class FontClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Selecting fonts clears size mode, shows only the font panel and resets the spacing
            // button text to white.
            Analytics.logEvent(AddTextFragment.this.getContext(), "edit_click_text_font");
            AddTextFragment.this.sizeMode = false;
            AddTextFragment.this.fontMode = true;
            AddTextFragment.this.updateToggleIcons();
            AddTextFragment.this.spacingButton.setTextColor(Color.parseColor(DEFAULT_COLOR_HEX));
            AddTextFragment.this.fontListLayout.setVisibility(View.VISIBLE);
            AddTextFragment.this.colorListLayout.setVisibility(View.GONE);
            AddTextFragment.this.seekbarTouchLayout.setVisibility(View.GONE);
            AddTextFragment.this.spacingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Click listener for color selection button
     */
    public final class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Selecting colors clears both mode flags, so neither toggle icon shows as selected,
            // and only the color panel stays visible.
            Analytics.logEvent(AddTextFragment.this.getContext(), "edit_click_text_color");
            AddTextFragment.this.sizeMode = false;
            AddTextFragment.this.fontMode = false;
            AddTextFragment.this.updateToggleIcons();
            AddTextFragment.this.spacingButton.setTextColor(Color.parseColor(DEFAULT_COLOR_HEX));
            AddTextFragment.this.colorListLayout.setVisibility(View.VISIBLE);
            AddTextFragment.this.fontListLayout.setVisibility(View.GONE);
            AddTextFragment.this.seekbarTouchLayout.setVisibility(View.GONE);
            AddTextFragment.this.spacingLayout.setVisibility(View.GONE);
        }
    }
}
