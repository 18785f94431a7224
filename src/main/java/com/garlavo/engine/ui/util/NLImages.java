/*
 * Builds an image URL from the configured nl.image.path.category template by filling in the cid,
 * deviceName and imgSize parameters. A null or empty thumbId yields null, and an empty deviceName
 * falls back to the configured deviceName parameter.
 */
package com.garlavo.engine.ui.util;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 ****************************************************************************************
 * Image Url builder.
 ****************************************************************************************
 */
public class NLImages {
    public static String buildImageUrl(String thumbId, String imgSize, String deviceName) {
        if (TextUtils.isEmpty(thumbId)) {
            return null;
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = ConfigurationManager.NLConfigurations.getParam("deviceName");
        }
        // imgSize is passed on as given, even when it is null or empty.
        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.category",
                ConfigurationManager.NLConfigurations.NLParams.put("cid", thumbId)
                        .put("deviceName", deviceName)
                        .put("imgSize", imgSize));
    }
}
