/*
 * Groups the nested types of the search answers. A program or category result wraps one response,
 * which holds the count numFound and the list docs of entries. The outer class has no members of
 * its own and only serves as a common name for the four nested types.
 */
package com.garlavo.app.core.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;
import java.util.List;

/**
 * Answers of the search (Solr) feed ({@code wt=json}): {@code response.numFound} and
 * {@code response.docs}.
 */
public class SolrResult {

    public static class SolrProgramResult implements CommonParser.IJSONObject, Serializable {

        private static final long serialVersionUID = 1L;

        public ProgramResponse response;

        public ProgramResponse getResponse() {
            return response;
        }
    }

    public static class SolrCategoryResult implements CommonParser.IJSONObject, Serializable {

        private static final long serialVersionUID = 1L;

        public CategoryResponse response;

        public CategoryResponse getResponse() {
            return response;
        }
    }

    public static class ProgramResponse implements CommonParser.IJSONObject, Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as a String, so a caller that needs a number must parse it and deal with null.
         */
        public String numFound;
        public List<SolrProgramDoc> docs;

        public String getNumFound() {
            return numFound;
        }

        /**
         * Returns the field itself, so changes made to the list are seen by every holder of this
         * response.
         */
        public List<SolrProgramDoc> getDocs() {
            return docs;
        }
    }

    public static class CategoryResponse implements CommonParser.IJSONObject, Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Also a String, as in ProgramResponse, and parsed by the caller when a number is needed.
         */
        public String numFound;
        public List<SolrCategoryDoc> docs;

        public String getNumFound() {
            return numFound;
        }

        public List<SolrCategoryDoc> getDocs() {
            return docs;
        }
    }
}
