/*
 * Represents a row whose header id and data type are one field, written through either setter.
 * Equality depends on the row's view type: two view types compare by reference, the rest by item
 * id plus data type. Display strings can be set directly or through localization keys that
 * overwrite them, and the watched position getter turns a stored position and the program runtime
 * into a whole percentage string.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.util.CoreCommonUtil;

public class FightPassLatestItem extends BaseFightPassItem {
    public static final int DATA_TYPE_ADD = 1;
    public static final int DATA_TYPE_RECOMMEND = 2;
    public static final int DATA_TYPE_FAVORITE = 3;
    public static final int DATA_TYPE_FIGHTERS = 4;
    public static final int DATA_TYPE_CONTINUE_WATCHING = 5;
    public static final int DATA_TYPE_COLLECTION = 6;
    public static final int DATA_TYPE_ADD_ALL = 7;

    private static final long serialVersionUID = -6143062935531753862L;

    private String headerNameLocalizationKey;
    private String titleLocalizationKey;

    private String headerName;
    private String title;
    private String subTitle;
    private String ternaryTitle;
    private String watchedPosition;
    private String image;

    private int itemViewType;

    private boolean isExpanded;

    /**
     * Backs both getDataType and getHeaderId; setHeaderId and setDataType each overwrite it.
     */
    private int dataType;
    private String itemId;
    private Object originalItem;

    /**
     * When this row's itemViewType is 2 or 9 the check falls to Object.equals, so only the same
     * instance matches; otherwise two items are equal when their itemId strings match (two nulls
     * count as a match) and their dataType values are equal. Only this row's view type is checked,
     * not the other item's.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FightPassLatestItem
                && (itemViewType == 2 || itemViewType == 9)) {
            return super.equals(o);
        }
        if (o instanceof FightPassLatestItem) {
            FightPassLatestItem item = (FightPassLatestItem) o;
            return TextUtils.equals(itemId, item.getItemId()) && dataType == item.getDataType();
        } else {
            return super.equals(o);
        }
    }

    public void setHeaderId(int headerId) {
        this.dataType = headerId;
    }

    public int getHeaderId() {
        return dataType;
    }

    public void setItemId(String id) {
        itemId = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setWatchedPosition(String pos) {
        watchedPosition = pos;
    }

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

    public void setTernaryTitle(String ternaryTitle) {
        this.ternaryTitle = ternaryTitle;
    }

    public String getTernaryTitle() {
        return ternaryTitle;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return NLImageManager.getInstance().getProgramSmallImage(image);
    }


    /**
     * Returns "0" unless the original item is an NLSProgram with a runtime and a position is
     * stored; the position is divided by the runtime in seconds and scaled to a percentage
     * truncated toward zero, so position 1800 against a runtime of 3600 seconds gives "50". A
     * non-positive value from either parse also gives "0", and the result is not capped at 100.
     */
    public String getLastWatchedPosition() {
        if (originalItem == null) {
            return "0";
        }

        String runtime = null;

        if (originalItem instanceof NLSProgram) {
            runtime = ((NLSProgram) originalItem).getRuntimeHours();
        }
        if ((!TextUtils.isEmpty(watchedPosition) && !TextUtils.isEmpty(runtime))) {
            float pos = CoreCommonUtil.INSTANCE.parseFloat(watchedPosition);
            int duration = CoreCommonUtil.INSTANCE.parseTimeToSeconds(runtime);
            if(pos > 0 && duration > 0) {
                return String.valueOf((int)(pos / duration * 100));
            }
        }
        return "0";
    }

    public void setOriginalItem(Object originalItem) {
        this.originalItem = originalItem;
    }

    public Object getOriginalItem() {
        return originalItem;
    }

    @Override
    public String getTitleLocalizationKey() {
        return titleLocalizationKey;
    }

    /**
     * Overwrites title with the localized text for key, so this and setTitle must run in the
     * intended order; setHeaderNameLocalizationKey does the same to headerName.
     */
    public void setTitleLocalizationKey(String key) {
        this.titleLocalizationKey = key;
        title = ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
    }

    @Override
    public String getHeaderNameLocalizationKey() {
        return headerNameLocalizationKey;
    }

    public void setHeaderNameLocalizationKey(String key) {
        this.headerNameLocalizationKey = key;
        headerName = ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
    }
}
