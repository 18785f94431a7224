/*
 * Immutable serializable pair of a popup entry's title and integer menu id, both fixed in the
 * constructor and exposed through getters.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import java.io.Serializable;

public class PersonalizationPopupWindowItem implements Serializable
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -2886135443017818716L;
    private final String title;
    /**
     * Final and set only in the constructor, so an item's menu id cannot change after creation.
     */
    private final int menuId;

    public PersonalizationPopupWindowItem(String title, int menuId)
    {
        this.title = title;
        this.menuId = menuId;
    }

    public String getTitle()
    {
        return title;
    }

    public int getMenuId()
    {
        return menuId;
    }

}
