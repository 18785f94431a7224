/*
 * Declares localization keys for the MVPD home and mobile names and descriptions, adding them to
 * the keys inherited from the base key class.
 */
package com.garlavo.smartphone.ufc.android.tv;

import com.garlavo.smartphone.ufc.android.core.UFCBaseLocalizationKeys;

/**
 * AppLocalization的key声明
 */
public class AppLocalizationKeys extends UFCBaseLocalizationKeys {

    public static final String NL_P_MVPDHOMENAME        = "nl.p.mvpdhomename";
    public static final String NL_P_MVPDMOBILENAME      = "nl.p.mvpdmobilename";
    public static final String NL_P_MVPDHOMEDESCRIPTION = "nl.p.mvpdhomedescription";
    public static final String NL_P_MVPDMOBILEDESCRIPTION = "nl.p.mvpdmobiledescription";

}
