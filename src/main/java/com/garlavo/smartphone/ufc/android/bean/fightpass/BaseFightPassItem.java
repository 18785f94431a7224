/*
 * Defines the shared read-only view that each list row type offers: header id and name, three
 * title lines, image URL, data type, watched position, view type, the wrapped source object and
 * localization keys.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import java.io.Serializable;

public abstract class BaseFightPassItem implements Serializable{

    public abstract int getHeaderId();

    public abstract String getHeaderName();

    public abstract String getHeaderNameLocalizationKey();

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract String getTernaryTitle();

    public abstract String getImageUrl();

    public abstract int getDataType();

    public abstract String getLastWatchedPosition();

    public abstract int getItemViewType();

    public abstract Object getOriginalItem();

    public abstract String getTitleLocalizationKey();
}
