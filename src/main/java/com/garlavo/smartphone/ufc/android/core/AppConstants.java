/*
 * Holds app-level string keys and integer request codes, added to the shared keys inherited from
 * UFCBaseConstants, so code can reach both sets through AppConstants. Several names repeat
 * inherited ones. Java static fields are hidden, not overridden, so the value read depends on
 * which class the reference names. The receive-action strings are compared against broadcast
 * actions in UFCAppService, and the nested RequestCode constants run from 1000 upward.
 */
package com.garlavo.smartphone.ufc.android.core;

public class AppConstants extends UFCBaseConstants{

      // Service configuration
	public static final String KEY_HIGHLIGHTS_DYNAMIC_MENU = "kHighlights";
	public static final String KEY_HIGHLIGHTS_DYNAMIC_MENU_PARAM_CAT_ROOT = "catRoot";
	public static final String KEY_HIGHLIGHTS_DYNAMIC_MENU_PARAM_ALL_TYPE = "allType";
	public static final String KEY_SCHEDULE_DYNAMIC_MENU = "kSchedule";
	public static final String KEY_NEWS_DYNAMIC_MENU = "kNews";
	// Receive actions
	public static final String FILTER_SESSION_KICK_OFF = "com.garlavo.nba.intentfilter.FILTER_SESSION_KICK_OFF";
	/**
	 * UFCAppService compares incoming actions with these strings case-insensitively. Only the
	 * kick-off and account-changed actions are added to its intent filter.
	 */
	public static final String FILTER_ACCOUNT_CHANGED = "com.garlavo.nba.intentfilter.FILTER_ACCOUNT_CHANGED";
	public static final String FILTER_APPWIDGET_UPDATE = "com.garlavo.nba.intentfilter.FILTER_APPWIDGET_UPDATE";
	public static final String FILTER_APPWIDGET_OPEN_APP = "com.garlavo.nba.intentfilter.FILTER_APPWIDGET_OPEN_APP";
	public static final String FILTER_APPWIDGET_CHANGE_DISPLAY_SCORE = "com.garlavo.nba.intentfilter.FILTER_APPWIDGET_CHANGE_DISPLAY_SCORE";
	public static final String FILTER_PURCHASE_BINDING = "com.garlavo.nba.intentfilter.FILTER_PURCHASE_BINDING";

	// Manager
	public static final String MANAGER_NOTIFICATION = "app.manager.notification";
	public static final String MANAGER_GEO = "app.manager.geo";
	public static final String MANAGER_FONT = "app.manager.font";
	public static final String MANAGER_VERSION = "app.manager.version";
	/**
	 * Hides the inherited MANAGER_API, "app.manager.nlservice". AppConstants.MANAGER_API yields
	 * "app.manager.api" while UFCBaseConstants.MANAGER_API yields the inherited string, so a name
	 * stored through one and looked up through the other would not match.
	 */
	public static final String MANAGER_API = "app.manager.api";
	public static final String MANAGER_IAB = "app.manager.iab";
	public static final String MANAGER_TEAMS = "app.manager.teams";
	public static final String MANAGER_PUSHNOTIFICATION = "app.manager.pushnotification";
	public static final String MANAGER_SCHEDULE = "app.manager.schedule";
	public static final String MANAGER_PERMISSION = "app.manager.permission";
	public static final String MANAGER_DTV = "app.manager.dtv";
	public static final String MANAGER_CAST = "app.manager.cast";
	public static final String MANAGER_TRACKING = "app.manager.tracking";

	// Tabs
	public static final String TABS_SETTINGS = "app.tabs.settings";

	public static final String KEY_FRAGMENT_ARGUMENT_PROGRAM = "ArgumentProgram";
	public static final String KEY_FRAGMENT_ARGUMENT_CATEGORY_ID = "ArgumentCategoryId";
	public static final String KEY_FRAGMENT_ARGUMENT_HEADLINE = "ArgumentHeadline";
	public static final String KEY_FRAGMENT_ARGUMENT_AUTO_PLAY_AFTER_LOGIN = "ArgumentAutoPlayAfterLogin";
	public static final String KEY_SIGNIN_ARGUMENT_PROVIDER_INFO = "ArgumentProviderInfo";
	public static final String NLID_APP_PRIVACY = "nl.service.privacy";
	public static final String NLID_APP_TOS = "nl.service.tos";
	/**
	 * Also hides the inherited NLID_PARAM_PURCHASE, "nl.service.products", with a different
	 * string.
	 */
	public static final String NLID_PARAM_PURCHASE = "nl.ufc.purchase.settings";

	/**
	 * An inner class, but its members are compile-time constants, so AppConstants.RequestCode.X is
	 * read with no enclosing instance. Values 1000 to 1006 are distinct, so each result can be
	 * told apart by code.
	 */
	public class RequestCode{
		/**
		 * request code for the uri to login
		 */
		public static final int TOLOGIN = 1000;
		/**
		 * request to get back to splash activity
		 */
		public static final int SPLASH = 1001;
		/**
		 * request code`for the uri of players
		 */
		public static final int PLAYERS = 1002;
		/**
		 * request code for the uri of game detail
		 */
		public static final int GAMEDETAIL = 1003;
        /**
		 * request code for the uri of package
		 */
		public static final int PACKAGE = 1004;
        /**
		 * request code for the uri of package detail
		 */
		public static final int PACKAGE_DETAIL = 1005;
		/**
		 * request code to process result of purchasing
		 */
		public static final int IAB_RC_REQUEST = 1006;
		/**
		 * Equal to IAB_RC_REQUEST (1006), so a result sent with either name carries the same code.
		 */
		public static final int IAB_RC_REQUESTAA = IAB_RC_REQUEST;

	}
}
