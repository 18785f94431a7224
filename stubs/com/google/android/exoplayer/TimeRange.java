/*
 * Stand-in for ExoPlayer 1 (com.google.android.exoplayer), which Maven Central no longer serves:
 * the members the old TV build calls.
 */
package com.google.android.exoplayer;

/** The span of media that can be played (seeked to), in milliseconds. */
public interface TimeRange {

    /** Writes start and end into out (a new array for null) and returns it. */
    long[] getCurrentBoundsMs(long[] out);

    /** A range that does not move (on demand, or a live window at one moment). */
    final class StaticTimeRange implements TimeRange {
        private final long startMs;
        private final long endMs;

        public StaticTimeRange(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
        }

        @Override
        public long[] getCurrentBoundsMs(long[] out) {
            if (out == null || out.length < 2) {
                out = new long[2];
            }
            out[0] = startMs;
            out[1] = endMs;
            return out;
        }
    }
}
