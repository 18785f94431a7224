package com.garlavo.smartphone.ufc.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * Addresses of the search (Solr) queries the configuration names: nl.feed.solr.search and
 * nl.feed.solr.program hold one query template per name, whose ${query}, ${rows} and ${start}
 * placeholders are filled here.
 */
public class SolrUtil {

    /** The named query of nl.feed.solr.search for the query, a page of it filtered and sorted as buildProgramQueryUrl's. */
    public static String buildSearchUrl(String name, int rows, int start, String filter, String sort, String query) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("rows", rows);
        params.put("start", start);
        params.put("query", query == null ? "*:*" : query);
        return filterAndSort(new StringBuilder(ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", name, params)), filter, sort);
    }

    /**
     * The named query of nl.feed.solr.program, a page of it filtered and sorted by Solr's own
     * parameters (callers pass the filter query, e.g. (tags:("a")), then the sort, e.g.
     * releaseDate desc; either may be empty).
     */
    public static String buildProgramQueryUrl(String name, int rows, int start, String filter, String sort) {
        return filterAndSort(new StringBuilder(buildProgramUrl(name)).append("&start=").append(start).append("&rows=").append(rows), filter, sort);
    }

    private static String filterAndSort(StringBuilder url, String filter, String sort) {
        if (!TextUtils.isEmpty(filter)) {
            url.append("&fq=").append(Uri.encode(filter));
        }
        if (!TextUtils.isEmpty(sort)) {
            url.append("&sort=").append(Uri.encode(sort));
        }
        return url.toString();
    }

    public static String buildProgramUrl(String name) {
        return ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.program", name, new ConfigurationManager.ConfigurationParams());
    }
}
