package com.garlavo.services.personalize.bean;

import java.io.Serializable;

/**
 * The user's state of one item: whether it is a favourite, whether it is in the playlist and the
 * position watched, in seconds.
 */
public class NLSPUserPersonalization implements Serializable {

    private static final long serialVersionUID = 7431190384123985171L;

    private String id;
    private boolean favorite;
    private boolean playlist;
    private String position;

    public String getId() {
        return id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPlaylist() {
        return playlist;
    }

    public String getPosition() {
        return position;
    }
}
