package com.garlavo.notification.bean;

import java.io.Serializable;

/**
 * One section of the alert configuration; its type names the array of alerts it holds. Fields
 * are filled by name from the configuration JSON.
 */
public class Section implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
