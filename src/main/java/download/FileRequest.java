package download;

import java.io.File;
import java.io.IOException;

import app.media2.FileUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;
import task.FetchTask;

/**
 * Saves a response body as dir/fileName.
 */
public class FileRequest {
    public final String dir;
    public final String fileName;
    public FetchTask owner;

    public FileRequest(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    /** Writes the body to the file (replacing an old one) and gives the file. */
    public File writeToFile(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(folder, fileName);
        FileUtils.writeStream(file, body.byteStream());
        return file;
    }
}
