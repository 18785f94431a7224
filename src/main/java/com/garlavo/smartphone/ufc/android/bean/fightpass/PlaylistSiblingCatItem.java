/*
 * Serializable name and SEO-name pair whose equality and hash code depend only on the SEO name.
 * Two items with the same SEO name but different display names count as equal in sets and maps.
 * Because both setters are public, changing seoName after the item is put in a hashed collection
 * makes it impossible to find there.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import java.io.Serializable;

public class PlaylistSiblingCatItem implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8688852968757644635L;

    private String name;
    private String seoName;

    public PlaylistSiblingCatItem(String name, String seoName)
    {
        setName(name);
        setSeoName(seoName);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PlaylistSiblingCatItem)
        {
            // TextUtils.equals treats two null SEO names as equal, matching hashCode's 0 for null.
            return TextUtils.equals(seoName, ((PlaylistSiblingCatItem) o).getSeoName());
        }
        // For any other type this falls back to Object identity, which is false because o is a
        // different object.
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        // A null seoName hashes to 0, so null-named items still follow the equals/hashCode
        // contract.
        return seoName == null ? 0 : seoName.hashCode();
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setSeoName(String seoName)
    {
        this.seoName = seoName;
    }

    public String getSeoName()
    {
        return seoName;
    }
}
