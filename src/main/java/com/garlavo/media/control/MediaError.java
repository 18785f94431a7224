package com.garlavo.media.control;

/**
 * A playback failure: what kind (type), the player's code, the HTTP status when the source answered
 * one (-1 otherwise) and a readable message.
 */
public class MediaError {

    public final int type;
    public final int code;
    public final int httpCode;
    public final String message;

    public MediaError(int type, int code, String message) {
        this(type, code, -1, message);
    }

    public MediaError(int type, int code, int httpCode, String message) {
        this.type = type;
        this.code = code;
        this.httpCode = httpCode;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MediaError{type=" + type + ", code=" + code + ", httpCode=" + httpCode + ", message=" + message + "}";
    }
}
