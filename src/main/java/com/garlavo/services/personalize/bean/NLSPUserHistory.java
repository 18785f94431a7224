package com.garlavo.services.personalize.bean;

import java.io.Serializable;

/**
 * A watched video: its id and the position reached, in seconds.
 */
public class NLSPUserHistory implements Serializable {

    private static final long serialVersionUID = 5049866213390702962L;

    private String id;
    private String position;

    public String getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }
}
