package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * The blackout of a program, game or channel: present only while the item is blacked out for the
 * user's region, with the station that carries it there.
 */
public class NLSBlackout implements Serializable {

    private static final long serialVersionUID = 5467034437632367245L;

    private String boStation;

    public String getBoStation() {
        return boStation;
    }

    @Override
    public String toString() {
        return "NLSBlackout{boStation='" + boStation + "'}";
    }
}
