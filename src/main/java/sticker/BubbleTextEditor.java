/*
 * Drives a popup text editor for a sticker view: it inflates the popup layout, binds its edit
 * field and toolbar, and pushes each edit (text, bold, skew, color, font) into the current
 * StickerView2, then redraws it. Construction runs in a fixed order: popup, view binding, color
 * grid, font grid, keyboard height tracking, then font configuration loading. Font configuration
 * comes from a cached fontJson.json in the font directory or, when that file is absent, from a
 * download that is then cached. Its entries fill three parallel lists, and message 1 on
 * messageHandler rebuilds the font grid, which is then paged ten entries at a time as the user
 * scrolls. Keyboard height reports size the popup content, and showEditor binds a sticker, opens
 * the popup and raises the keyboard.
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
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.crypto.DensityUtils;
import app.audio.PathAppender;
import app.media2.FontDownloader;
import app.media2.FontListParser;
import app.media2.FontPaths;
import app.media2.KeyboardHeightListener;
import app.media2.KeyboardHeightProvider;
import app.sticker.ColorPickerAdapter;
import app.sticker.FontListAdapter;

import eh.a0_2;
import eh.d_2;
import eh.e_2;

import model.FontConfigItem;

import android.widget.Toast;

import app.media2.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BubbleTextEditor
    implements View.OnClickListener, FontListAdapter.FontSelectListener, ColorPickerAdapter.ColorSelectListener, KeyboardHeightListener
{
    /**
     * Root of the inflated popup layout; every view field below is looked up inside it, so
     * initPopup must run before bindViews.
     */
    public View contentView;
    public ScrollView colorListLayout;
    public LinearLayout fontListLayout;
    public RecyclerView colorList;
    public RecyclerView fontList;
    public EditText contentEdit;
    public ImageView confirmButton;
    public ImageView boldButton;
    public ImageView keyboardButton;
    public ImageView fontButton;
    public ImageView colorButton;
    public ImageView italicButton;
    public GridLayoutManager fontLayoutManager;
    public ColorPickerAdapter colorAdapter;
    public FontListAdapter fontAdapter;
    public Context context;
    public StickerView2 stickerView;
    public PopupWindow popupWindow;
    /**
     * Set by onKeyboardHeightChanged from the reported height; the keyboard button only asks for
     * the keyboard while this is false.
     */
    public boolean keyboardShown;
    /**
     * fontUrls, thumbnailUrls and fontNames are parallel lists filled entry by entry from the font
     * configuration; only thumbnailUrls is paged into the adapter, while the other two are passed
     * to it whole.
     */
    public List<String> fontUrls = new ArrayList();
    public List<String> thumbnailUrls = new ArrayList();
    public List<String> fontNames = new ArrayList();
    /**
     * The base server address comes from the editor.server.url system property when it is set,
     * otherwise from the built-in default; the config path is appended to it.
     */
    public String fontConfigUrl = System.getProperty("editor.server.url", "http://203.0.113.10") + "/posterMake/fonts_cfg/fonts_cfg.txt";
    /**
     * Updated on every scroll with the layout manager's a1() value and compared when scrolling
     * stops to decide whether to load another page.
     */
    public int lastVisiblePosition = 0;
    public TextChangeListener textChangeListener;
    /**
     * Bound to the main looper, it moves downloaded results and paging work onto the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    // Message 1 means the font configuration is ready
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // InitialLoader is only posted here, so setupFontList runs first and InitialLoader
                // runs later on the main thread.
                BubbleTextEditor.this.mainHandler.post(new InitialLoader(BubbleTextEditor.this));
                BubbleTextEditor.this.setupFontList();
            }
        }
    };
    public TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s) {
            if (BubbleTextEditor.this.textChangeListener != null) {
                String str2 = s.toString();
                Log.d(BubbleTextEditor.this.tag, "onTextChanged: tempstr2 = " + str2);
                BubbleTextEditor.this.textChangeListener.onTextInput(str2);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };
    /**
     * Last parsed configuration; the download branch replaces it, but leaves it unchanged when the
     * response is empty.
     */
    public List<FontConfigItem> fontConfigItems = new ArrayList();
    public String tag = BubbleTextEditor.class.getSimpleName();
    /**
     * Largest keyboard height seen so far; it never shrinks, so the popup keeps room for the
     * keyboard even after the keyboard closes.
     */
    public int maxKeyboardHeight = 0;

    /**
     * Hides the keyboard and swaps the panels so only the color list shows;
     * FontButtonClickListener does the same with the panels swapped.
     */
    public final class ColorButtonClickListener implements View.OnClickListener
    {
        public ColorButtonClickListener() {}

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)BubbleTextEditor.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(BubbleTextEditor.this.contentEdit.getWindowToken(), 0);

            BubbleTextEditor.this.colorListLayout.setVisibility(View.VISIBLE);
            BubbleTextEditor.this.fontListLayout.setVisibility(View.GONE);

            updateToolbarSelection(BubbleTextEditor.this.colorButton);
        }
    }

    public final class FontButtonClickListener implements View.OnClickListener
    {
        public FontButtonClickListener() {}

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)BubbleTextEditor.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(BubbleTextEditor.this.contentEdit.getWindowToken(), 0);

            fontListLayout.setVisibility(View.VISIBLE);
            colorListLayout.setVisibility(View.GONE);

            updateToolbarSelection(fontButton);
        }
    }

    /**
     * Receives the full edit text after each change through textWatcher.
     */
    public interface TextChangeListener
    {
        void onTextInput(String text);
    }

    /**
     * Any exception silently aborts the remaining steps; for example, a context that is not
     * New_VideoEditActivity fails the cast at the provider line, so keyboard tracking and font
     * loading never start.
     */
    public BubbleTextEditor(Context context1){
      try {  this.context = context1;
            initPopup();
            bindViews();
            // setupColorList also calls setupFontList, which needs fontList from bindViews; the
            // font lists are still empty at this point, so the first font page is empty.
            setupColorList();

            keyboardHeightProvider = new KeyboardHeightProvider((New_VideoEditActivity) context1);
            keyboardHeightProvider.start();
            keyboardHeightProvider.keyboardListener = this;

            // Runs last, after both grids exist, because its ready message rebuilds the font grid.
            loadFontConfig(fontConfigUrl);
        }
      catch (Exception ignored)
      {

      }
    }

    public KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Creates the directory and the file when they are missing, then overwrites the whole file
     * with the text encoded in the platform default charset; the stream is closed even if the
     * write throws.
     */
    public static void writeFile(String fileContent, String path, String fileName) throws IOException {
        File rootFile = new File(path);
        if(!rootFile.exists()) {
            rootFile.mkdirs();
        }

        File file = new File(PathAppender.join(path,"/",fileName));
        if(!file.exists()) {
            file.createNewFile();
        }
        byte[] bytes = fileContent.getBytes();
        int b = bytes.length;
        FileOutputStream fos  = new FileOutputStream(file);
        try {
            fos.write(bytes);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        try {

            if (this.maxKeyboardHeight <= height) {
                this.maxKeyboardHeight = height;
            }

            if (height <= 0) {
                this.keyboardShown = false;
            } else {
                this.keyboardShown = true;
            }

            ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
            params.height = (this.maxKeyboardHeight + DensityUtils.dpToPx(106));
            this.contentView.setLayoutParams(params);

            // A height of zero or less means the keyboard closed, so the keyboard button loses its
            // selected icon.
            if (height <= 0) {
                this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
            }
            Rect rect3 = new Rect();
            this.contentView.getLocalVisibleRect(rect3);
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Looks up every control in contentView, gives the color and font buttons their own listeners,
     * and routes clicks on the edit field, confirm, bold, italic and keyboard to onClick.
     */
    public void bindViews() {
        this.contentEdit = (EditText)this.contentView.findViewById(R.id.ed_content);
        this.confirmButton = (ImageView)this.contentView.findViewById(R.id.iv_confirm);
        this.colorButton = (ImageView)this.contentView.findViewById(R.id.text_color);
        this.colorButton.setOnClickListener(new ColorButtonClickListener());

        this.colorListLayout = (ScrollView)this.contentView.findViewById(R.id.colorlist_layout);
        this.fontListLayout = (LinearLayout)this.contentView.findViewById(R.id.fontlist_layout);
        this.fontButton = (ImageView)this.contentView.findViewById(R.id.text_font);
        this.fontButton.setOnClickListener(new FontButtonClickListener());
        this.colorList = (RecyclerView)this.contentView.findViewById(R.id.paint_color_list);
        this.fontList = (RecyclerView)this.contentView.findViewById(R.id.paint_font_list);
        this.boldButton = (ImageView)this.contentView.findViewById(R.id.text_bold);
        this.italicButton = (ImageView)this.contentView.findViewById(R.id.text_italic);
        this.keyboardButton = (ImageView)this.contentView.findViewById(R.id.text_keyboard);
        this.contentEdit.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.italicButton.setOnClickListener(this);
        this.boldButton.setOnClickListener(this);
        this.keyboardButton.setOnClickListener(this);
        this.contentEdit.addTextChangedListener(this.textWatcher);
        Rect rect;
        this.contentView.getWindowVisibleDisplayFrame(rect = new Rect());
    }

    /**
     * Dismisses any previously built popup, then inflates a fresh layout; ADJUST_NOTHING stops the
     * keyboard from resizing the popup, which is why onKeyboardHeightChanged sizes contentView
     * itself.
     */
    public void initPopup() {
        if (this.contentView != null) {
            this.popupWindow.dismiss();
        }

        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.new_pop_bubble_edit_view, null);
        this.popupWindow = new PopupWindow(this.contentView, -1, -2, true);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Each time the popup closes, this listener restores the window alpha and hides both
        // panels.
        this.popupWindow.setOnDismissListener(new PopupDismissListener());
        // Returning false leaves every touch unconsumed, so child views and the popup handle it
        // normally.
        this.contentView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View param1View, MotionEvent param1MotionEvent) { return false; }
        });
    }

    /**
     * Resets all five toolbar icons to their plain images first, so at most one shows as selected;
     * equals compares view identity, and a view outside the five leaves all of them plain.
     */
    public void updateToolbarSelection(ImageView selected) {

        italicButton.setImageResource(R.drawable.ic_italic);
        boldButton.setImageResource(R.drawable.new_ic_bold);
        keyboardButton.setImageResource(R.drawable.ic_keyboard);
        colorButton.setImageResource(R.drawable.new_ic_color);
        fontButton.setImageResource(R.drawable.ic_font);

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
     * Appends only when the requested range yields at least one thumbnail, so scrolling past the
     * last entry adds nothing.
     */
    public void appendFontPage(int start, int size) {
        List<String> fonts = this.getFontPage(start, size);
        if (fonts.size() > 0) {
            this.fontAdapter.appendFonts(fonts, true);
        }
    }


    /**
     * The cached branch reads fontJson.json synchronously, appends to the lists without clearing
     * them first and then queues message 1; the download branch caches the response and rebuilds
     * the lists on the main thread.
     */
    public final void loadFontConfig(String fontConfigUrl) {
        File CfgFile = new File(PathAppender.join(new StringBuilder().append(FontPaths.getFontDir(this.context)),File.separator,"fontJson.json"));
        if(CfgFile.exists()) {
            String fontConfigText = "";
            Log.d(this.tag, "loadNetFontThumbnail: " + fontConfigUrl);

            fontConfigText = FileUtils.readText(CfgFile);
            Log.d(this.tag, "loadNetFontThumbnail: fontConfigText = " + fontConfigText);

            this.fontConfigItems = FontListParser.parse(fontConfigText);

            if (this.fontConfigItems != null && this.fontConfigItems.size() != 0) {
                for (int i = 0; i < this.fontConfigItems.size(); ++i) {
                    try {
                        this.thumbnailUrls.add(this.fontConfigItems.get(i).thumbnailUrl);
                        this.fontUrls.add(this.fontConfigItems.get(i).fontUrl);
                        this.fontNames.add(this.fontConfigItems.get(i).fontName);
                    } catch (Exception ignored) {
                    }
                }
            }
            // Sent even when parsing gives null or no items, so the font grid is still rebuilt.
            Message message = this.messageHandler.obtainMessage();
            message.what = 1;
            this.messageHandler.sendMessage(message);
        }
        else {
                // The response is written to the cache and parsed on the callback's thread; only
                // the list updates are posted to mainHandler, so the lists are changed on the UI
                // thread.
                FontDownloader.download(fontConfigUrl, null, new e_2(){

                    @Override
                    public void a(d_2 call, a0_2 response) {
                        final String responseText = response.v.S();
                        try
                        {
                            // A failed write is ignored, and the parsed response is still used.
                            writeFile(responseText, FontPaths.getFontDir(context),"fontJson.json");
                        } catch(Exception e)
                        {
                        }
                        Log.d(tag, "onResponse: responseText = " + responseText);
                        // TextUtils.isEmpty treats null as empty, so an empty or null body skips
                        // parsing.
                        final List<FontConfigItem> items = TextUtils.isEmpty(responseText) ? null : FontListParser.parse(responseText);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        // The lists are cleared even for an empty body, so an empty response
                        // leaves the grid with no fonts to page.
                        thumbnailUrls.clear();
                        fontUrls.clear();
                        fontNames.clear();
                        if (!TextUtils.isEmpty(responseText)) {
                            fontConfigItems = items;
                            if (fontConfigItems != null && fontConfigItems.size() != 0) {
                                for (int i = 0; i < fontConfigItems.size(); i++) {
                                    try {
                                        thumbnailUrls.add(fontConfigItems.get(i).thumbnailUrl);
                                        fontUrls.add(fontConfigItems.get(i).fontUrl);
                                        fontNames.add(fontConfigItems.get(i).fontName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        Message message = messageHandler.obtainMessage();
                        message.what = 1;
                        messageHandler.sendMessage(message);
                            }
                        });
                    }

                    // Only logs; no ready message is sent, so the grid keeps the contents it was
                    // given at construction.
                    @Override
                    public void b(d_2 call, IOException exception) {
                        Log.d(tag, "onResponse: onFailure = ");
                    }
                });
            }
    }

    /**
     * size acts as an exclusive end index, not a count, and indices past the end of thumbnailUrls
     * are skipped. Example: start 10 and size 20 with 15 thumbnails returns entries 10 to 14.
     */
    public final List<String> getFontPage(int startPosition, int size) {
        List<String> list = new ArrayList();

        for (int i = startPosition; i < size; i++) {
            if (i < this.thumbnailUrls.size()) {
                list.add(this.thumbnailUrls.get(i));
            }
        }

        return list;
    }

    /**
     * Runs more than once (from setupColorList and on message 1); it rebuilds the two-column
     * layout manager each time but creates the adapter and adds the scroll listener only on the
     * first call, so listeners do not pile up.
     */
    public void setupFontList() {
        this.fontList.setHasFixedSize(false);
        this.fontLayoutManager = new GridLayoutManager(this.context, 2);
        this.fontList.setLayoutManager(this.fontLayoutManager);
        boolean firstSetup = this.fontAdapter == null;
        if (this.fontAdapter == null)
        {
            this.fontAdapter = new FontListAdapter(this.context, this, this.getFontPage(0, 10), this.fontUrls, this.fontNames, 0);
        }
        this.fontList.setAdapter(this.fontAdapter);

        // Loads the next page of fonts once the list is scrolled to its end
        if (firstSetup)
        this.fontList.h(new RecyclerView.r_2()
        {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                // Scroll state 0 with the recorded position plus one equal to the adapter's a()
                // value triggers the next page, posted to the main thread.
                if (newState == 0 && BubbleTextEditor.this.lastVisiblePosition + 1 == BubbleTextEditor.this.fontAdapter.a()) {
                    BubbleTextEditor.this.mainHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            BubbleTextEditor bubbleTextEditor = BubbleTextEditor.this;
                            // Requests the ten entries that follow those already held. Example:
                            // with 10 fonts loaded, this asks getFontPage for indices 10 to 19.
                            bubbleTextEditor.appendFontPage(bubbleTextEditor.fontAdapter.getFontCount(), BubbleTextEditor.this.fontAdapter.getFontCount() + 10);
                        }
                    });
                }
            }

            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                // Records the layout manager's a1() value on every scroll so the state callback
                // can compare it.
                BubbleTextEditor.this.lastVisiblePosition = BubbleTextEditor.this.fontLayoutManager.a1();
            }
        });
    }

    /**
     * Only the confirm id enters the first branch: text longer than 60 characters shows a toast
     * and keeps the popup open, otherwise the popup closes. The toolbar actions below need a bound
     * sticker and return early without one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id != R.id.ed_content) &&
                (id == R.id.iv_confirm)) {
            if (this.contentEdit.getText().toString().length() > 60) {
                Toast.makeText(this.context, "Enter no more than 40 characters", 0).show();
                return;
            }

            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
        }

        if (this.stickerView == null) {
            return;
        }

        if (v == this.boldButton) {

            // Toggles the sticker's bold flag and redraws it.
            if (this.stickerView.isBold) {

                this.stickerView.setBold(false);
                this.stickerView.invalidate();
            } else {

                this.stickerView.setBold(true);
                this.stickerView.invalidate();
            }

            updateToolbarSelection(this.boldButton);
            return;
        }

        if (v == this.italicButton) {
            Log.d(this.tag, "onClick: mTextItalic");

            // In Java, -0.0F == 0.0F is true, so any zero skew counts as upright; a click toggles
            // between no skew and a -0.2 skew.
            if (this.stickerView.getSkewX() == -0.0F) {
                this.stickerView.setSkewX(-0.2F);
                this.stickerView.invalidate();
            } else {
                this.stickerView.setSkewX(-0.0F);
                this.stickerView.invalidate();
            }

            updateToolbarSelection(this.italicButton);
            return;
        }

        if (v == this.keyboardButton) {
            InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard only when the last height report said it was hidden; the button
            // is marked selected either way.
            if (!this.keyboardShown) {
                imm.toggleSoftInput(1000, 2);
            }

            updateToolbarSelection(this.keyboardButton);
        }
    }

    @Override
    public void onFontLoaded(int font, String fontPath) {
        if (this.stickerView != null) {
            this.stickerView.setFontPath(FontPaths.getFontPath(this.context.getApplicationContext(), fontPath));
            this.stickerView.invalidate();
        }
    }

    /**
     * Builds a six-column grid of colors; the adapter is made once and reports picks to
     * onColorSelected, and the font grid is set up at the end.
     */
    public void setupColorList() {
        this.colorList.setHasFixedSize(false);
        this.colorList.setLayoutManager(new GridLayoutManager(this.context, 6));
        if (this.colorAdapter == null) {
            this.colorAdapter = new ColorPickerAdapter(this.context, this);
        }

        this.colorList.setAdapter(this.colorAdapter);
        this.setupFontList();
    }


    /**
     * Acts only when the popup exists and is not already showing, so repeated calls while it is
     * open only rebind the sticker. Every exception is swallowed.
     */
    public void showEditor(String s, StickerView2 item) {
        try {
            this.stickerView = item;
            if (this.popupWindow != null && !this.popupWindow.isShowing()) {

                // Text that differs from the fixed literal is put in the field, with the cursor at
                // its end when the text is shorter than 40 characters.
                if (!s.equals("点击输入文字")) {
                    this.contentEdit.setText(s);
                    if (s.length() < 40) {
                        this.contentEdit.setSelection(s.length());
                    }
                }
                try{
                    View parent = ((Activity) context).getWindow().getDecorView();
                    if(parent!=null)
                    this.popupWindow.showAtLocation(parent,80, 0,0);
                }catch (Exception ignored){
                }

                // Replaces whatever was set above with the sticker's own string, then selects all
                // of it so that typing overwrites it.
                this.contentEdit.setText(this.stickerView.getmStr());
                this.contentEdit.setFocusable(true);
                this.contentEdit.setSelectAllOnFocus(true);
                this.contentEdit.selectAll();
                this.contentEdit.requestFocus();
                this.contentEdit.performClick();
                // The keyboard toggle is delayed 150 ms instead of running at once, so it follows
                // the show and focus requests made just above.
                this.contentEdit.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)BubbleTextEditor.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(1000, 2);
                    }
                }, 150L);
            }
        }
        catch(Exception e)
        {

        }
    }

    @Override
    public void onFontSelected(String fontPath) {
        // Applies the path as given, without the FontPaths lookup that onFontLoaded uses.
        this.stickerView.setFontPath(fontPath);
        this.stickerView.invalidate();
    }

    @Override
    public void onColorSelected(int colorResourceId, String color) {
        if (this.stickerView != null) {
            this.stickerView.setStringFontColor(color);
            this.stickerView.invalidate();
        }
    }

    /**
     * Restores full window alpha and hides both panels, so the next showEditor opens with neither
     * list visible.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = ((Activity)BubbleTextEditor.this.context).getWindow().getAttributes();
            lp.alpha = 1.0F;
            ((Activity)BubbleTextEditor.this.context).getWindow().setAttributes(lp);

            BubbleTextEditor.this.colorListLayout.setVisibility(View.GONE);
            BubbleTextEditor.this.fontListLayout.setVisibility(View.GONE);
        }
    }
}
