package com.garlavo.common.connection.assist;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip() really skips the requested bytes (a network stream may skip fewer
 * bytes than asked without being at its end, which breaks bitmap decoding).
 */
public class FlushedInputStream extends FilterInputStream {

    public FlushedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long total = 0L;
        while (total < n) {
            long skipped = in.skip(n - total);
            if (skipped == 0L) {
                if (read() < 0) {
                    break;
                }
                skipped = 1L;
            }
            total += skipped;
        }
        return total;
    }
}
