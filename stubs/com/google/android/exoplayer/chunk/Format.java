/*
 * Stand-in for ExoPlayer 1 (com.google.android.exoplayer), which Maven Central no longer serves:
 * the members the old TV build calls.
 */
package com.google.android.exoplayer.chunk;

/** One rendition of a stream: its size and bitrate (bits per second). */
public class Format {

    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    public final int bitrate;

    public Format(String id, String mimeType, int width, int height, int bitrate) {
        this.id = id;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + mimeType + ", " + width + "x" + height + ", " + bitrate + ")";
    }
}
