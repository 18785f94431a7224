package com.garlavo.media.core;

/**
 * Receives the closed captions of the stream the player decodes (same samples as
 * {@link SubtitleRender}).
 */
public interface ClosedCaptionRender extends SubtitleRender {
}
