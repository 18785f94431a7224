/*
 * Keeps view state for a fight card: the card-info ViewStats, created with the object so it is
 * never null here, and the current tab, which stays null until setCurrentTab is called.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;

import java.io.Serializable;

public class FightCardViewStats implements Serializable
{
    private ViewStats mInfoViewStats;//卡片信息统计

    private FightCardTabType mCurrentTab;


    public FightCardViewStats()
    {
        this.mInfoViewStats = new ViewStats();
    }

    public FightCardTabType getCurrentTab()
    {
        return mCurrentTab;
    }

    public void setCurrentTab(FightCardTabType currentTab)
    {
        this.mCurrentTab = currentTab;
    }

    public ViewStats getInfoViewStats()
    {
        return mInfoViewStats;
    }
}
