package com.garlavo.services.personalize.bean;

import java.io.Serializable;

/**
 * An item of a personal list (favourites, playlist, recommendations): its id, its type (for
 * example "program" or a fighter tag) and, for videos, the position watched, in seconds.
 */
public class NLSPUserRecord implements Serializable {

    private static final long serialVersionUID = -2938421062409133826L;

    private String id;
    private String type;
    private String position;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPosition() {
        return position;
    }
}
