/*
 * Four tab kinds, each tied to a localization key; getTitle looks the key up in the
 * configuration's localization strings on every call, so titles follow the current language.
 */
package com.garlavo.smartphone.ufc.android.assist;

import com.garlavo.engine.application.manager.ConfigurationManager;

public enum FightCardTabType
{
    LIVE_STATS("nl.p.event.livestats"), PREDICTIONS("nl.p.event.predictions"), JUDGES("nl.p.event.judge"), FIGHTER_INFO("nl.p.event.fighterinfo");

    private String key;

    FightCardTabType(String key)
    {
        this.key = key;
    }

    /** The tab's title in the current language. */
    public String getTitle()
    {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
    }
}
