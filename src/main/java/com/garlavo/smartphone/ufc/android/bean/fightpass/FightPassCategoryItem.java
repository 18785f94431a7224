/*
 * Wraps a category or program object as a row for sectioned lists: callers set the display
 * strings, the group id and the original item, and the getters serve them back. The group id
 * string doubles as the numeric header id, and the image URL is built from the original item's
 * type rather than from the image field alone. Localization keys, watched position and data type
 * have no backing state here and return fixed values.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.toolkit.util.ParseUtil;

public class FightPassCategoryItem extends BaseFightPassItem{

    private static final long serialVersionUID = -3450462309239641231L;

    //Used for section group.
    private String parentGroupId;
    private String headerName;

    //The item view type.
    private int itemViewType;
    //used for expandable list
    private boolean isExpanded;

    private String title;
    private String subTitle;
    private String ternaryTitle;
    private String image;

    private Object originalItem;

    public void setParentGroupId(String id) {
        parentGroupId = id;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    public void setHeaderName(String name) {
        headerName = name;
    }

    public String getHeaderName() {
        return headerName;
    }

    @Override
    public String getHeaderNameLocalizationKey() {
        return null;
    }

    /**
     * Parses parentGroupId with ParseUtil.parseInt; a null or empty id gives -1, so all rows
     * without a group report the same header id of -1.
     */
    public int getHeaderId() {
        return TextUtils.isEmpty(parentGroupId) ? -1 : ParseUtil.parseInt(parentGroupId);
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return isExpanded;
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

    /**
     * A category uses its own id for the middle-size category image and ignores the image field; a
     * program passes the image field to the small program image; any other original item,
     * including null, gives null.
     */
    public String getImageUrl() {

        if (originalItem instanceof NLSCategory) {
            return NLImageManager.getInstance().getCategoryMiddleImage(((NLSCategory) originalItem).getId());
        }
        else if (originalItem instanceof NLSProgram) {
            return NLImageManager.getInstance().getProgramSmallImage(image);
        }

        return null;
    }

    @Override
    public String getLastWatchedPosition() {
        return null;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    public void setOriginalItem(Object originalItem) {
        this.originalItem = originalItem;
    }

    public Object getOriginalItem() {
        return originalItem;
    }

    @Override
    public String getTitleLocalizationKey() {
        return null;
    }
}
