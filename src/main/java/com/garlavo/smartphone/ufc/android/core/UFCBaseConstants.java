/*
 * Shared string keys for intent extras, manager names, service configuration, content ids and
 * stored app info, extended by AppConstants on top of BaseConstants. Being abstract and holding
 * only static fields, it is read by class name or through subclasses, not instantiated.
 */
package com.garlavo.smartphone.ufc.android.core;

import com.garlavo.engine.BaseConstants;

public abstract class UFCBaseConstants extends BaseConstants {

    // Intent
    public static final String EXTRA_MENU = "com.garlavo.core.intent.extra.MENU";
    public static final String EXTRA_PAGE = "com.garlavo.core.intent.extra.PAGE";
    public static final String EXTRA_PENDING_INTENT = "com.garlavo.core.intent.extra.PENDING_INTENT";
    public static final String EXTRA_DEEPLINKREQUEST = "com.garlavo.core.intent.extra.DEEPLINKREQUEST";
    public static final String EXTRA_DEEPLINKREQUEST_MENU_ID = "com.garlavo.core.intent.extra.EXTRA_DEEPLINKREQUEST_MENU_ID";
    public static final String EXTRA_DEEPLINKREQUEST_CONTENT_ID = "com.garlavo.core.intent.extra.DEEPLINKREQUEST_CONTENT_ID";
    public static final String EXTRA_ADVERTISEMENT_ENABLED = "com.garlavo.core.intent.extra.ADVERTISEMENT_ENABLED";

    // Manager
    public static final String MANAGER_PERMISSION = "app.manager.permission";
    /**
     * MANAGER_PERMISSION, MANAGER_IAB and MANAGER_TRACKING are redeclared in AppConstants with
     * identical strings, so either class name yields the same key.
     */
    public static final String MANAGER_IAB = "app.manager.iab";
    public static final String MANAGER_DEVICE = "app.manager.application";
    /**
     * AppConstants redeclares this as "app.manager.api", so the value here is seen only when the
     * reference names UFCBaseConstants.
     */
    public static final String MANAGER_API = "app.manager.nlservice";
    public static final String MANAGER_TRACKING = "app.manager.tracking";

    // Service configuration
    public static final String KEY_SERVICE_TRACKING_JSFILE = "jsFile";

    // Manager Content Id
    public static final String NLID_SERVICE_APP = "nl.service.app";
    public static final String NLID_SERVICE_APP_SECURE = "nl.service.app.secure";
    public static final String NLID_SERVICE_CHECK_SESSION = "nl.service.checksession";
    public static final String NLID_SERVICE_LOGOUT = "nl.service.logout";
    public static final String NLID_SERVICE_QOS = "nl.service.qos";
    public static final String NLID_FEED_HOME = "nl.feed.home";
    public static final String NLID_FEED_FIGHTCARD = "nl.feed.fightcard";
    public static final String NLID_FEED_CATEGORY = "nl.feed.category";
    public static final String NLID_FEED_SEARCH = "nl.feed.search";
    public static final String NLID_FEED_PROGRAM = "nl.feed.program";
    public static final String NLID_FEED_RELATED = "nl.feed.related";
    /**
     * Hidden in AppConstants by "nl.ufc.purchase.settings", so the two class names give different
     * ids.
     */
    public static final String NLID_PARAM_PURCHASE = "nl.service.products";
    public static final String NLID_LOCALIZATION = "nl.feed.localization";
    public static final String NLID_THUMBS_CATEGORY = "nl.thumb.category";
    public static final String NLID_THUMBS_PROGRAM = "nl.thumb.program";

    // Garlavo service
    public static final String KEY_APP_INFO_NOTIFICATION = "app_info_notification";
    public static final String KEY_APP_INFO_RESOLVED_LOCATION = "app_info_resolved_location";
    public static final String KEY_APP_INFO_DEVICE_TOKEN = "app_info_device_token";
    /**
     * Content keys use the "app.content." prefix, distinct from the "app.manager." names above, so
     * both groups can share one string-keyed map without clashing.
     */
    public static final String CONTENT_DEVICE_ID = "app.content.CONTENT_DEVICE_ID";
    public static final String CONTENT_CONFIG_UPDATED_TIME = "app.content.CONTENT_CONFIG_UPDATED_TIME";

}
