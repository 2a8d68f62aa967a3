/*
 * Runs a bottom popup for editing a TextStickerView: an EditText whose edits go to a
 * TextChangeListener, bold, italic and keyboard buttons that change the current sticker, and color
 * and font panels. The constructor inflates the popup, binds its views, builds the font grid,
 * starts keyboard-height tracking and then loads the font catalog. That catalog comes from a
 * cached fontJson.json or is downloaded from fontConfigUrl and cached; either path fills three
 * parallel lists and sends message 1, which rebuilds the grid. Fonts are paged into the adapter
 * ten at a time when scrolling stops at the last item. showTextEditor sets the sticker that the
 * other handlers work on.
 */
package sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media2.FontDownloader;
import app.media2.FontListParser;
import app.media2.FontPaths;
import app.media2.KeyboardHeightListener;
import app.media2.KeyboardHeightProvider;
import app.crypto.DensityUtils;
import text.FormatUtil;
import app.audio.PathAppender;
import app.sticker.ColorPickerAdapter;
import app.sticker.FontListAdapter;
import model.FontConfigItem;
import app.media2.FileUtils;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_TextColorFunctionLayout;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TextStickerEditor implements View.OnClickListener, FontListAdapter.FontSelectListener, ColorPickerAdapter.ColorSelectListener, KeyboardHeightListener {
    public Context context;
    public ImageView confirmButton;
    public New_TextColorFunctionLayout colorFunctionLayout;
    public ImageView colorButton;
    public KeyboardHeightProvider keyboardHeightProvider;
    public View rootView;
    public EditText editText;
    public PopupWindow popup;
    public RelativeLayout colorListLayout;

    public LinearLayout fontListLayout;

    public ImageView fontButton;
    public RecyclerView fontList;
    public GridLayoutManager layoutManager;

    public FontListAdapter fontAdapter;
    public ImageView boldButton;
    public ImageView italicButton;

    public ImageView keyboardButton;
    public TextStickerEditor.TextChangeListener textChangeListener;

    public TextStickerView currentSticker;

    public List<String> fontFileNames = new ArrayList<>();
    /**
     * Base comes from the editor.server.url system property or its default, read once per
     * instance; the constructor passes this value to loadFontConfig.
     */
    public String fontConfigUrl = System.getProperty("editor.server.url", "http://203.0.113.10") + "/posterMake/fonts_cfg/fonts_cfg.txt";
    /**
     * Written by onScrolled and read when scrolling stops to decide whether the next page of fonts
     * is needed.
     */
    public int lastVisibleItem = 0;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the editor. Message 1 means the three font lists have been filled; it queues the
     * refresh runnable and then rebuilds the grid.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                TextStickerEditor.this.mainHandler.post(new DeferredRefreshRunnable(TextStickerEditor.this));
                TextStickerEditor.this.initRecyclerView();
            }

        }
    };
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextStickerEditor.this.textChangeListener != null) {
                String text = editable.toString();
                Log.d(TextStickerEditor.this.tag, "onTextChanged: tempstr2 = " + text);
                TextStickerEditor.this.textChangeListener.onTextEntered(text);
            }

        }
    };
    public String tag = TextStickerEditor.class.getSimpleName();
    /**
     * Set by onKeyboardHeightChanged: true while the reported height is above zero.
     */
    public boolean keyboardShown;
    /**
     * Holds the largest height reported so far and never shrinks, so the popup keeps its size when
     * the keyboard closes.
     */
    public int keyboardHeight = 0;
    /**
     * fontFileNames, fontNames and fontPreviews are parallel: entry i of each describes the same
     * font.
     */
    public List<String> fontNames = new ArrayList();
    public List<String> fontPreviews = new ArrayList();

    /**
     * Creates the directory and the file if missing, then overwrites the file with the content's
     * bytes in the platform default charset. The stream is closed in the finally block even when
     * the write fails; IOException goes to the caller.
     */
    public static void writeFile(String content, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(FormatUtil.format(dirPath, "/", fileName));
        if (!file.exists()) {
            file.createNewFile();
        }

        byte[] bytes = content.getBytes();
        int length = bytes.length;
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(bytes);
            stream.flush();
        } finally {
            stream.close();
        }
    }

    /**
     * Order matters: createPopup inflates rootView, which findViews reads, and initRecyclerView
     * needs the fontList that findViews binds. The context must be the activity type that the
     * keyboard provider cast expects. Any exception ends setup silently, so the steps after the
     * failing one do not run.
     */
    public TextStickerEditor(Context context) {
        this.context = context;
        try {
            this.createPopup();
            this.findViews();
            new GridLayoutManager(this.context, 6);
            this.initRecyclerView();
            this.keyboardHeightProvider = new KeyboardHeightProvider((New_VideoEditActivity) context);
            this.keyboardHeightProvider.show();
            this.keyboardHeightProvider.keyboardListener = this;
            this.loadFontConfig(this.fontConfigUrl);
        } catch (Exception e) {
        }

    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        try {
            // Keeps the maximum: reports of 800 and then 0 leave keyboardHeight at 800.
            this.keyboardHeight = this.keyboardHeight <= height ? height : this.keyboardHeight;
            if (height > 0) {
                this.keyboardShown = true;
            } else {
                this.keyboardShown = false;
            }

            ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
            // Root height is the largest keyboard height plus 106dp converted to pixels, for
            // example 800 + dpToPx(106).
            layoutParams.height = this.keyboardHeight + DensityUtils.dpToPx(106);
            Log.d(this.tag, "onKeyboardHeightChanged: height =  " + height);
            this.rootView.setLayoutParams(layoutParams);
            // A height of zero or less means the keyboard is gone, so its button goes back to the
            // unselected icon.
            if (height <= 0) {
                this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
            }

            Rect rect = new Rect();
            this.rootView.getLocalVisibleRect(rect);
        } catch (Exception e) {
        }

    }

    /**
     * Called by the constructor and again on every message 1. Each call installs a new two-column
     * layout manager, but the adapter is created only on the first call, with fonts 0 to 10 of
     * fontFileNames; at construction no catalog has loaded yet, so that range is empty.
     */
    public void initRecyclerView() {
        this.fontList.setHasFixedSize(false);
        this.layoutManager = new GridLayoutManager(this.context, 2);
        this.fontList.setLayoutManager(this.layoutManager);
        if (this.fontAdapter == null) {
            Context adapterContext = this.context;
            this.fontAdapter = new FontListAdapter(adapterContext, this, this.getFontRange(0, 10), this.fontNames, this.fontPreviews, 0);
        }

        this.fontList.setAdapter(this.fontAdapter);
        // Clearing first stops the listeners from piling up, since this method runs more than
        // once.
        this.fontList.clearOnScrollListeners();
        this.fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Objects.requireNonNull(TextStickerEditor.this.fontAdapter);
                    // Reached the last item: the next page runs from the adapter's font count. For
                    // example, with 10 fonts shown, loadMoreFonts(10, 20) asks for indices 10 to
                    // 19.
                    if (TextStickerEditor.this.lastVisibleItem + 1 == TextStickerEditor.this.fontAdapter.getItemCount()) {
                        TextStickerEditor.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TextStickerEditor.this.loadMoreFonts(TextStickerEditor.this.fontAdapter.getFontCount(), TextStickerEditor.this.fontAdapter.getFontCount() + 10);
                            }
                        });
                    }

                    Objects.requireNonNull(TextStickerEditor.this.fontAdapter);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refreshed on every scroll step so that the idle check uses the latest last
                // visible position.
                TextStickerEditor.this.lastVisibleItem = TextStickerEditor.this.layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Needs the rootView from createPopup. The editor itself handles clicks on the text field, the
     * confirm button and the italic, bold and keyboard buttons, while the color and font buttons
     * get their own listeners that switch panels.
     */
    public void findViews() {
        this.editText = this.rootView.findViewById(R.id.ed_content);
        this.confirmButton = this.rootView.findViewById(R.id.iv_confirm);
        this.colorButton = this.rootView.findViewById(R.id.text_color);
        this.colorButton.setOnClickListener(new TextStickerEditor.ColorButtonListener());
        this.colorListLayout = this.rootView.findViewById(R.id.colorlist_layout);
        this.fontListLayout = this.rootView.findViewById(R.id.fontlist_layout);
        this.fontButton = this.rootView.findViewById(R.id.text_font);
        this.fontButton.setOnClickListener(new TextStickerEditor.FontButtonListener());
        this.fontList = this.rootView.findViewById(R.id.paint_font_list);
        this.boldButton = this.rootView.findViewById(R.id.text_bold);
        this.italicButton = this.rootView.findViewById(R.id.text_italic);
        this.keyboardButton = this.rootView.findViewById(R.id.text_keyboard);
        this.editText.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.italicButton.setOnClickListener(this);
        this.boldButton.setOnClickListener(this);
        this.keyboardButton.setOnClickListener(this);
        this.editText.addTextChangedListener(this.textWatcher);
        Rect frame = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(frame);
    }

    /**
     * Resets all five tool icons, then marks only the given one; a view that is none of the five
     * leaves them all unselected.
     */
    public void updateToolSelection(ImageView selected) {
        this.italicButton.setImageResource(R.drawable.ic_italic);
        this.boldButton.setImageResource(R.drawable.new_ic_bold);
        this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
        this.colorButton.setImageResource(R.drawable.new_ic_color);
        this.fontButton.setImageResource(R.drawable.ic_font);
        if (selected.equals(this.italicButton)) {
            this.italicButton.setImageResource(R.drawable.ic_italic_selected);
        } else if (selected.equals(this.boldButton)) {
            this.boldButton.setImageResource(R.drawable.ic_bold_selected);
        } else if (selected.equals(this.keyboardButton)) {
            this.keyboardButton.setImageResource(R.drawable.ic_keyboard_selected);
        } else if (selected.equals(this.colorButton)) {
            this.colorButton.setImageResource(R.drawable.new_ic_color_selected);
        } else if (selected.equals(this.fontButton)) {
            this.fontButton.setImageResource(R.drawable.ic_text_selected);
        }

    }

    /**
     * An empty range means the list has no more fonts, so nothing is appended.
     */
    public void loadMoreFonts(int from, int to) {
        List fonts = this.getFontRange(from, to);
        if (fonts.size() > 0) {
            this.fontAdapter.appendFonts(fonts, true);
        } else {
            FontListAdapter adapter = this.fontAdapter;
            Objects.requireNonNull(adapter);
        }

    }

    /**
     * The cached file takes priority: when it exists, the url is only logged and nothing is
     * fetched, so the cache is not refreshed here. That path runs on the calling thread and
     * appends to the lists without clearing them first.
     */
    public final void loadFontConfig(String url) {
        File file = new File(PathAppender.join(new StringBuilder().append(FontPaths.getFontsConfigDirectory(context)), File.separator, "fontJson.json"));
        if (file.exists()) {
            Log.d(this.tag, "loadNetFontThumbnail: " + url);
            String fontConfigText = FileUtils.readText(file);
            Log.d(this.tag, "loadNetFontThumbnail: fontConfigText = " + fontConfigText);
            List fontItems = FontListParser.parseFonts(fontConfigText);
            // A null or empty parse result adds nothing, but message 1 is still sent below.
            if (fontItems != null && fontItems.size() != 0) {
                for (int index = 0; index < fontItems.size(); ++index) {
                    // A failing item is skipped and the loop goes on to the next one.
                    try {
                        this.fontFileNames.add(((FontConfigItem) fontItems.get(index)).url);
                        this.fontNames.add(((FontConfigItem) fontItems.get(index)).name);
                        this.fontPreviews.add(((FontConfigItem) fontItems.get(index)).thumbnailUrl);
                    } catch (Exception e) {
                    }
                }
            }
            Message message = this.messageHandler.obtainMessage();
            message.what = 1;
            this.messageHandler.sendMessage(message);
            return;
        }
        // Network path, used only when no cache file exists.
        FontDownloader.newDownloadCall(url, null, new Callback() {
            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                // The body is read before checking success, so an error response is still parsed
                // below; only a successful one is written to the cache.
                String responseText = httpResponse.body().string();
                if (httpResponse.isSuccessful()) {
                    try {
                        TextStickerEditor.writeFile(responseText, FontPaths.getFontsConfigDirectory(TextStickerEditor.this.context), "fontJson.json");
                    } catch (Exception e) {
                    }
                }
                Log.d(TextStickerEditor.this.tag, "onResponse: responseText = " + responseText);
                final List<FontConfigItem> fontConfigItems;
                // An empty body gives a null list, which leaves the font lists cleared when the
                // posted runnable runs.
                if (!TextUtils.isEmpty(responseText)) {
                    fontConfigItems = FontListParser.parseFonts(responseText);
                } else {
                    fontConfigItems = null;
                }
                // The lists are cleared and refilled inside a runnable posted to mainHandler, so
                // they change on the main thread.
                TextStickerEditor.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextStickerEditor.this.fontFileNames.clear();
                        TextStickerEditor.this.fontNames.clear();
                        TextStickerEditor.this.fontPreviews.clear();
                        if (fontConfigItems != null && fontConfigItems.size() != 0) {
                            for (int index = 0; index < fontConfigItems.size(); ++index) {
                                try {
                                    TextStickerEditor.this.fontFileNames.add(fontConfigItems.get(index).url);
                                    TextStickerEditor.this.fontNames.add(fontConfigItems.get(index).name);
                                    TextStickerEditor.this.fontPreviews.add(fontConfigItems.get(index).thumbnailUrl);
                                } catch (Exception e) {
                                }
                            }
                        }
                        Message message = TextStickerEditor.this.messageHandler.obtainMessage();
                        message.what = 1;
                        TextStickerEditor.this.messageHandler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onFailure(Call httpCall, IOException ioException) {
                Log.d(TextStickerEditor.this.tag, "onResponse: onFailure = ");
            }
        });
    }

    /**
     * Returns the entries of fontFileNames from index from up to, but not including, to, cut off
     * at the list size. With 25 names, (20, 30) gives 5 entries, and a start of 25 or more gives
     * an empty list. A negative from throws, because that index passes the size check.
     */
    public final List<String> getFontRange(int from, int to) {
        ArrayList result = new ArrayList();

        for (int index = from; index < to; ++index) {
            if (index < this.fontFileNames.size()) {
                result.add(this.fontFileNames.get(index));
            }
        }

        return result;
    }

    /**
     * Sets the sticker, font highlight and color target even when the popup is already showing;
     * only the steps after the showing check are skipped.
     */
    public void showTextEditor(String text, TextStickerView sticker) {
        try {
            this.currentSticker = sticker;
            this.fontAdapter.highlightCurrentFont(sticker);
            this.colorFunctionLayout.setCurrentTextSticker(sticker);
            if (this.popup == null || this.popup.isShowing()) {
                return;
            }

            // The fixed literal is never copied into the field; other text gets the cursor at its
            // end when it is shorter than 40 characters.
            if (!text.equals("点击输入文字")) {
                this.editText.setText(text);
                if (text.length() < 40) {
                    this.editText.setSelection(text.length());
                }
            }

            try {
                View anchor = ((Activity) this.context).findViewById(android.R.id.content);
                if (anchor != null) {
                    this.popup.showAtLocation(anchor, 80, 0, 0);
                }
            } catch (Exception e) {
            }

            // Replaces the text set above with the sticker's own text, then selects all of it and
            // focuses the field.
            this.editText.setText(this.currentSticker.getText());
            this.editText.setFocusable(true);
            this.editText.setSelectAllOnFocus(true);
            this.editText.selectAll();
            this.editText.requestFocus();
            this.editText.performClick();
            // Opens the keyboard after a 150 ms delay, once the popup has been shown.
            this.editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) TextStickerEditor.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1000, 2);
                }
            }, 150L);
        } catch (Exception e) {
        }

    }

    /**
     * Confirm with more than 40 characters shows a toast and keeps the popup open; otherwise
     * confirm closes it. Every click then goes on to the sticker checks below, where only the
     * bold, italic and keyboard buttons change anything.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.ed_content) {
            if (id == R.id.iv_confirm) {
                if (this.editText.getText().toString().length() > 40) {
                    Toast.makeText(this.context, "Enter no more than 40 characters", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (this.popup != null) {
                    this.popup.dismiss();
                }
            }
        }

        // Every change below works on the sticker set by showTextEditor.
        if (this.currentSticker == null) {
            return;
        }

        if (view == this.boldButton) {
            if (!this.currentSticker.bold) {
                this.currentSticker.setBold(true);
                this.currentSticker.invalidate();
            } else {
                this.currentSticker.setBold(false);
                this.currentSticker.invalidate();
            }

            this.updateToolSelection(this.boldButton);
        } else if (view == this.italicButton) {
            Log.d(this.tag, "onClick: mTextItalic");
            // -0.0F == 0.0F in Java float comparison, so an upright sticker with skew 0 is also
            // switched to -0.2.
            if (this.currentSticker.getSkewX() == -0.0F) {
                this.currentSticker.setSkewX(-0.2F);
                this.currentSticker.invalidate();
            } else {
                this.currentSticker.setSkewX(-0.0F);
                this.currentSticker.invalidate();
            }

            this.updateToolSelection(this.italicButton);
        } else if (view == this.keyboardButton) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks to open the keyboard only when it is not already shown; the button is marked
            // selected either way.
            if (!this.keyboardShown) {
                inputMethodManager.toggleSoftInput(1000, 2);
            }

            this.updateToolSelection(this.keyboardButton);
        }

    }

    @Override
    public void onFontLoaded(int position, String fontFile) {
        if (this.currentSticker != null) {
            this.currentSticker.setFontPathFromFile(FontPaths.getTypefaceFile(this.context.getApplicationContext(), fontFile));
            this.currentSticker.invalidate();
        }

    }

    /**
     * If a previous popup exists, it is dismissed before rootView and popup are replaced.
     */
    public void createPopup() {
        if (this.rootView != null) {
            this.popup.dismiss();
        }

        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.new_pop_textsticker_edit_view, null);
        this.popup = new PopupWindow(this.rootView, -1, -2, true);
        this.popup.setSoftInputMode(48);
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        this.popup.setOnDismissListener(new TextStickerEditor.PopupDismissListener());
        // Returning false lets touches go on to the child views and the popup's own handling.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        // Same view id as colorListLayout, so both fields point at one view with different types.
        this.colorFunctionLayout = this.rootView.findViewById(R.id.colorlist_layout);
    }

    @Override
    public void onFontSelected(String fontPath) {
        this.currentSticker.setFontPathFromAsset(fontPath);
        this.currentSticker.invalidate();
    }

    @Override
    public void onColorSelected(int position, String color) {
        if (this.currentSticker != null) {
            this.currentSticker.setStringFontColor(color);
            this.currentSticker.invalidate();
        }

    }

    /**
     * Hides the keyboard, then shows the color panel and hides the font panel, the reverse of
     * FontButtonListener.
     */
    public final class ColorButtonListener implements View.OnClickListener {
        public ColorButtonListener() {
        }

        @Override
        public void onClick(View view) {
            ((InputMethodManager) TextStickerEditor.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TextStickerEditor.this.editText.getWindowToken(), 0);
            Objects.requireNonNull(TextStickerEditor.this);
            Objects.requireNonNull(TextStickerEditor.this);
            Objects.requireNonNull(TextStickerEditor.this);
            TextStickerEditor.this.colorListLayout.setVisibility(View.VISIBLE);
            TextStickerEditor.this.fontListLayout.setVisibility(View.GONE);
            TextStickerEditor.this.updateToolSelection(TextStickerEditor.this.colorButton);
        }
    }

    public final class FontButtonListener implements View.OnClickListener {
        public FontButtonListener() {
        }

        @Override
        public void onClick(View view) {
            ((InputMethodManager) TextStickerEditor.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TextStickerEditor.this.editText.getWindowToken(), 0);
            Objects.requireNonNull(TextStickerEditor.this);
            Objects.requireNonNull(TextStickerEditor.this);
            Objects.requireNonNull(TextStickerEditor.this);
            TextStickerEditor.this.fontListLayout.setVisibility(View.VISIBLE);
            TextStickerEditor.this.colorListLayout.setVisibility(View.GONE);
            TextStickerEditor.this.updateToolSelection(TextStickerEditor.this.fontButton);
        }
    }

    /**
     * Resets the window alpha to 1 and hides both panels, so the next showing starts with neither
     * panel open.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {
        public PopupDismissListener() {
        }

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams attributes = ((Activity) TextStickerEditor.this.context).getWindow().getAttributes();
            attributes.alpha = 1.0F;
            ((Activity) TextStickerEditor.this.context).getWindow().setAttributes(attributes);
            TextStickerEditor.this.colorListLayout.setVisibility(View.GONE);
            TextStickerEditor.this.fontListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the full text of the field after each edit, via the textWatcher.
     */
    public interface TextChangeListener {
        void onTextEntered(String text);
    }
}
