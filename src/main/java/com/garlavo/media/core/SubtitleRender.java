package com.garlavo.media.core;

/**
 * Draws the subtitle samples the player posts. Codec 20005 carries an RGBA bitmap; 20003, 20006
 * and 20007 carry text.
 */
public interface SubtitleRender {

    int CODEC_TEXT = 20003;

    void videoSizeChanged(int width, int height);

    void reset();

    void postSample(int codec, int x, int y, int width, int height, byte[] data, int size);
}
