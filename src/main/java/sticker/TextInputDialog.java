/*
 * A dialog holding one EditText with cancel and submit buttons, all routed through a single
 * onClick. onCreate binds the views and listeners. The overridden show() focuses and selects the
 * text 100 ms later and calls performClick on the input, which reaches onClick and opens the soft
 * keyboard. Submit passes the text to the video editor's text sticker path only when the context
 * is New_VideoEditActivity.
 */
package sticker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Objects;

import app.editor.EditTextUpdater;
import app.editor.TextStickerListener;

public class TextInputDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {
    public EditText input;
    public TextView cancelButton;
    public TextView submitButton;
    public Context context;
    public String tag = TextInputDialog.class.getName();
    public TextInputDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Clicks are routed by view id. The input's own id is handled too, because show() clicks the
     * input after the delay.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.et_input) {
            this.input.setFocusable(true);
            this.input.setSelectAllOnFocus(true);
            this.input.selectAll();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.input, 0);
        } else if (id == R.id.submit) {
            // With any other context, the text is dropped and the dialog only closes.
            if (this.context instanceof New_VideoEditActivity) {
                New_VideoEditActivity textEditActivity = (New_VideoEditActivity) this.context;
                String text = this.input.getText().toString();
                Objects.requireNonNull(textEditActivity);
                // The text goes to the text sticker being edited, as the text editor hands it over.
                new EditTextUpdater(new TextStickerListener(textEditActivity)).onTextEntered(text);
            }
            dismiss();
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views are bound here, and a Dialog runs onCreate on its first show, so input is set
        // before the delayed task in show() uses it.
        setContentView(R.layout.new_dialog_edittext_layout);
        setOnShowListener(this);
        this.input = (EditText) findViewById(R.id.et_input);
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        this.submitButton = (TextView) findViewById(R.id.submit);
        this.cancelButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.input.setOnClickListener(this);
        // Select-all-on-focus is set again in onShow and onStart, and again before selectAll in
        // the click and show paths.
        this.input.setSelectAllOnFocus(true);
        Log.d(tag, "onCreate: 11");
    }

    @Override // android.content.DialogInterface.OnShowListener

    public void onShow(DialogInterface dialogInterface) {
        this.input.setSelectAllOnFocus(true);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public void onPointerCaptureChanged(boolean z) {
    }

    @Override // android.app.Dialog
    public void onStart() {
        super.onStart();
        this.input.setSelectAllOnFocus(true);
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
        // The 100 ms delay lets the window finish showing before the input is focused.
        // performClick then goes through onClick to call showSoftInput.
        this.input.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TextInputDialog.this.input.setFocusable(true);
                TextInputDialog.this.input.setSelectAllOnFocus(true);
                TextInputDialog.this.input.selectAll();
                TextInputDialog.this.input.requestFocus();
                TextInputDialog.this.input.performClick();
                Log.d(tag, "run: 12465");
            }
        }, 100L);
    }
}
