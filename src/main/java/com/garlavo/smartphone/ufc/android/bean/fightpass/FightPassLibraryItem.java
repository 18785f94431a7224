/*
 * Models a row in a library list whose data type, one of the DATA_TYPE constants, also serves as
 * its header id and helps pick its image. The image URL is chosen by screen class first, then by
 * the original item's type and the data type. Header and title text can come from localization
 * keys, with a null key clearing the text to an empty string instead of a lookup.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.bean.SolrCategoryDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;

public class FightPassLibraryItem extends BaseFightPassItem {

    /**
     * Each _HEAD constant differs from its content counterpart, so a header row and its content
     * rows report different header ids.
     */
    public static final int DATA_TYPE_COLLECTIONS_HEAD = 13;
    public static final int DATA_TYPE_VIDEOS_HEAD = 14;
    public static final int DATA_TYPE_COLLECTIONS = 8;
    public static final int DATA_TYPE_VIDEOS = 9;
    public static final int DATA_TYPE_EVENTS = 7;
    public static final int DATA_TYPE_EVENT_HEAD = 10;
    public static final int DATA_TYPE_BOUTS = 3;
    public static final int DATA_TYPE_BOUT_HEAD = 11;
    public static final int DATA_TYPE_FIGHTERS = 6;
    public static final int DATA_TYPE_FIGHTER_HEAD = 12;
    public static final int DATA_TYPE_RECOMMEND = 4;
    public static final int DATA_TYPE_FANS = 5;
    public static final int DATA_TYPE_LEAGUES = 1;
    public static final int DATA_TYPE_REPLAY = 2;

    private static final long serialVersionUID = -7128273067760005662L;

    private String headerNameLocalizationKey;
    private String titleLocalizationKey;
    private String headerName;
    private String title;
    private String subTitle;
    private String image;

    private int itemViewType;

    private boolean isExpanded;

    private int dataType;
    private Object originalItem;

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setHeaderName(String name) {
        headerName = name;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Phones and small screens take small images: a category gets the small category image from
     * its id, a replay the portrait program image, and every other case, recommend included, the
     * small program image. Larger screens follow the same order with middle sizes plus one extra
     * case: a SolrCategoryDoc returns the image field unchanged, reached only when the item is not
     * an NLSCategory and the data type is neither replay nor recommend.
     */
    public String getImageUrl() {
        if (DeviceManager.getDefault().isPhone() || DeviceManager.getDefault().isSmallScreen()) {
            if (originalItem instanceof NLSCategory) {
                return NLImageManager.getInstance().getCategorySmallImage(((NLSCategory) originalItem).getId());
            } else if (dataType == DATA_TYPE_REPLAY) {
                return NLImageManager.getInstance().getProgramPortraitImage(image);
            } else if (dataType == DATA_TYPE_RECOMMEND) {
                return NLImageManager.getInstance().getProgramSmallImage(image);
            }
            return NLImageManager.getInstance().getProgramSmallImage(image);
        }
        if (originalItem instanceof NLSCategory) {
            return NLImageManager.getInstance().getCategoryMiddleImage(((NLSCategory) originalItem).getId());
        } else if (dataType == DATA_TYPE_REPLAY) {
            return NLImageManager.getInstance().getProgramPortraitImage(image);
        } else if (dataType == DATA_TYPE_RECOMMEND) {
            return NLImageManager.getInstance().getProgramMiddleImage(image);
        }
        if (originalItem instanceof SolrCategoryDoc) {
            return image;
        }
        return NLImageManager.getInstance().getProgramMiddleImage(image);
    }

    public void setOriginalItem(Object originalItem) {
        this.originalItem = originalItem;
    }

    public Object getOriginalItem() {
        return originalItem;
    }

    /**
     * Returns the data type, so items set to the same DATA_TYPE constant report the same header
     * id.
     */
    @Override
    public int getHeaderId() {
        return dataType;
    }

    @Override
    public String getLastWatchedPosition() {
        return null;
    }

    @Override
    public String getTernaryTitle() {
        return null;
    }

    @Override
    public String getTitleLocalizationKey() {
        return titleLocalizationKey;
    }

    /**
     * A null key sets the title to an empty string without a lookup; otherwise the localized text
     * for key replaces whatever setTitle stored.
     */
    public void setTitleLocalizationKey(String key) {
        this.titleLocalizationKey = key;
        if (key != null) {
            this.title = ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
        } else {
            this.title = "";
        }
    }

    @Override
    public String getHeaderNameLocalizationKey() {
        return headerNameLocalizationKey;
    }

    /**
     * Same rule as setTitleLocalizationKey, applied to headerName.
     */
    public void setHeaderNameLocalizationKey(String key) {
        this.headerNameLocalizationKey = key;
        if (key != null) {
            this.headerName = ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
        } else {
            this.headerName = "";
        }
    }
}
