/*
 * Carries a list row whose header and title can be set directly or through localization keys, with
 * the keyed setters looking up the text and overwriting the plain field. The header id is derived
 * from the header text, and the image URL depends on whether the original item is a category.
 * Watched position and data type carry no state here.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;

public class FightPassFSItem  extends BaseFightPassItem {
    public static final String s_HEADER_NAME_MOST_POPULAR = "Most Popular";

    private String headerNameLocalizationKey;
    private String titleLocalizationKey;

	private String headerName;
	private String title;
    private String subTitle;
    private String ternaryTitle;
    private String image;

    private Object originalItem;

    private int itemViewType;

	@Override
	public int getHeaderId() {
        // The header id is the absolute value of the header text's hash, so rows with equal header
        // names report the same id; null or empty text gives -1.
        return TextUtils.isEmpty(headerName) ? -1 : Math.abs(headerName.hashCode());
	}

	public void setHeaderName(String name) {
		headerName = name;
	}

	public String getHeaderName() {
		return headerName;
	}

	@Override
	public int getDataType() {
		return 0;
	}


    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getItemViewType() {
        return itemViewType;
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
     * A category uses its id for the small category image; anything else, including a null
     * original item, passes the image field to the small program image.
     */
    public String getImageUrl() {
        if (originalItem instanceof NLSCategory) {
            return NLImageManager.getInstance().getCategorySmallImage(((NLSCategory) originalItem).getId());
        }

        return NLImageManager.getInstance().getProgramSmallImage(image);
    }

	@Override
	public String getLastWatchedPosition() {
		return null;
	}

	public void setOriginalItem(Object originalItem) {
		this.originalItem = originalItem;
	}

	@Override
	public Object getOriginalItem() {
		return originalItem;
	}

    @Override
    public String getTitleLocalizationKey() {
        return titleLocalizationKey;
    }

    /**
     * Replaces title with the localized text for key, so whichever of setTitle and this setter
     * runs last decides the title; setHeaderNameLocalizationKey below works the same way on
     * headerName.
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
