/*
 * Export listener that holds the progress activity and the output path, both of which
 * ExportFailureTask reads on failure.
 */
package com.brarivel.quickvideo.ralvevel;

import app.audio.VideoExporter;

public final class ExportRequest implements VideoExporter.ExportListener {

    public final New_VideoProgressActivity activity;
    public final String outputPath;

    public ExportRequest(New_VideoProgressActivity activity, String outputPath) {
        this.activity = activity;
        this.outputPath = outputPath;
    }
}
