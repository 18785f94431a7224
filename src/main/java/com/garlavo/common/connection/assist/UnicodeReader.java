/*
 * The input is wrapped in a pushback stream that can take back up to four bytes. The first read
 * inspects the leading bytes once, picks the charset and builds the InputStreamReader that serves
 * every later read. close shuts that reader, or the raw stream if nothing was read yet. A null
 * default encoding falls back to the platform default charset.
 */
package com.garlavo.common.connection.assist;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reader that honours a byte order mark: a UTF-8/UTF-16 BOM at the start of the stream picks the
 * encoding and is skipped; without one the given default encoding is used.
 */
public class UnicodeReader extends Reader {

    private static final int BOM_SIZE = 4;

    private final PushbackInputStream internalIn;
    private final String defaultEnc;
    private InputStreamReader internalIn2 = null;

    public UnicodeReader(InputStream in, String defaultEnc) {
        internalIn = new PushbackInputStream(in, BOM_SIZE);
        this.defaultEnc = defaultEnc;
    }

    protected void init() throws IOException {
        if (internalIn2 != null) {
            return;
        }
        String encoding;
        byte[] bom = new byte[BOM_SIZE];
        // A single read may return fewer than four bytes, or -1 on an empty stream; with -1
        // nothing is pushed back.
        int n = internalIn.read(bom, 0, bom.length);
        int unread;
        if (n >= 3 && (bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
            encoding = "UTF-8";
            unread = n - 3;
        } else if (n >= 2 && (bom[0] == (byte) 0xFE) && (bom[1] == (byte) 0xFF)) {
            encoding = "UTF-16BE";
            unread = n - 2;
        } else if (n >= 2 && (bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)) {
            encoding = "UTF-16LE";
            unread = n - 2;
        } else {
            encoding = defaultEnc;
            unread = n;
        }
        // Bytes read past the mark are returned to the stream. For example, EF BB BF 41 gives n 4
        // and unread 1, so only 41 goes back. Without a mark, all n bytes are pushed back.
        if (unread > 0) {
            internalIn.unread(bom, n - unread, unread);
        }
        internalIn2 = encoding == null ? new InputStreamReader(internalIn) : new InputStreamReader(internalIn, encoding);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        init();
        return internalIn2.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        if (internalIn2 != null) {
            internalIn2.close();
        } else {
            internalIn.close();
        }
    }
}
