/*
 * Holds display values that the caller sets: title, subtitle, ternary title, image key, watched
 * position and an NLSProgram, and exposes them through the BaseFightPassItem getters. The program
 * doubles as the original item. Data type and item view type are fixed at 0, the header id at -1,
 * and the header name and localization keys at null.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;

public class FightPassPersonalizationItem extends BaseFightPassItem
{

    private String title;
    private String subTitle;
    private String ternaryTitle;
    private String image;
    private String watchedPosition;

    /**
     * One reference backs both getNLSProgram and getOriginalItem, so setting it changes what both
     * return.
     */
    private NLSProgram program;


    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }


    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }


    @Override
    public String getSubTitle()
    {
        return subTitle;
    }


    public void setTernaryTitle(String ternaryTitle)
    {
        this.ternaryTitle = ternaryTitle;
    }


    @Override
    public String getTernaryTitle()
    {
        return ternaryTitle;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    @Override
    public String getImageUrl()
    {
        // setImage stores the raw value, and the small-size URL is built from it through
        // NLImageManager on each read.
        return NLImageManager.getInstance().getProgramSmallImage(image);
    }

    public void setWatchedPosition(String watchedPosition)
    {
        this.watchedPosition = watchedPosition;
    }

    @Override
    public String getLastWatchedPosition()
    {
        // Returned exactly as set through setWatchedPosition, with no parsing; null until set.
        return watchedPosition;
    }

    @Override
    public Object getOriginalItem()
    {
        return program;
    }

    @Override
    public String getTitleLocalizationKey()
    {
        return null;
    }

    public void setNLSProgram(NLSProgram program)
    {
        this.program = program;
    }

    public NLSProgram getNLSProgram()
    {
        return program;
    }

    @Override
    public int getDataType()
    {
        return 0;
    }

    @Override
    public int getHeaderId()
    {
        return -1;
    }

    @Override
    public String getHeaderName()
    {
        return null;
    }

    @Override
    public String getHeaderNameLocalizationKey()
    {
        return null;
    }

    @Override
    public int getItemViewType()
    {
        return 0;
    }
}
