/*
 * Writes and reads a fixed binary layout. It starts with a marker int. Then come last-modified,
 * ETag and charset, each as a presence flag followed by modified UTF-8, and finally the content
 * length as a long. read must consume the fields in the order write produced them, and it leaves
 * the stream at the first byte after the header, which skipHeader relies on.
 */
package com.garlavo.common.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The header stored in front of the body in a cache file: validators of the response
 * (Last-Modified, ETag), its charset and content length.
 */
class HttpDataHeader {

    private static final int MAGIC = 0x4E4C4844;

    String lastModified;
    String eTag;
    String charset;
    long contentLength = -1;

    HttpDataHeader() {
    }

    void write(OutputStream output) throws IOException {
        DataOutputStream out = new DataOutputStream(output);
        out.writeInt(MAGIC);
        writeString(out, lastModified);
        writeString(out, eTag);
        writeString(out, charset);
        out.writeLong(contentLength);
        // Flushes without closing, because closing the wrapper would also close the underlying
        // stream the body may still be written to.
        out.flush();
    }

    static HttpDataHeader read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        // A stream that does not start with the marker is rejected before any field is read.
        if (in.readInt() != MAGIC) {
            throw new IOException("Not a cache file.");
        }
        HttpDataHeader header = new HttpDataHeader();
        header.lastModified = readString(in);
        header.eTag = readString(in);
        header.charset = readString(in);
        header.contentLength = in.readLong();
        return header;
    }

    static void skipHeader(InputStream input) throws IOException {
        read(input);
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
