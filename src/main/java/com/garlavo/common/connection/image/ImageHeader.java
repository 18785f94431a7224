/*
 * Writes and reads a 16-byte header placed in front of cached image bytes: a marker int, the
 * version int and the lastModified long. write emits it to a stream, update overwrites it in place
 * at the start of an existing file without touching the image bytes, and read checks the marker
 * and leaves the stream at the first image byte.
 */
package com.garlavo.common.connection.image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The fixed-size header in front of a cached image: the task's version and the image's
 * Last-Modified time.
 */
final class ImageHeader {

    /**
     * read compares the first int with this value and throws IOException on any other, so a file
     * lacking the header is rejected instead of being decoded as cached.
     */
    private static final int MAGIC = 0x4E4C4948;

    final int version;
    final long lastModified;

    ImageHeader(int version, long lastModified) {
        this.version = version;
        this.lastModified = lastModified;
    }

    void write(OutputStream output) throws IOException {
        DataOutputStream out = new DataOutputStream(output);
        out.writeInt(MAGIC);
        out.writeInt(version);
        out.writeLong(lastModified);
        out.flush();
    }

    /** Rewrites the header at the start of the cached file. */
    void update(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.seek(0);
            // The order and widths must match write and read exactly (4 + 4 + 8 bytes), since only
            // these 16 bytes are overwritten.
            raf.writeInt(MAGIC);
            raf.writeInt(version);
            raf.writeLong(lastModified);
        } finally {
            raf.close();
        }
    }

    static ImageHeader read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        if (in.readInt() != MAGIC) {
            throw new IOException("Not a cached image.");
        }
        return new ImageHeader(in.readInt(), in.readLong());
    }

    /**
     * Consumes the same 16 bytes as read and also throws on a wrong marker.
     */
    static void skipImageHeader(InputStream input) throws IOException {
        read(input);
    }
}
