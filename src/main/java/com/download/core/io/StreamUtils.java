/*
 * Stream helpers: wrap adds a buffer only when the stream is not already a BufferedInputStream, so
 * buffers never stack; closeQuietly skips null and swallows only the IOException from close.
 */
package com.download.core.io;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static InputStream wrap(InputStream inputStream) {
        return inputStream instanceof BufferedInputStream ? inputStream : new BufferedInputStream(inputStream);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
