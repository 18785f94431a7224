/*
 * Collects ranking lists per weight class in the order addRanks receives them. weightList records
 * each class name, ranksMap maps the name to its fighters, and weightClassList gathers one
 * champion per class for classes whose name does not start with "Pound". getRanks looks a list up
 * by position in weightList or by name. FighterRank is the parsed entry, and RankWrapper pairs a
 * parsed rank array with its class name.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FighterRanks implements Serializable
{
    private static final long serialVersionUID = -217390912528122041L;
    private ArrayList<String> weightList = new ArrayList<String>();
    private ArrayList<IFighter> weightClassList = new ArrayList<IFighter>();
    private HashMap<String, ArrayList<IFighter>> ranksMap = new HashMap<String, ArrayList<IFighter>>();

    /**
     * The class name is appended to weightList even when ranks is null or empty, and then no map
     * entry is made, so getRanks for that class returns null. Adding the same class twice lists it
     * twice while the map keeps only the later ranks.
     */
    public void addRanks(String weightClass, FighterRank[] ranks)
    {
        weightList.add(weightClass);
        if (ranks != null && ranks.length > 0)
        {
            // The prefix test is case-sensitive, and only the first champion in the array is
            // taken.
            if (weightClass.startsWith("Pound") == false)
            {
                for (FighterRank fr : ranks)
                {
                    if (fr.isChamp())
                    {
                        weightClassList.add(fr);
                        break;
                    }
                }
            }
            ArrayList<IFighter> frs = new ArrayList<IFighter>(ranks.length);
            for (FighterRank fr : ranks)
            {
                // Fills a missing weight class on the passed FighterRank objects themselves, so
                // callers still holding the array see the change.
                if (TextUtils.isEmpty(fr.getWeightClass()))
                {
                    fr.setWeightClass(weightClass);
                }
                frs.add(fr);
            }
            ranksMap.put(weightClass, frs);
        }
    }

    public ArrayList<String> getWeightList()
    {
        return weightList;
    }

    public ArrayList<IFighter> getWeightClass()
    {
        return weightClassList;
    }

    /**
     * index must lie within weightList, otherwise ArrayList.get throws IndexOutOfBoundsException.
     */
    public ArrayList<IFighter> getRanks(int index)
    {
        String title = weightList.get(index);
        return getRanks(title);
    }

    public ArrayList<IFighter> getRanks(String weightClass)
    {
        return ranksMap.get(weightClass);
    }

    public static class FighterRank implements IFighter, Serializable
    {

        private static final long serialVersionUID = -1389204824941062939L;
        private String first;
        private String last;
        private String nick;
        private String fid;
        private String record;
        private String id;
        private String link;
        private boolean champ;
        private String rank;

        private String pfp;
        /**
         * Read from the JSON key "class"; addRanks supplies it when empty.
         */
        @AutoFill(key = "class")
        private String weightClass;

        public String getNickName()
        {
            return nick;
        }

        public boolean isChamp()
        {
            return champ;
        }

        public String getFirstName()
        {
            return first;
        }

        public String getLastName()
        {
            return last;
        }

        public String getName()
        {
            return IFighterHelper.getName(null, this);
        }

        public String getFid()
        {
            return fid;
        }

        public String getRecord()
        {
            return record;
        }

        /**
         * The link name comes from the link field, the same one isLinkNameValid checks.
         */
        public String getLinkName()
        {
            return IFighterHelper.getLinkName(link, this);
        }

        public String getRank()
        {
            return rank;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public String getPfp()
        {
            return pfp;
        }

        @Override
        public String getWeightClass()
        {
            return weightClass;
        }

        @Override
        public String getSeoName()
        {
            return IFighterHelper.getSeoName(null, this);
        }

        @Override
        public boolean isLinkNameValid()
        {
            return IFighterHelper.isLinkNameValid(link, this);
        }

        public void setWeightClass(String weightClass)
        {
            this.weightClass = weightClass;
        }

    }

    /**
     * Parser target holding a rank array and its class name, read from the key "class".
     */
    public static class RankWrapper implements CommonParser.IJSONObject
    {
        private FighterRank[] ranks;
        @AutoFill(key = "class")
        private String clsType;

        public FighterRank[] getRanks()
        {
            return ranks;
        }

        public String getClsType()
        {
            return clsType;
        }

    }

}
