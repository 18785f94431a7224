/*
 * Plain holder of one program entry and the element type of ProgramResponse.docs. Each getter
 * returns its public field unchanged, so setting a field directly changes what the getter reports.
 */
package com.garlavo.app.core.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

/**
 * A program document of the search (Solr) feed.
 */
public class SolrProgramDoc implements CommonParser.IJSONObject, Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String pid;
    public String name;
    public String image;
    public String programCode;
    public String eventId;
    /**
     * Kept as the text of the feed; nothing here parses it into a date.
     */
    public String releaseDate;
    public String seoName;
    public String catId;
    /**
     * Primitive, so an entry whose value was never set reads 0 rather than null.
     */
    public int liveState;
    /**
     * Also primitive, so a missing runtime reads 0 and cannot be told apart from a zero runtime.
     */
    public int runtime;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getEventId() {
        return eventId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getCatId() {
        return catId;
    }

    public int getLiveState() {
        return liveState;
    }

    public int getRuntime() {
        return runtime;
    }
}
