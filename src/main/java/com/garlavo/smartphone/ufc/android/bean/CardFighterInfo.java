/*
 * Holds one fighter's profile, record and bout statistics as filled from a parsed feed, and builds
 * display strings from them. getRecord joins wins, losses and draws; getLinkName prefers the union
 * name and otherwise builds one from first and last name. getFighterImage passes that link name,
 * the id and a fixed size value to the configuration's fighter image URL template. Most other
 * members get or set the short-named fields directly.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

import java.io.Serializable;

/**
 * 类名称：响应报文Fighter信息
 */
// Short field names are filled by name when the feed is parsed.
public class CardFighterInfo implements Serializable, Cloneable
{

    /**
     * The separator used in both the record text and the fallback link name.
     */
    private static final String AND = "-";

    private static final String DRAW_KEY = "Draw";

    /**
     * Passed as typeSize to the fighter image URL template.
     */
    private static final String FIGHTER_IMAGE_PROFILE_FULL = "left70";

    private static final String WIN_KEY = "Win";

    private String id;

    private String nick;

    /**
     * Read by getFirstName and used in getFullName and getLinkName.
     */
    private String f;

    private String l;

    private String result;

    /**
     * Returned by getUnionName; getLinkName uses it whenever it is not empty.
     */
    private String u;

    /**
     * These strike, takedown and submission counts are stored as strings, unlike the float fields
     * further down.
     */
    private String tsl;

    private String tsa;

    private String ssl;

    private String ssa;

    private String kd;

    private String tds;

    private String tda;

    private String sub;

    /**
     * w, ls and d are read by getWins, getLosses and getDraws, which getRecord joins.
     */
    private String w;

    private String ls;

    private String d;

    private String wc;

    private float slpm;

    private float stracc;

    private float sapm;

    private float strdef;

    /**
     * Kept as a string, while the neighbouring averages are floats.
     */
    private String tdavg;

    private float tdacc;

    private float tddef;

    private float subavg;

    private String weight;

    private String height;

    private String rank;

    private String pfp;

    private boolean champ;

    /**
     * There is no null handling: first name Ana with no last name gives the text "Ana null".
     */
    public String getFullName()
    {
        return getFirstName() + " " + getLastName();
    }

    /**
     * Returns null for a null or empty nickname; otherwise wraps it in double quotes, so Ace
     * becomes "Ace".
     */
    public String getDisplayNickName()
    {
        return TextUtils.isEmpty(getNickName()) ? null : ("\"" + getNickName() + "\"");
    }

    /**
     * Returns null when wins are empty; missing losses or draws default to 0, so wins 20, losses 1
     * and no draws give 20-1-0.
     */
    public String getRecord()
    {
        StringBuilder record = new StringBuilder();
        String win = getWins();
        if (TextUtils.isEmpty(win))
        {
            return null;
        }
        String lose = getLosses();
        String draw = getDraws();
        if (TextUtils.isEmpty(lose))
        {
            lose = "0";
        }
        if (TextUtils.isEmpty(draw))
        {
            draw = "0";
        }
        record.append(win).append(AND).append(lose).append(AND).append(draw);
        return record.toString();
    }

    /**
     * A non-empty union name is returned as is; otherwise first and last name are joined with the
     * hyphen, so Ana and Silva give Ana-Silva.
     */
    public String getLinkName()
    {
        String fightersLink = getUnionName();
        if (!TextUtils.isEmpty(fightersLink))
        {
            return fightersLink;
        }
        return getFirstName() + AND + getLastName();
    }

    /**
     * Builds a new params object on each call; the result depends on the nl.image.path.fighter
     * template held in configuration.
     */
    public String getFighterImage()
    {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("urlName", getLinkName());
        params.put("extId", getId());
        params.put("typeSize", FIGHTER_IMAGE_PROFILE_FULL);
        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.fighter", params);
    }

    public String getId()
    {
        return id;
    }

    public String getKnockDowns()
    {
        return kd;
    }

    public void setKnockDowns(String knockDowns)
    {
        this.kd = knockDowns;
    }

    public String getTotalStrikes()
    {
        return tsl;
    }

    public void setTotalStrikes(String totalStrikes)
    {
        this.tsl = totalStrikes;
    }

    public String getTotalStrikesTotal()
    {
        return tsa;
    }

    public void setTotalStrikesTotal(String totalStrikesTotal)
    {
        this.tsa = totalStrikesTotal;
    }

    public String getSignificantStrikes()
    {
        return ssl;
    }

    public void setSignificantStrikes(String significantStrikes)
    {
        this.ssl = significantStrikes;
    }

    public String getSignificantStrikesTotal()
    {
        return ssa;
    }

    public void setSignificantStrikesTotal(String significantStrikesTotal)
    {
        this.ssa = significantStrikesTotal;
    }

    public String getTakeDowns()
    {
        return tds;
    }

    public void setTakeDowns(String takeDowns)
    {
        this.tds = takeDowns;
    }

    public String getTakeDownsTotal()
    {
        return tda;
    }

    public void setTakeDownsTotal(String takeDownsTotal)
    {
        this.tda = takeDownsTotal;
    }

    public String getSubmissionAttempts()
    {
        return sub;
    }

    public void setSubmissionAttempts(String submissionAttempts)
    {
        this.sub = submissionAttempts;
    }

    public float getStrikesLandedPerMinute()
    {
        return slpm;
    }

    public float getStrikingAccuracy()
    {
        return stracc;
    }

    public float getStrikesAbsorbedPerMinute()
    {
        return sapm;
    }

    public float getStrikingDefense()
    {
        return strdef;
    }

    public String getTakeDownAvg()
    {
        return tdavg;
    }

    public float getTakeDownAccuracy()
    {
        return tdacc;
    }

    public float getTakeDownDefense()
    {
        return tddef;
    }

    public float getSubmissionAvg()
    {
        return subavg;
    }

    public String getWeightClass()
    {
        return wc;
    }

    public String getFirstName()
    {
        return f;
    }

    public String getLastName()
    {
        return l;
    }

    public String getNickName()
    {
        return nick;
    }

    public String getWins()
    {
        return w;
    }

    public String getLosses()
    {
        return ls;
    }

    public String getDraws()
    {
        return d;
    }

    public String getHeight()
    {
        return height;
    }

    public String getWeight()
    {
        return weight;
    }

    public String getUnionName()
    {
        return u;
    }

    /**
     * The comparison ignores case, so WIN and win both count, and a null result gives false.
     */
    public boolean isWin()
    {
        return WIN_KEY.equalsIgnoreCase(result);
    }

    public boolean isDraw()
    {
        // Same case-insensitive check as isWin, against Draw.
        return DRAW_KEY.equalsIgnoreCase(result);
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getRank()
    {
        return rank;
    }

    public void setRank(String rank)
    {
        this.rank = rank;
    }

    public String getPfp()
    {
        return pfp;
    }

    public void setPfp(String pfp)
    {
        this.pfp = pfp;
    }

    public boolean isChamp()
    {
        return champ;
    }

    public void setChamp(boolean champ)
    {
        this.champ = champ;
    }

}
