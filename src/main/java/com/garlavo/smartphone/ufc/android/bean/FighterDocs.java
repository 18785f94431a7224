/*
 * Holds one page of fighter results: the parser fills docs, numFound and start from the "response"
 * object, and initialize then builds the fighter list that getFighters returns. The list field is
 * skipped by the parser, so initialize must run after parsing; until then getFighters returns
 * null. FighterDoc is the per-fighter entry and answers the IFighter calls, handing name, SEO name
 * and link decisions to IFighterHelper.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;

import java.io.Serializable;
import java.util.ArrayList;

public class FighterDocs implements CommonParser.IJSONObject, Serializable
{

    private static final long serialVersionUID = 3575187107153616748L;

    @AutoFill(parent = "response")
    private FighterDoc[] docs;

    @AutoFill(ignore = true)
    private ArrayList<IFighter> list;

    @AutoFill(parent = "response")
    private String numFound;

    @AutoFill(parent = "response")
    private int start;

    public String getNumFound()
    {
        return numFound;
    }

    public int getStart()
    {
        return start;
    }

    public ArrayList<IFighter> getFighters()
    {
        return list;
    }

    /**
     * Rebuilds the list on each call: null docs leave it null, otherwise only docs with both a
     * non-empty first and last name are kept, so a page of three docs with one missing a last name
     * gives two fighters. numFound is not adjusted to match.
     */
    public void initialize()
    {
        //remove those junk data
        list = null;
        if (docs != null)
        {
            list = new ArrayList<IFighter>();
            for (FighterDoc item : docs)
            {
                if (TextUtils.isEmpty(item.getFirstName()) == false && TextUtils.isEmpty(item.getLastName()) == false)
                {
                    list.add(item);
                }
            }
        }
    }

    public static class FighterDoc implements IFighter, Serializable
    {

        private static final long serialVersionUID = 374137370178385754L;
        private String catId;
        private boolean champ;
        private String extId;
        private String fighterRank;
        private String firstName;
        private String lastName;

        private boolean leaf;
        private String name;
        private String nickname;
        private String pfp;
        private String rank;
        private String record;

        private String seoName;

        private String style;
        private String urlName;


        public String getSeoName()
        {
            return IFighterHelper.getSeoName(seoName, this);
        }

        public boolean isLeaf()
        {
            return leaf;
        }

        public String getStyle()
        {
            return style;
        }

        public String getName()
        {
            return IFighterHelper.getName(name, this);
        }

        public String getExtId()
        {
            return extId;
        }

        public String getCatId()
        {
            return catId;
        }

        public String getNickName()
        {
            return nickname;
        }

        public String getRecord()
        {
            return record;
        }

        /**
         * The link name is built from urlName, the same field isLinkNameValid checks.
         */
        @Override
        public String getLinkName()
        {
            return IFighterHelper.getLinkName(getUrlName(), this);
        }

        /**
         * The IFighter id is the external id; catId plays no part.
         */
        @Override
        public String getId()
        {
            return getExtId();
        }

        @Override
        public String getPfp()
        {
            return pfp;
        }

        public String getLastName()
        {
            return lastName;
        }

        @Override
        public String getWeightClass()
        {
            return weightClass;
        }

        private String weightClass;

        @Override
        public boolean isChamp()
        {
            return champ;
        }

        @Override
        public boolean isLinkNameValid()
        {
            return IFighterHelper.isLinkNameValid(urlName, this);
        }

        public String getUrlName()
        {
            return urlName;
        }

        public String getFirstName()
        {
            return firstName;
        }

        /**
         * Prefers rank and falls back to fighterRank when rank is null or empty, so rank "" with
         * fighterRank "5" gives "5".
         */
        public String getRank()
        {
            return TextUtils.isEmpty(rank) ? fighterRank : rank;
        }
    }

}
