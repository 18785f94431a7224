/*
 * Holds string constants whose values are dotted lookup keys, grouped by first segments
 * nl.message, nl.ui, nl.player, nl.core and nl.validate. The class has no methods or state. Each
 * field is a static final String set from a literal, so Java inlines its value into every class
 * that refers to it, and changing a value means recompiling those callers too. Most field names
 * are their values upper-cased with dots turned into underscores. Comments below mark where a name
 * and its value part ways.
 */
package com.garlavo.smartphone.ufc.android.core;

public class UFCBaseLocalizationKeys {


	/**
	 * Every value from here through NL_MESSAGE_UPCOMINGGAMEALERT begins with nl.message. A lookup
	 * receives the value, not the field name, so renaming a field is harmless but editing a value
	 * changes which key is used.
	 */
	public static final String NL_MESSAGE_ACCOUNTNOACCESS = "nl.message.accountnoaccess";
	public static final String NL_MESSAGE_FAILEDGEO = "nl.message.failedgeo";
	public static final String NL_MESSAGE_CONNECTFAILED = "nl.message.connectfailed";
	public static final String NL_MESSAGE_OFFLINE = "nl.message.offline";
	public static final String NL_MESSAGE_FETCHPPTERROR = "nl.message.fetchppterror";
	public static final String NL_MESSAGE_SESSIONTIMEOUT = "nl.message.sessiontimeout";
	public static final String NL_MESSAGE_CONTENTUNAVAILABLE = "nl.message.contentunavailable";
	public static final String NL_MESSAGE_NODATAMESSAGE = "nl.message.nodatamessage";
	public static final String NL_MESSAGE_NOGAMESSCHEDULED = "nl.message.nogamesscheduled";
	public static final String NL_MESSAGE_NOCONTENT = "nl.message.nocontent";
	public static final String NL_MESSAGE_SIGNOUTFAILED = "nl.message.signoutfailed";
	public static final String NL_MESSAGE_SIGNOUTSUCCESS = "nl.message.signoutsuccess";
	public static final String NL_MESSAGE_SIGNINHINTHEADER = "nl.message.signinhintheader";
	public static final String NL_MESSAGE_OFFLINETOAST = "nl.message.offlinetoast";
	public static final String NL_MESSAGE_UPCOMINGGAMEALERT = "nl.message.upcominggamealert";
	/**
	 * The prefix switches to nl.ui. here. NL_UI_GAME_ALERTS and NL_UI_GAME_FINAL add a game
	 * segment, so they belong to the nl.ui.game. family rather than the plain nl.ui. one.
	 */
	public static final String NL_UI_GLOBALALERTS = "nl.ui.globalalerts";
	public static final String NL_UI_TEAMALERTS = "nl.ui.teamalerts";
	public static final String NL_UI_BREAKINGNEWS = "nl.ui.breakingnews";
	public static final String NL_UI_GAME_ALERTS = "nl.ui.game.alerts";
	public static final String NL_UI_GAME_FINAL = "nl.ui.game.final";
	/**
	 * The three gamestatus keys share nl.ui.gamestatus. and differ only in final, live and
	 * upcoming. NL_UI_GAME_FINAL above is a separate key that also ends in final.
	 */
	public static final String NL_UI_GAMESTATUS_FINAL = "nl.ui.gamestatus.final";
	public static final String NL_UI_GAMESTATUS_LIVE = "nl.ui.gamestatus.live";
	public static final String NL_UI_GAMESTATUS_UPCOMING = "nl.ui.gamestatus.upcoming";
	public static final String NL_UI_POWEREDBY = "nl.ui.poweredby";
	/**
	 * The nl.ui.game. keys from here to NL_UI_GAME_GOAL are all distinct strings. OTSTART
	 * ("otstart") and STARTOT ("startot") are different keys despite their similar names, as are
	 * OT2NDHALF and 2NDHALF, and HALFTIMEOT and HALFTIME.
	 */
	public static final String NL_UI_GAME_START = "nl.ui.game.start";
	public static final String NL_UI_GAME_2NDHALF = "nl.ui.game.2ndhalf";
	public static final String NL_UI_GAME_OTSTART = "nl.ui.game.otstart";
	public static final String NL_UI_GAME_STARTOT = "nl.ui.game.startot";
	public static final String NL_UI_GAME_TUNEIN = "nl.ui.game.tunein";
	public static final String NL_UI_GAME_HALFTIME = "nl.ui.game.halftime";
	public static final String NL_UI_GAME_OT2NDHALF = "nl.ui.game.ot2ndhalf";
	public static final String NL_UI_GAME_HALFTIMEOT = "nl.ui.game.halftimeot";
	public static final String NL_UI_GAME_OTHALFEND = "nl.ui.game.othalfend";
	public static final String NL_UI_GAME_HALFEND = "nl.ui.game.halfend";
	public static final String NL_UI_GAME_SOSTART = "nl.ui.game.sostart";
	public static final String NL_UI_GAME_GOAL = "nl.ui.game.goal";
	/**
	 * The nl.ui.info keys run from here to NL_UI_INFOSUBSCRIPTION, each a single segment after
	 * nl.ui. with no further dots.
	 */
	public static final String NL_UI_INFONOTIFICATION = "nl.ui.infonotification";
	public static final String NL_UI_INFOLOCATIONSERVICE = "nl.ui.infolocationservice";
	public static final String NL_UI_INFOIPADDRESS = "nl.ui.infoipaddress";
	public static final String NL_UI_INFOMANUFACTURER = "nl.ui.infomanufacturer";
	public static final String NL_UI_INFOHARDWAREMODEL = "nl.ui.infohardwaremodel";
	public static final String NL_UI_INFOSERIALNUMBER = "nl.ui.infoserialnumber";
	public static final String NL_UI_INFODEVICEID = "nl.ui.infodeviceid";
	public static final String NL_UI_INFODEVICETYPE = "nl.ui.infodevicetype";
	public static final String NL_UI_INFOSYSTEMVER = "nl.ui.infosystemver";
	public static final String NL_UI_INFONETWORK = "nl.ui.infonetwork";
	public static final String NL_UI_INFOCARRIER = "nl.ui.infocarrier";
	public static final String NL_UI_INFOLOCATION = "nl.ui.infolocation";
	/**
	 * This value is "inforlocation", one letter away from NL_UI_INFOLOCATION's "infolocation". The
	 * two are separate keys, and picking the wrong field selects the other one without any error.
	 */
	public static final String NL_UI_INFORLOCATION = "nl.ui.inforlocation";
	public static final String NL_UI_INFOVERSION = "nl.ui.infoversion";
	public static final String NL_UI_INFOBUILDNUMBER = "nl.ui.infobuildnumber";
	public static final String NL_UI_INFOPLAYERVERSION = "nl.ui.infoplayerversion";
	public static final String NL_UI_INFODEVICETOKEN = "nl.ui.infodevicetoken";
	public static final String NL_UI_INFOSUBSCRIPTION = "nl.ui.infosubscription";
	/**
	 * Three keys under nl.player., each with one word after that prefix.
	 */
	public static final String NL_PLAYER_LOADING = "nl.player.loading";
	public static final String NL_PLAYER_MESSAGE = "nl.player.message";
	public static final String NL_PLAYER_ERROR = "nl.player.error";

	/**
	 * The nl.core. keys add a screen segment, resetpassword or devicelinking, before the final
	 * word.
	 */
	public static final String NL_CORE_RESETPASSWORD_RESETPASSWORDSENT = "nl.core.resetpassword.resetpasswordsent";
	public static final String NL_CORE_DEVICELINKING_LOGINSUCCESS = "nl.core.devicelinking.loginsuccess";
	/**
	 * PASSWORDEMPTY and PASSWORDINVALID carry no screen suffix. The email keys below come in pairs
	 * split by a trailing forgotpassword or devicelinking segment, so each of those two screens
	 * has its own empty and its own invalid key.
	 */
	public static final String NL_VALIDATE_PASSWORDEMPTY = "nl.validate.passwordempty";

	public static final String NL_VALIDATE_PASSWORDINVALID = "nl.validate.passwordinvalid";
	public static final String NL_VALIDATE_EMAILEMPTY_FORGOTPASSWORD = "nl.validate.emailempty.forgotpassword";
	public static final String NL_VALIDATE_EMAILINVALID_FORGOTPASSWORD = "nl.validate.emailinvalid.forgotpassword";
	public static final String NL_VALIDATE_EMAILEMPTY_DEVICELINKING = "nl.validate.emailempty.devicelinking";
	public static final String NL_VALIDATE_EMAILINVALID_DEVICELINKING = "nl.validate.emailinvalid.devicelinking";

	/**
	 * The field is named SIGNOUT but its value is "nl.ui.logout", so code using NL_UI_SIGNOUT gets
	 * the logout key. No constant here holds "nl.ui.signout".
	 */
	public static final String NL_UI_SIGNOUT = "nl.ui.logout";

	public static final String NL_UI_APPINFOTITLE = "nl.ui.appinfotitle";
	public static final String NL_UI_ERROR = "nl.ui.error";
	public static final String NL_UI_ALLSPORTS = "nl.ui.allsports";
	public static final String NL_UI_WATCH = "nl.ui.watch";
	public static final String NL_UI_MYTEAM = "nl.ui.myteam";
	public static final String NL_UI_SCORE = "nl.ui.score";
	public static final String NL_UI_NEWS = "nl.ui.news";
	public static final String NL_UI_SHOWSCORES = "nl.ui.showscores";
	public static final String NL_UI_HIDESCORES = "nl.ui.hidescores";
	public static final String NL_UI_SCOREBOARD = "nl.ui.scoreboard";
	public static final String NL_UI_ALERTS = "nl.ui.alerts";
	public static final String NL_UI_SETTINGS = "nl.ui.settings";
	public static final String NL_UI_NOTIFICATION = "nl.ui.notification";
	public static final String NL_UI_ON = "nl.ui.on";
	public static final String NL_UI_OFF = "nl.ui.off";
	public static final String NL_UI_TESTING = "nl.ui.testing";
	public static final String NL_UI_TRUE = "nl.ui.true";
	public static final String NL_UI_FALSE = "nl.ui.false";
	public static final String NL_UI_UPDATENOW = "nl.ui.updatenow";
	public static final String NL_UI_CONTINUE = "nl.ui.continue";
	public static final String NL_UI_ALL = "nl.ui.all";
	public static final String NL_UI_WATCHLIVE = "nl.ui.watchlive";
	public static final String NL_UI_WATCHREPLAY = "nl.ui.watchreplay";
	public static final String NL_UI_DELETE = "nl.ui.delete";
	public static final String NL_UI_ALERT = "nl.ui.alert";
	public static final String NL_UI_FULLSCHEDULE = "nl.ui.fullschedule";
	/**
	 * Unlike its plain nl.ui. neighbours, this value has two segments after nl.ui.
	 */
	public static final String NL_UI_4K_SONY = "nl.ui.4k.sony";
	public static final String NL_UI_PRIVACYPOLICY = "nl.ui.privacypolicy";
	public static final String NL_UI_TOS = "nl.ui.tos";
	public static final String NL_UI_FAQS = "nl.ui.faqs";
	public static final String NL_UI_OK = "nl.ui.ok";
	/**
	 * Named SIGNIN but valued "nl.ui.login". The LOGINHINTPREFIX and LOGINHINTSUFFIX keys below
	 * use login in both name and value.
	 */
	public static final String NL_UI_SIGNIN = "nl.ui.login";
	public static final String NL_UI_FORGOTPWD = "nl.ui.forgotpwd";
	public static final String NL_UI_PASSWORD = "nl.ui.password";
	public static final String NL_UI_EMAILADDRESS = "nl.ui.emailaddress";
	/**
	 * The prefix and suffix are two separate keys, and nothing in this class joins them.
	 */
	public static final String NL_UI_LOGINHINTPREFIX = "nl.ui.loginhintprefix";
	public static final String NL_UI_LOGINHINTSUFFIX = "nl.ui.loginhintsuffix";
	public static final String NL_UI_SENTUSEMAIL = "nl.ui.sentusemail";
	public static final String NL_UI_SEND = "nl.ui.send";
	public static final String NL_UI_NOTHANKS = "nl.ui.nothanks";
	public static final String NL_UI_SELECTYOURPLAN = "nl.ui.selectyourplan";

	/**
	 * Stands apart after a blank line but follows the same single-segment nl.ui. pattern.
	 */
	public static final String NL_UI_HELP = "nl.ui.help";
}
