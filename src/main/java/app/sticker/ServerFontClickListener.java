package app.sticker;

import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.media2.FontDownloader;
import app.media2.FontPaths;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A server font row: selects it, and fetches its file into the fonts folder unless it is there.
 * The adapter's handler then tells the listener (what 1, arg1 the row, obj the file name) or shows
 * the network failure (what 0).
 */
public class ServerFontClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final int position;
    public final FontListAdapter.FontViewHolder holder;

    public ServerFontClickListener(FontListAdapter adapter, int position, FontListAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int oldIndex = adapter.selectedIndex;
        adapter.selectedIndex = position;
        adapter.notifyItemChanged(oldIndex);
        adapter.notifyItemChanged(position);
        String url = adapter.fontNames.get(position - 6);
        final String fileName = url.substring(url.lastIndexOf('/') + 1);
        final File file = new File(FontPaths.getTypefaceFile(adapter.context, fileName));
        if (file.exists()) {
            send(1, fileName);
            return;
        }
        FontDownloader.newDownloadCall(url, null, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    send(0, null);
                    return;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                } catch (IOException e) {
                    file.delete();
                    send(0, null);
                    return;
                }
                send(1, fileName);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                send(0, null);
            }
        });
    }

    public void send(int what, String fileName) {
        Message message = adapter.messageHandler.obtainMessage(what, position, 0, fileName);
        adapter.messageHandler.sendMessage(message);
    }
}
