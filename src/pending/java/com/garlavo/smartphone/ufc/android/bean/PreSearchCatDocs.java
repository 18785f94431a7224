package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One page of category search hits. All three fields are marked for filling from "response".
 * numFound is kept as a String while start is an int.
 */
public class PreSearchCatDocs implements CommonParser.IJSONObject, Serializable {

    private static final long serialVersionUID = -9114385273411018445L;

    @AutoFill(path = "response")
    private String numFound;

    @AutoFill(path = "response")
    private int start;

    @AutoFill(path = "response")
    private PreSearchCatDoc[] docs;

    public String getNumFound() {
        return numFound;
    }

    public int getStart() {
        return start;
    }

    /**
     * Returns null, not an empty list, when docs is null or empty, so callers must null-check.
     * Each call builds a fresh list, so changes to it leave docs alone. Null entries in docs are
     * copied as they are.
     */
    public ArrayList<PreSearchCatDoc> getPreSearchCatDocs() {
        if (docs != null && docs.length != 0) {
            ArrayList<PreSearchCatDoc> list = new ArrayList<PreSearchCatDoc>();
            Collections.addAll(list, docs);
            return list;
        }
        return null;
    }

    /**
     * A category hit that can also act as a fighter. Only entries whose style is "fighter" get the
     * fighter view type.
     */
    public static class PreSearchCatDoc extends BaseFightPassItem implements IFighter, Serializable {

        private static final long serialVersionUID = -4031086789551042429L;

        private boolean leaf;
        private String style;
        private String extId;
        private String name;
        private String catId;
        private String pfp;
        private String firstName;
        private String lastName;
        private String nickname;
        private String record;
        private String weightClass;
        private String urlName;
        private String seoName;
        private boolean champ;
        
        @Override
        public int getItemViewType() {
            // TextUtils.equals accepts null, so a missing style gives view type 1 instead of
            // throwing.
            return TextUtils.equals(style, "fighter") ? 5 : 1;
        }

        @Override
        public String getId() {
            return extId;
        }

        @Override
        public String getPfp() {
            return pfp;
        }

        @Override
        public String getFirstName() {
            return firstName;
        }

        @Override
        public String getLastName() {
            return lastName;
        }

        @Override
        public String getNickName() {
            return nickname;
        }

        @Override
        public String getRecord() {
            return record;
        }

        @Override
        public String getLinkName() {
            return IFighterHelper.getLinkName(urlName, this);
        }

        @Override
        public String getWeightClass() {
            return weightClass;
        }

        @Override
        public String getSeoName() {
            return IFighterHelper.getSeoName(seoName, this);
        }

        @Override
        public boolean isChamp() {
            return champ;
        }

        @Override
        public boolean isLinkNameValid() {
            return IFighterHelper.isLinkNameValid(urlName, this);
        }

        public boolean isLeaf() {
            return leaf;
        }

        public String getStyle() {
            return style;
        }

        @Override
        public String getName() {
            return IFighterHelper.getName(name, this);
        }

        public String getCatId() {
            return catId;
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
        public String getRank() {
            return null;
        }

        @Override
        public String getSubTitle() {
            return null;
        }

        @Override
        public String getTernaryTitle() {
            return null;
        }

        /**
         * Unlike getName, this returns the name field without passing it through IFighterHelper.
         */
        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getTitleLocalizationKey() {
            return null;
        }

        @Override
        public String getImageUrl() {
            // The image is looked up by catId, and a null catId is passed to the image manager
            // unchanged.
            return NLImageManager.getInstance().getCategorySmallImage(catId);
        }

        @Override
        public Object getOriginalItem() {
            // Returns the hit itself, whereas the program variant returns its wrapped document.
            return this;
        }
    }
}
