package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * An item of the home page's lead area: a game or other content.
 */
public class NLSDynamicLead implements Serializable {

    private static final long serialVersionUID = 8265096745383718513L;

    private NLSGame game;

    public boolean isGame() {
        return game != null;
    }

    public NLSGame getGame() {
        return game;
    }
}
