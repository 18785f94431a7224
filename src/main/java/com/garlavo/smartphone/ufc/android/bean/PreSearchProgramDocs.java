/*
 * Holds one page of a program search response and wraps each parsed SolrProgramDoc as a list item.
 * The parser fills numFound, start and docs from the "response" object. getPreSearchProgramDocs
 * then builds one PreSearchProgramDoc per non-null document. Each wrapper decides from the
 * document's eventId whether it is an event, and that choice sets its view type and its image.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PreSearchProgramDocs implements CommonParser.IJSONObject, Serializable {

    private static final long serialVersionUID = 2322131416780656278L;

    @AutoFill(path = "response")
    private String numFound;

    @AutoFill(path = "response")
    private int start;

    @AutoFill(path = "response")
    private SolrProgramDoc[] docs;

    public String getNumFound() {
        return numFound;
    }

    public int getStart() {
        return start;
    }

    /**
     * Null entries in docs are skipped, so the list can be shorter than the array, and an array of
     * only nulls gives an empty list. A missing or zero-length array gives null instead.
     */
    public ArrayList<PreSearchProgramDoc> getPreSearchProgramDocs() {
        if (docs != null && docs.length != 0) {
            ArrayList<PreSearchProgramDoc> list = new ArrayList<>();
            for (SolrProgramDoc solrProgramDoc : docs)
                if (solrProgramDoc != null) 
                    list.add(new PreSearchProgramDoc(solrProgramDoc));
            return list;
        }
        return null;
    }

    public static class PreSearchProgramDoc extends BaseFightPassItem implements Serializable {

        private static final long serialVersionUID = 1549102886593231499L;

        /**
         * The getters below check this for null, so a wrapper built with null returns nulls and
         * view type 1 rather than throwing.
         */
        private SolrProgramDoc solrProgramDoc;

        public PreSearchProgramDoc(SolrProgramDoc solrProgramDoc) {
            this.solrProgramDoc = solrProgramDoc;
        }

        public SolrProgramDoc getSolrProgramDoc() {
            return solrProgramDoc;
        }

        /**
         * A document counts as an event only when its eventId is neither null nor empty.
         */
        public boolean isEvent() {
            return solrProgramDoc != null && !TextUtils.isEmpty(solrProgramDoc.getEventId());
        }

        @Override
        public int getItemViewType() {
            // Events get view type 7 and every other program gets 1.
            return isEvent() ? 7 : 1;
        }

        @Override
        public Object getOriginalItem() {
            // Returns the wrapped SolrProgramDoc, not this wrapper.
            return solrProgramDoc;
        }

        @Override
        public int getDataType() {
            return 0;
        }

        @Override
        public int getHeaderId() {
            return -1;
        }

        @Override
        public String getHeaderName() {
            return null;
        }

        @Override
        public String getHeaderNameLocalizationKey() {
            return null;
        }

        @Override
        public String getLastWatchedPosition() {
            return null;
        }

        @Override
        public String getTitleLocalizationKey() {
            return null;
        }

        @Override
        public String getTitle() {
            return solrProgramDoc == null ? null : solrProgramDoc.getName();
        }

        @Override
        public String getSubTitle() {
            return solrProgramDoc == null ? null : solrProgramDoc.getProgramCode();
        }

        @Override
        public String getTernaryTitle() {
            // The release date is read with the first pattern and written with the second. For
            // example, an input shaped like "2020-03-07T12:00:00Z" comes out in a form like "Mar
            // 7, 2020".
            return solrProgramDoc == null ? null : DateUtil.convertDateString(solrProgramDoc.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM d, yyyy");
        }

        @Override
        public String getImageUrl() {
            // Both cases use the same image value. Events ask NLImageManager for a portrait image
            // and other programs for a small image.
            return solrProgramDoc == null ? null : isEvent() ? NLImageManager.getInstance().getProgramPortraitImage(solrProgramDoc.getImage()) : NLImageManager.getInstance().getProgramSmallImage(solrProgramDoc.getImage());
        }
    }
}
