package com.alletec.doris.util;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

/**
 * Custom error policy class.
 */
public class ExoDorisErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

    /**
     * Worked delays: errorCount 1 gives 0 ms, 3 gives 2000 ms, and 6 or more gives 5000 ms.
     */
    @Override
    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        // Parser and unexpected-loader failures return C.TIME_UNSET and are never retried.
        boolean canRetry = !(exception instanceof ParserException) && !(exception instanceof Loader.UnexpectedLoaderException);

        // Delay grows by one second per error, capped at five seconds.
        return canRetry ? Math.min((errorCount - 1) * 1000, 5000) : C.TIME_UNSET;
    }
}
