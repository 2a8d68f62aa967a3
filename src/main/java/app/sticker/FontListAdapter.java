/*
 * Backs a RecyclerView of font choices. The first six rows preview bundled asset fonts as sample
 * text, and each later row shows an image loaded from a URL in fontNames. Taps on bundled rows go
 * through FontItemClickListener and taps on later rows through ServerFontClickListener, and both
 * report to the FontSelectListener. selectedIndex is shared with those listeners and set by
 * highlightCurrentFont, and it decides which row gets the highlight background. messageHandler
 * runs on the main thread and either shows a network-failure toast or reports a loaded font to the
 * listener.
 */
package app.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import app.media2.FontPaths;
import app.music.UiInflater;

public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Context context;
	public FontSelectListener listener;
	/**
	 * These are asset-relative paths. The binding and matching code here reads only the first six,
	 * indexed by row position.
	 */
	public String[] fontPaths = {
			"fonts/Roboto-Regular.ttf",
			"fonts/PlayfairDisplay-Regular.otf",
			"fonts/PlayfairDisplaySC-Regular.otf",
			"fonts/ROBOTO-MEDIUM.TTF",
			"fonts/Bangers-Regular.ttf",
			"fonts/Merak-Free.otf",
			"fonts/SHOWG.TTF",
			"fonts/Azedo-Light.otf",
			"fonts/DancingScript-Regular.ttf",
			"font/oami-regular.otf",
			"fonts/LithosPro-Regular.otf",
			"fonts/legendary ultra light.ttf",
			"fonts/Futrista.otf",
			"fonts/PlayfairDisplaySC-Regular.otf",
			"fonts/Archistico Simple.ttf",
			"fonts/Azedo-Light.otf",
			"fonts/Thin_Line_Font.otf",
	};
	public List<String> fontNames;
	public List<String> serverFonts;
	public List<String> cachedFonts;
	public AssetManager assets;
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A message with what 0 shows the error toast. A message with what 1 forwards arg1 as the
	 * index and obj as the font path. Any other value is ignored. Because the handler uses the
	 * main looper, work posted from a background thread reaches the UI through here.
	 */
	public Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					Toast.makeText(context, "Network failure, please try again", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (listener != null) {
						Log.d("New_FontListAdapter", "handleMessage: message.arg1 = " + message.arg1);
						listener.onFontLoaded(message.arg1, (String) message.obj);
					}
					break;

			}
		}
	};
	/**
	 * -1 means no row is highlighted. Otherwise this is an adapter position, and values of 6 and
	 * above refer to server rows.
	 */
	public int selectedIndex = -1;
	/**
	 * Chooses which analytics event a bundled-font tap logs: 0 or 1.
	 */
	public int mode;


	public FontListAdapter(Context context, FontSelectListener listener, List<String> fileNames, List<String> serverFonts, List<String> cachedFonts, int mode) {
		this.context = context;
		this.listener = listener;
		this.mode = mode;
		// The caller's list is stored by reference, so appendFonts adds into that same list until
		// clearFonts replaces it.
		this.fontNames = fileNames;
		this.serverFonts = serverFonts;
		this.cachedFonts = cachedFonts;
		assets = context.getAssets();
		Log.d("New_FontListAdapter",
				new StringBuilder("New_FontListAdapter: ").append(this.fontNames.size()).toString());
	}

	public interface FontSelectListener {
		void onFontSelected(String fontPath);

		void onFontLoaded(int index, String fontPath);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = UiInflater.inflate(parent, R.layout.new_view_font_panel, parent, false);
		return new FontViewHolder(view);
	}

	// The first six items are bundled asset fonts; the rest are server font previews
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (position < 6) {
			// A new Typeface is created from the asset on every bind of a bundled row.
			Typeface typeface = Typeface.createFromAsset(assets, fontPaths[position]);
			((FontViewHolder) viewHolder).label.setText("ABCDEFGHIJ");
			((FontViewHolder) viewHolder).label.setTypeface(typeface);
			((FontViewHolder) viewHolder).serverIcon.setVisibility(View.GONE);
			((FontViewHolder) viewHolder).label.setVisibility(View.VISIBLE);
		} else {
			try {
				// Position 6 maps to fontNames index 0, so position 9 shows the image at index 3.
				// Any exception from the lookup or the image load is caught and ignored, and
				// binding goes on to set visibility.
				String url = fontNames.get(position - 6);
				ImageLoader.with(context).load(url).into(((FontViewHolder) viewHolder).serverIcon);

			} catch (Exception e) {

			}
			((FontViewHolder) viewHolder).serverIcon.setVisibility(View.VISIBLE);
			((FontViewHolder) viewHolder).label.setVisibility(View.GONE);
		}

		// Bundled rows take clicks on the text label, and server rows take clicks on the image.
		if (position < 6) {
			((FontViewHolder) viewHolder).label.setOnClickListener(new FontItemClickListener(this, position));
		} else {
			((FontViewHolder) viewHolder).serverIcon.setOnClickListener(new ServerFontClickListener(this, position, (FontViewHolder) viewHolder));
		}
		// Holders are recycled, so every branch sets the background explicitly. Resource 0 removes
		// a highlight left over from an earlier binding.
		if (selectedIndex == position) {
			if (position < 6) {
				((FontViewHolder) viewHolder).label.setBackgroundResource(R.drawable.new_shape_fliter_item_bg);
				((FontViewHolder) viewHolder).serverIcon.setVisibility(View.GONE);
				((FontViewHolder) viewHolder).label.setVisibility(View.VISIBLE);
			} else {
				((FontViewHolder) viewHolder).serverIcon.setBackgroundResource(R.drawable.new_shape_fliter_item_bg);
				((FontViewHolder) viewHolder).serverIcon.setVisibility(View.VISIBLE);
				((FontViewHolder) viewHolder).label.setVisibility(View.GONE);
			}
		} else {
			if (position < 6) {
				((FontViewHolder) viewHolder).label.setBackgroundResource(0);
				((FontViewHolder) viewHolder).serverIcon.setVisibility(View.GONE);
				((FontViewHolder) viewHolder).label.setVisibility(View.VISIBLE);
			} else {
				((FontViewHolder) viewHolder).serverIcon.setBackgroundResource(0);
				((FontViewHolder) viewHolder).serverIcon.setVisibility(View.VISIBLE);
				((FontViewHolder) viewHolder).label.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		Log.d("New_FontListAdapter", new StringBuilder("getItemCount: ").append(fontNames.size()).toString());
		// The six bundled rows always come first, so an empty fontNames still gives 6 items.
		return fontNames.size() + 6;
	}

	public void clearFonts() {
		// The list is replaced, not cleared in place, so the list passed to the constructor keeps
		// its contents. No change notification is sent here.
		fontNames = new ArrayList<>();
	}

	public void reset() {
		clearFonts();
	}

	public class FontViewHolder extends RecyclerView.ViewHolder {

		public TextView label;

		public ImageView serverIcon;

		public FontViewHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.font_panel_view);
			serverIcon = (ImageView) itemView.findViewById(R.id.font_server_view);
		}
	}

	public int getFontCount() {
		return fontNames.size();
	}

	public void appendFonts(List<String> fonts, boolean fromServer) {
		int count = fontNames.size();
		// A batch is appended only while the total stays at 26 or below. For example, 20 existing
		// plus 7 new gives 27, and the whole batch is dropped with nothing added.
		if ((count + fonts.size()) < 27) {
			fontNames.addAll(fonts);
			notifyDataSetChanged();
		}
	}

	public void highlightCurrentFont(TextStickerView textSticker) {
		Log.d("New_FontListAdapter",
				new StringBuilder("setCurrentTextSticker: textSticker.getFontPath() = ")
				.append(textSticker.getFontPath()).toString());
		// Matching uses the file name after the last slash, as a substring. Only the first six
		// bundled fonts have rows; the loop does not stop at a hit, so the last match wins.
		String fontPath = textSticker.getFontPath().substring(textSticker.getFontPath().lastIndexOf("/") + 1);
		Log.d("New_FontListAdapter", "setCurrentTextSticker: currentTextStickerFontName = " + fontPath);
		boolean flagContain = false;
		for (int i = 0; i < 6; i++) {
			String font = fontPaths[i];
			if (font.contains(fontPath)) {
				selectedIndex = i;
				flagContain = true;
			}
		}
		if (!flagContain) {
			// This runs only when no bundled font matched. A hit at fontFiles index i maps to row
			// i + 6, and as above the last hit wins. If neither search matches, selectedIndex
			// keeps its earlier value.
			for (int i = 0; i < FontPaths.fontFiles.length; i++) {
				String font = FontPaths.fontFiles[i];
				if (font.contains(fontPath)) {
					selectedIndex = i + 6;
				}
			}
		}
		// The whole list is redrawn because the previously highlighted row is not tracked here.
		notifyDataSetChanged();
	}

}
