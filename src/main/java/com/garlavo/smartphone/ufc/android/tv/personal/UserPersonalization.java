/*
 * Serializable record of personal state for one content item: its id, favorite and playlist flags,
 * a position held as a String, and a data type marked with PersonalDataType.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID. favorite, position and playlist have setters only, and
 * this class never reads them.
 */
public class UserPersonalization implements Serializable {

    private String contentId;

    private boolean favorite;

    /**
     * Stored exactly as given, with no parsing or range check, so any string, null included, is
     * accepted.
     */
    private String position;

    private boolean playlist;

    @PersonalDataType
    private String dataType;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPlaylist(boolean playlist) {
        this.playlist = playlist;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
