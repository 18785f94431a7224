/*
 * IFighter built from nothing but a full name and an optional URL name; it has no id, nickname,
 * record, rank or picture, and its name, link and SEO name come from IFighterHelper.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

public class FighterLimited implements IFighter
{
    private static final long serialVersionUID = 1364274351478546033L;
    private String firstName, lastName, urlName;

    public FighterLimited(String full)
    {
        this(full, null);
    }

    /**
     * Splits at the first space: "Alpha Beta Gamma" gives first "Alpha" and last "Beta Gamma". A
     * null or empty name, a name with no space, or one starting with a space keeps both parts as
     * the literal "empty".
     */
    public FighterLimited(String full, String urlName)
    {
        this.urlName = urlName;
        this.firstName = "empty";
        this.lastName = "empty";
        if (TextUtils.isEmpty(full) == false) {
            int index = full.indexOf(" ");
            if (index > 0) {
                firstName = full.substring(0, index);
                lastName = full.substring(index + 1);
            }
        }
    }

    public String getId()
    {
        return null;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getName()
    {
        return IFighterHelper.getName(null, this);
    }

    public String getLinkName()
    {
        return IFighterHelper.getLinkName(urlName, this);
    }

    public String getSeoName()
    {
        return IFighterHelper.getSeoName(null, this);
    }

    public String getNickName()
    {
        return null;
    }

    public boolean isChamp()
    {
        return false;
    }

    public String getPfp()
    {
        return null;
    }

    public String getRank()
    {
        return null;
    }

    public String getRecord()
    {
        return null;
    }

    public String getWeightClass()
    {
        return null;
    }

    /**
     * Checks urlName directly rather than going through IFighterHelper.
     */
    public boolean isLinkNameValid()
    {
        return TextUtils.isEmpty(urlName) == false;
    }

}
