package com.garlavo.smartphone.ufc.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * Addresses of the search (Solr) queries the configuration names: nl.feed.solr.search and
 * nl.feed.solr.program hold one query template per name, whose ${query}, ${rows}, ${start} and
 * ${sort} placeholders are filled here.
 */
public class SolrUtil {

    public static String buildSearchUrl(String name, int rows, int start, String sort, String order, String query) {
        ConfigurationManager.ConfigurationParams params = pageParams(rows, start, sort, order);
        params.put("query", query == null ? "*:*" : query);
        return ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", name, params);
    }

    /**
     * The named query of nl.feed.solr.program, a page of it filtered and sorted by Solr's own
     * parameters (callers pass the filter query, e.g. (tags:("a")), then the sort, e.g.
     * releaseDate desc; either may be empty).
     */
    public static String buildProgramQueryUrl(String name, int rows, int start, String filter, String sort) {
        StringBuilder url = new StringBuilder(buildProgramUrl(name)).append("&start=").append(start).append("&rows=").append(rows);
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

    private static ConfigurationManager.ConfigurationParams pageParams(int rows, int start, String sort, String order) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("rows", rows);
        params.put("start", start);
        params.put("sort", sort == null ? "" : (order == null ? sort : sort + " " + order));
        return params;
    }
}
