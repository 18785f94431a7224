/*
 * The nested classes mirror the two levels of the answer, so the field names response and docs
 * must stay equal to the JSON keys. Nothing here sets or defaults them, so a missing key leaves
 * the field null, and getResponse or getDocs then returns null.
 */
package com.garlavo.smartphone.ufc.android.bean.tvsearch;

import java.util.List;

/**
 * The Solr answer the assistant-search provider reads: {"response": {"docs": [...]}}, each doc a
 * program filled by field name.
 */
public class SearchResponse {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        private List<SearchBean> docs;

        public List<SearchBean> getDocs() {
            return docs;
        }

        /**
         * Fields missing from a doc keep Java defaults: null for text, and 0 for sequence and
         * runtime. releaseDate stays raw text, because nothing here parses dates.
         */
        public static class SearchBean {
            private int sequence;
            private String name;
            private String description;
            private String image;
            private String releaseDate;
            private int runtime;
            private String seoName;
            private String slug;

            public int getSequence() {
                return sequence;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }

            public String getReleaseDate() {
                return releaseDate;
            }

            public int getRuntime() {
                return runtime;
            }

            public String getSeoName() {
                return seoName;
            }

            public String getSlug() {
                return slug;
            }
        }
    }
}
