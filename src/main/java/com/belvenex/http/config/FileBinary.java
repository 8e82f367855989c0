/*
 * Adapts a file to the download library's binary type. It opens one FileInputStream in the
 * constructor and hands that same stream out from openStream. The length comes from the stream's
 * available() count, and cancelling closes the stream before the base cancel runs.
 */
package com.belvenex.http.config;

import android.util.Log;

import com.download.core.DownloadLogger;
import com.download.core.BasicBinary;
import com.download.core.io.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class FileBinary extends BasicBinary {

    /**
     * Null when the file could not be opened. It is shared by queryLength, openStream and cancel.
     */
    protected InputStream stream;

    FileBinary(File file) {
        // Uses the file's own name and passes no MIME type.
        this(file, file.getName(), null);
    }

    FileBinary(File file, String fileName) {
        this(file, fileName, null);
    }

    /**
     * If the file is missing, this logs it and cancels the binary at once. The stream stays null,
     * so queryLength() then reports 0.
     */
    FileBinary(File file, String fileName, String mimeType) {
        super(fileName, mimeType);
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException fnf) {
            Log.e("Binary", "Binary was cancelled, because the file does not exist.");
            super.cancel();
        }
    }

    @Override
    public void cancel() {
        // Closing first releases the file handle before the base class marks the binary cancelled.
        StreamUtils.closeQuietly((Closeable) stream);
        super.cancel();
    }

    @Override
    public long queryLength() {
        long length = 0;
        try {
            if (stream != null) {
                // available() counts the bytes readable without blocking. Before anything is read
                // from a local file, this is its size.
                length = stream.available();
            }
        } catch (IOException e) {
            DownloadLogger.log(e);
        }
        return length;
    }

    @Override
    protected InputStream openStream() throws IOException {
        // Returns the stream opened in the constructor, so every call yields the same object,
        // which may be null.
        return stream;
    }

}
