/*
 * Fetch task that writes its response body to a file through a FileRequest it owns, returning that
 * File and closing the response afterward.
 */
package app.download2;

import okhttp3.Response;

import download.FileRequest;

import java.io.File;
import java.io.IOException;

import task.FetchTask;

public abstract class DownloadTask extends FetchTask {
	
	public FileRequest fileRequest;
	
	public DownloadTask(String dir, String fileName) {
		super(1);
		fileRequest = new FileRequest(dir, fileName);
		fileRequest.owner = this;
	}

	@Override
	public Object parseResponse(Response result) throws IOException {
		File file = fileRequest.writeToFile(result);
		result.close();
		return file;
	}
}
