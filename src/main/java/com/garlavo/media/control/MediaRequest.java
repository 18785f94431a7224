package com.garlavo.media.control;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MediaRequest implements Serializable {

    private MediaEncryption encryption;
    private String uri;
    private int type;
    private Long duration;
    /**
     * New requests start enabled.
     */
    private boolean enabled;
    private String contentType;
    private String licenseUrl;
    private String userAgent;

    private HashMap<String, Object> parameters;
    private String playerName;

    public MediaRequest() {
        this(null);
    }

    public MediaRequest(String uri) {
        this(uri, 0);
    }

    public MediaRequest(String uri, int type) {
        this.uri = uri;
        this.type = type;
        this.enabled = true;
    }

    /**
     * Only type 3 gets the prefix. All other types return the uri unchanged, including null.
     */
    public String getUrl() {
        // type 3: offline MP4
        if (3 == type) {
            return "GarlaVoOfflineMp4:" + uri;
        }
        return uri;
    }

    /** The source as given, without the prefix {@link #getUrl()} adds for offline MP4. */
    public String getDataSource() {
        return uri;
    }

    public int getType() {
        return type;
    }

    /** Keeps a value (a cast provider, a channel date …) with the request. */
    public void putParam(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put(key, value);
    }

    public Object getParam(String key) {
        return parameters != null ? parameters.get(key) : null;
    }

    /** The value kept under key, as {@link #getParam(String)}. */
    public Object getExtra(String key) {
        return getParam(key);
    }

    /** Where playback starts, in milliseconds; null: from the beginning (or the live edge). */
    public Long getStartPosition() {
        return duration;
    }

    public void setStartPosition(Long position) {
        this.duration = position;
    }

    /** The player the request is played with, as analytics name it. */
    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /** The request's mode, its type: 1 normal, 2 live, 3 offline MP4, 0 unknown. */
    public int getMode() {
        return type;
    }

    public MediaEncryption getEncryption() {
        return encryption;
    }

    @Deprecated
    public Long getDurationCompat() {
        return getDuration();
    }

    public Long getDuration() {
        return this.duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getContentType() {
        return contentType;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        appendTo(buffer, null);
        return buffer.toString();
    }

    public void appendTo(StringBuffer buffer, String spaces) {
        Set<Map.Entry<String, Object>> entrySet;
        Iterator<Map.Entry<String, Object>> iterator;
        Map.Entry<String, Object> entry;
        String prefix;
        // A null spaces value means no indentation. Each top-level line gets one copy of spaces.
        if (spaces != null) {
            buffer.append(spaces);
        }
        buffer.append("uri: '").append(uri).append("'\n");

        if (spaces != null) {
            buffer.append(spaces);
        }
        buffer.append("type: '");
        // Only types 1 and 2 have names. Type 0, the constructor default, and type 3 both print
        // "unknown".
        switch (type) {
            case 1:
                buffer.append("normal");
                break;
            case 2:
                buffer.append("live");
                break;
            default:
                buffer.append("unknown");
                break;
        }
        buffer.append("'\n");

        if (spaces != null) {
            buffer.append(spaces);
        }
        buffer.append("content type: '");
        buffer.append(contentType != null ? contentType : "unspecified").append("'\n");

        if (spaces != null) {
            buffer.append(spaces);
        }
        buffer.append("parameters: {");
        if (parameters != null && !parameters.isEmpty()) {
            prefix = "\n";
            if (spaces != null) {
                // Parameters are indented by spaces twice. For example, spaces "  " gives each
                // entry the prefix "\n    ".
                prefix += spaces + spaces;
            }
            entrySet = parameters.entrySet();
            iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                entry = iterator.next();
                buffer.append(prefix).append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        // The closing brace follows the last entry directly, so an empty or null map prints
        // "parameters: {}".
        buffer.append("}");
    }
}
