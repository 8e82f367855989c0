/*
 * Contract for content that is streamed out through writeTo. BasicBinary implements it: getLength
 * feeds progress reporting, writeTo copies the data, and cancel stops a copy between chunks.
 */
package com.download.core;

import java.io.OutputStream;

/**
 * Content that can be written out to a stream, with its length, name and MIME type.
 */
public interface Binary {
    long getLength();

    void writeTo(OutputStream outputStream);

    String getName();

    String getMimeType();

    void cancel();
}
