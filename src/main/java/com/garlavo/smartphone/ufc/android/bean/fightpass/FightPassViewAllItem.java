/*
 * Carries caller-set titles, an image key, an untyped original object and a data type for a "view
 * all" row. The data type picks the image variant when the URL is requested: replay items get the
 * portrait image and every other value, including the default 0, gets the small image. Header id
 * is fixed at -1, view type at 0, and header name, localization keys and last watched position at
 * null.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;

public class FightPassViewAllItem extends BaseFightPassItem
{

    /**
     * serialVersionUID
     */
    private static final long	serialVersionUID	= 4127364741039047620L;

    /**
     * Of these constants only DATA_TYPE_REPLAY changes behaviour in this class; the rest are
     * simply stored and returned by getDataType.
     */
    public static final int		DATA_TYPE_REPLAY	= 2;
    public static final int		DATA_TYPE_BOUTS		= 3;
    public static final int		DATA_TYPE_VIDEO		= 4;
    public static final int		DATA_TYPE_FIGHTERS	= 5;

    private String				title;
    private String				subTitle;
    private String				ternaryTitle;
    private String				image;

    /**
     * Stored as Object, so callers reading it back through getOriginalItem must cast to the type
     * they put in.
     */
    private Object				originalItem;

    private int					dataType;

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    @Override
    public int getDataType()
    {
        return dataType;
    }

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
        // The check happens at read time, so calling setDataType after setImage still changes
        // which URL variant is returned.
        if (dataType == DATA_TYPE_REPLAY)
        {
            return NLImageManager.getInstance().getProgramPortraitImage(image);
        }

        return NLImageManager.getInstance().getProgramSmallImage(image);
    }

    /**
     * Get titleLocalizationKey - default null.
     *
     * @return titleLocalizationKey string.
     */
    @Override
    public String getTitleLocalizationKey()
    {
        return null;
    }

    public void setOriginalItem(Object originalItem)
    {
        this.originalItem = originalItem;
    }

    @Override
    public Object getOriginalItem()
    {
        return originalItem;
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

    @Override
    public String getLastWatchedPosition()
    {
        return null;
    }
}
