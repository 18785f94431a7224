/*
 * Stream helpers: closing without raising IOException, and copying one stream into another in 8 KB
 * chunks.
 */
package com.garlavo.common.connection.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies until read returns -1, then flushes; neither stream is closed, so the caller owns
     * both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[BUFFER_SIZE];
        int count;
        while ((count = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
            os.write(bytes, 0, count);
        }
        os.flush();
    }
}
