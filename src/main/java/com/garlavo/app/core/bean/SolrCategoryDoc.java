/*
 * Plain holder of one category entry and the element type of CategoryResponse.docs. Each getter
 * returns its public field unchanged, so setting a field directly changes what the getter reports.
 */
package com.garlavo.app.core.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

/**
 * A category document of the search (Solr) feed.
 */
public class SolrCategoryDoc implements CommonParser.IJSONObject, Serializable {

    /**
     * Fixed so that serialized entries stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    public String catId;
    public String name;
    public String seoName;
    public String programCode;
    public String image;
    public String style;

    public String getCatId() {
        return catId;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getImage() {
        return image;
    }

    public String getStyle() {
        return style;
    }
}
