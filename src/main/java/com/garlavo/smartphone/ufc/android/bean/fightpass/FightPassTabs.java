/*
 * Serializable holder for a tab's title, SEO name, style and title localization key, each stored
 * and returned unchanged by its own accessor pair.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import java.io.Serializable;

public class FightPassTabs implements Serializable
{

    /**
     * serialVersionUID
     */
    private static final long	serialVersionUID	= -4870845524114862872L;

    /**
     * None of the four fields has a default or any validation; each stays null until its setter
     * runs, and callers must handle that.
     */
    private String				title;
    private String				seoName;
    private String				style;
    private String				titleLocalizationKey;

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * The SEO name is kept apart from the display title, so the title can change while this value
     * stays the same.
     */
    public void setSeoName(String seoName)
    {
        this.seoName = seoName;
    }

    public String getSeoName()
    {
        return seoName;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getStyle()
    {
        return style;
    }

    /**
     * Get titleLocalizationKey - default null.
     *
     * @return titleLocalizationKey string.
     */
    public String getTitleLocalizationKey()
    {
        return titleLocalizationKey;
    }

    /**
     * Set titleLocalizationKey.
     *
     * @param titleLocalizationKey
     *            string.
     */
    public void setTitleLocalizationKey(String titleLocalizationKey)
    {
        this.titleLocalizationKey = titleLocalizationKey;
    }

}
