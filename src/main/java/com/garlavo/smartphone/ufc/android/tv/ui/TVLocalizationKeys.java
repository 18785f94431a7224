/*
 * Empty TV-specific subclass of the app's localization key holder.
 */
package com.garlavo.smartphone.ufc.android.tv.ui;

import com.garlavo.smartphone.ufc.android.ui.LocalizationKeys;

public class TVLocalizationKeys extends LocalizationKeys {

}
