/*
 * Empty app-level subclass that inherits everything from the core localization keys.
 */
package com.garlavo.smartphone.ufc.android.ui;

import com.garlavo.app.core.ui.CoreLocalizationKeys;

public class LocalizationKeys extends CoreLocalizationKeys {

}
