package com.garlavo.app.core.ui;

/**
 * Base of the apps' localization key holders.
 */
public class CoreLocalizationKeys {
}
