package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

/**
 * The event timing feed (nl.feed.event.edl): per bout, its start time in the stream.
 */
public class EDL implements CommonParser.IJSONObject, Serializable {

    private Bout[] bouts;

    public Bout[] getBouts() {
        return bouts;
    }

    public static class Bout implements Serializable {
        private String st;

        public String getSt() {
            return st;
        }
    }
}
