/*
 * Collects the name-value pairs of three tracking reports, heartbeat, stop and error, each kept in
 * its own map whose eventType is seeded by reset(). A Builder subclass checks that its required
 * setters were called. Base build() then creates the instance with window mode, stream url and
 * stream type, and the subclass build() adds game, channel or program fields to that same
 * instance. fill() copies QosConfig values into all three maps, and the put methods update them,
 * some writing to all three maps and some only to the heartbeat or error map. getHeartBeat(),
 * getStop() and getError() turn each map into a list of pairs.
 */
package com.garlavo.android.tracker.qos.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracker.qos.NLQosTracker;
import com.garlavo.android.tracker.qos.core.QoSUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Class for see/ramp tracking parameters.<br/>
 * implements Serializable for expanding
 */
public class QosParams implements Serializable {

	private static final long serialVersionUID = 8457699197937575902L;
	public final static String KEY = QosParams.class.getName();

	/**
	 * mMaps feeds getHeartBeat() and is the only map read by get() and written by put(); mStopMaps
	 * and mErrorMaps feed getStop() and getError().
	 */
	private final HashMap<String, String> mMaps;
	private final HashMap<String, String> mStopMaps;
	private final HashMap<String, String> mErrorMaps;
	/**
	 * Builder values are kept so that Builder(QosParams) can start a new builder from this
	 * instance; refreshParams() writes them into the maps.
	 */
	private final Boolean mIsFullScreen;
	private final String mStreamURL;
	private final Boolean mIsLiveStream;

	/**
	 * The maps must exist before reset() seeds eventType, and the three fields must be assigned
	 * before refreshParams() reads them. mIsFullScreen and mIsLiveStream are unboxed there, so a
	 * builder that left either one null makes this constructor throw NullPointerException.
	 */
	protected QosParams(Builder builder) {
		mMaps = new HashMap<String, String>();
		mStopMaps = new HashMap<String, String>();
		mErrorMaps = new HashMap<String, String>();
		reset();
		mIsFullScreen = builder.mIsFullScreen;
		mStreamURL = builder.mStreamURL;
		mIsLiveStream = builder.mIsLiveStream;
		refreshParams();
	}

	private void refreshParams() {
		// A null stream url leaves streamURL and cdnName unset. Window mode goes to the heartbeat
		// map only, and stream type goes to all three maps.
		putWindowMode(mIsFullScreen);
		putStreamURL(mStreamURL);
		putStreamType(mIsLiveStream);
	}

	/**
	 * clear all params of this QosParams.
	 */
	public void clear() {
		mMaps.clear();
		mStopMaps.clear();
		mErrorMaps.clear();
	}

	/**
	 * clear all params and set the event type of the heartbeat, stop and
	 * error params.
	 */
	public void reset() {
		// Because clear() runs first, every value put earlier, including those from fill() and the
		// builder, is gone and only the three eventType entries remain.
		clear();
		mMaps.put("eventType", "HEARTBEAT");
		mStopMaps.put("eventType", "STOP");
		mErrorMaps.put("eventType", "ERROR");
	}

	/**
	 * for internal use
	 * 
	 * @param c
	 * @return
	 */
	public QosParams fill(final QosConfig c) {
		// A null config leaves the maps unchanged; otherwise the same config keys land in all
		// three maps, so every report carries them.
		innerPutConfig(mMaps, c);
		innerPutConfig(mStopMaps, c);
		innerPutConfig(mErrorMaps, c);
		return this;
	}

	public boolean isFullscreen() {
		// Reads the heartbeat map only, and the result depends on the text
		// QoSUtil.formatWindowMode stored there, compared ignoring case.
		final String mode = mMaps.get("windowMode");
		return "fullscreen".equalsIgnoreCase(mode);
	}

	/**
	 * @return {@link List<NameValuePair>}
	 */
	public List<NameValuePair> getHeartBeat() {
		// Builds a new list on each call, so changing the list does not touch the map. Pair order
		// follows HashMap iteration, not the order of the put calls.
		List<NameValuePair> list = new ArrayList<NameValuePair>(mMaps.size());
		Set<String> key = mMaps.keySet();
		for (String k : key) {
			list.add(new BasicNameValuePair(k, mMaps.get(k)));
		}
		return list;
	}

	/**
	 * @return {@link List<NameValuePair>}
	 */
	public List<NameValuePair> getStop() {
		List<NameValuePair> list = new ArrayList<NameValuePair>(mStopMaps.size());
		Set<String> key = mStopMaps.keySet();
		for (String k : key) {
			list.add(new BasicNameValuePair(k, mStopMaps.get(k)));
		}
		return list;
	}

	/**
	 * @return {@link List<NameValuePair>}
	 */
	public List<NameValuePair> getError() {
		List<NameValuePair> list = new ArrayList<NameValuePair>(mErrorMaps.size());
		Set<String> key = mErrorMaps.keySet();
		for (String k : key) {
			list.add(new BasicNameValuePair(k, mErrorMaps.get(k)));
		}
		return list;
	}

	/**
	 * get value with key for HeartBeat mode.
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		return mMaps.get(key);
	}

	/**
	 * add or remove(if value is null or empty) a param with specified key for
	 * HeartBeat mode.<br/>
	 * using following helper methods for obtaining detailed parameters:<br/>
	 * {@link #putAwayTeam(String)}<br/>
	 * {@link #putBitrate(int)}<br/>
	 * {@link #putBytesLoaded(long)}<br/>
	 * {@link #putDropFrameCount(int)}<br/>
	 * {@link #putErrorMsg(String, String)}<br/>
	 * {@link #putEventType(String)}<br/>
	 * {@link #putGameDate(String)}<br/>
	 * {@link #putGameID(String)}<br/>
	 * {@link #putHomeTeam(String)}<br/>
	 * {@link #putMsgID(int)}<br/>
	 * {@link #putNetworkType(android.content.Context)}<br/>
	 * {@link #putPlaytime(long)}<br/>
	 * {@link #putPlayerInformation(String)}<br/>
	 * {@link #putPPT(String)}<br/>
	 * {@link #putProgID(String)}<br/>
	 * {@link #putProgType(String)}<br/>
	 * {@link #putStreamDescription(String)}<br/>
	 * {@link #putStreamLength(long)}<br/>
	 * {@link #putStreamType(boolean)}<br/>
	 * {@link #putStreamURL(String)}<br/>
	 * {@link #putSwitchMethod(String)}<br/>
	 * {@link #putUserID(String)}<br/>
	 * {@link #putViewID(String)}<br/>
	 * {@link #putWindowMode(boolean)}<br/>
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		// For example, put("bitrate", "") drops a bitrate set earlier. Only the heartbeat map is
		// touched, even for keys such as viewID that the helpers also write to the stop and error
		// maps.
		if (key != null && key.length() > 0) {
			if (value != null && value.length() > 0) {
				mMaps.put(key, value);
			} else {
				mMaps.remove(key);
			}
		}
	}

	/**
	 * ignored when negative
	 * 
	 * @param msgID
	 */
	public void putMsgID(int msgID) {
		// Zero is kept in all three maps, while -1 leaves any earlier msgID in place.
		if (msgID >= 0) {
			mMaps.put("msgID", String.valueOf(msgID));
			mStopMaps.put("msgID", String.valueOf(msgID));
			mErrorMaps.put("msgID", String.valueOf(msgID));
		}
	}

	/**
	 * a unique view session ID
	 * 
	 * @param viewID
	 */
	public void putViewID(String viewID) {
		if (viewID != null) {
			mMaps.put("viewID", viewID);
			mStopMaps.put("viewID", viewID);
			mErrorMaps.put("viewID", viewID);
		}
	}

	/**
	 * @param startupTime
	 *            value {milliseconds}<br/>
	 */
	public void putStartupTime(long startupTime) {
		// A zero or negative time leaves any earlier startupTime in place, and only the heartbeat
		// report carries this value.
		if (startupTime > 0) {
			mMaps.put("startupTime", String.valueOf(startupTime));
		}
	}

	/**
	 * @param switchMethod
	 */
	public void putSwitchMethod(String switchMethod) {
		if (switchMethod != null) {
			mMaps.put("switchMethod", switchMethod);
		}
	}

	/**
	 * @param streamUrl
	 */
	public QosParams putStreamURL(String streamUrl) {
		if (streamUrl != null) {
			mMaps.put("streamURL", streamUrl);
			mStopMaps.put("streamURL", streamUrl);
			mErrorMaps.put("streamURL", streamUrl);
			// add cdnName
			try {
				// The host part of the url becomes cdnName, in the heartbeat map only. For a
				// malformed url, streamURL is still stored in all three maps, but a cdnName from
				// an earlier url stays as it was.
				URL url = new URL(streamUrl);
				final String cdnName = url.getHost();
				mMaps.put("cdnName", cdnName);
			} catch (MalformedURLException e) {
				// no cdnName for a malformed url
			}
		}
		return this;
	}

	/**
	 * @param des
	 */
	public QosParams putStreamDescription(String des) {
		if (des != null) {
			mMaps.put("streamDescription", des);
			mStopMaps.put("streamDescription", des);
			mErrorMaps.put("streamDescription", des);
		}
		return this;
	}

	/**
	 * put stream type<br/>
	 * 0 = Live <br/>
	 * 1 = DVR, OnDemand
	 */
	public QosParams putStreamType(boolean isLiveStream) {
		final String st = String.valueOf(isLiveStream ? 0 : 1);
		mMaps.put("streamType", st);
		mStopMaps.put("streamType", st);
		mErrorMaps.put("streamType", st);
		return this;
	}

	/**
	 * @param duration
	 *            Duration {milliseconds}<br/>
	 *            Not needed for Live Stream
	 */
	public QosParams putStreamLength(long duration) {
		// Written unconditionally and only to the heartbeat map, so zero or negative durations are
		// sent exactly as given.
		mMaps.put("streamLength", String.valueOf(duration));
		return this;
	}

	/**
	 * play time @param playTime value {milliseconds}<br/>
	 */
	public QosParams putPlaytime(long playTime) {
		// Play time goes into all three maps, so stop and error reports carry the latest value put
		// before they are read.
		mMaps.put("playTime", String.valueOf(playTime));
		mStopMaps.put("playTime", String.valueOf(playTime));
		mErrorMaps.put("playTime", String.valueOf(playTime));
		return this;
	}

	/**
	 * @param bitrate
	 */
	public QosParams putBitrate(int bitrate) {
		mMaps.put("bitrate", String.valueOf(bitrate));
		return this;
	}

	/**
	 * record the bytesLoaded value and its difference to the previously
	 * recorded value
	 * 
	 * @param bytesLoaded
	 */
	public QosParams putBytesLoaded(long bytesLoaded) {
		final String lb = mMaps.get("bytesLoaded");
		// Long.valueOf parses the value this method wrote last time; with none, the base is 0, so
		// the first delta equals the first value when that value is non-negative. Example: 1000
		// then 1500 gives a delta of 500, and going from 1500 to 800 gives 700 because of
		// Math.abs.
		final long lb_l = (lb == null ? 0 : Long.valueOf(lb));
		mMaps.put("bytesLoaded", String.valueOf(bytesLoaded));
		mMaps.put("bytesLoadedDelta", String.valueOf(Math.abs(bytesLoaded - lb_l)));
		return this;
	}

	/**
	 * stores the difference to the previously stored value
	 *
	 * @param dropFrameCount
	 */
	public QosParams putDropFrameCount(int dropFrameCount) {
		final String df = mMaps.get("dropFrameCount");
		// The earlier value is the one this method stored, which after the first call is already a
		// difference. Calls with 5, 8 and 8 store 5, then 3, then 5.
		final int df_i = (df == null ? 0 : Integer.valueOf(df));
		mMaps.put("dropFrameCount", String.valueOf(dropFrameCount - df_i));
		return this;
	}

	/**
	 * Used for MVPD user <br/>
	 * an id made of dash separated two-char parts is taken as already
	 * encrypted and used directly, any other id is encrypted first.
	 * 
	 * @param userId
	 */
	public QosParams putUserID(final String userId) {
		if (userId != null) {
			boolean doEncrypt = false;
			// When doEncrypt ends true the id is stored unchanged, which needs a dash and every
			// part from split("-") to be exactly two characters. "ab-cd-ef" stays as is, while
			// "abc-de" and "abcd" go through QoSUtil.encryptUserID. split drops trailing empty
			// parts, so "ab-cd-" also stays and "-" alone yields no parts and is encrypted. A
			// leading dash gives an empty first part, so that id is encrypted too.
			if (userId.contains("-")) {
				final String[] pars = userId.split("-");
				if (pars != null && pars.length > 0) {
					doEncrypt = true;
					for (String p : pars) {
						if (p.length() != 2) {
							doEncrypt = false;
							break;
						}
					}
				}
			}
			String rid = userId;
			if (!doEncrypt) rid = QoSUtil.encryptUserID(userId);
			mMaps.put("userID", rid);
			mStopMaps.put("userID", rid);
			mErrorMaps.put("userID", rid);
		}
		return this;
	}

	/**
	 * @param progID
	 */
	public QosParams putProgID(final String progID) {
		if (progID != null) {
			mMaps.put("progID", progID);
			mStopMaps.put("progID", progID);
			mErrorMaps.put("progID", progID);
		}
		return this;
	}

	/**
	 * Examples:{VOD, Episode, OnDemand}
	 * 
	 * @param progType
	 */
	public QosParams putProgType(final String progType) {
		if (progType != null) {
			// Only the heartbeat report gets progType, unlike progID, which is written to all
			// three maps.
			mMaps.put("progType", progType);
		}
		return this;
	}

	/**
	 * @param gameID
	 */
	public QosParams putGameID(final String gameID) {
		if (gameID != null) {
			mMaps.put("gameID", gameID);
			mStopMaps.put("gameID", gameID);
			mErrorMaps.put("gameID", gameID);
		}
		return this;
	}

	/**
	 * @param gameDate
	 */
	public QosParams putGameDate(String gameDate) {
		if (gameDate != null) {
			mMaps.put("gameDate", gameDate);
			mStopMaps.put("gameDate", gameDate);
			mErrorMaps.put("gameDate", gameDate);
		}
		return this;
	}

	/**
	 * @param homeTeam
	 */
	public QosParams putHomeTeam(String homeTeam) {
		if (homeTeam != null) {
			mMaps.put("homeTeam", homeTeam);
			mStopMaps.put("homeTeam", homeTeam);
			mErrorMaps.put("homeTeam", homeTeam);
		}
		return this;
	}

	/**
	 * @param awayTeam
	 */
	public QosParams putAwayTeam(String awayTeam) {
		if (awayTeam != null) {
			mMaps.put("awayTeam", awayTeam);
			mStopMaps.put("awayTeam", awayTeam);
			mErrorMaps.put("awayTeam", awayTeam);
		}
		return this;
	}

	/**
	 * @param isFullscreen
	 */
	public QosParams putWindowMode(boolean isFullscreen) {
		// windowMode lives only in the heartbeat map, which is the map isFullscreen() reads.
		mMaps.put("windowMode", QoSUtil.formatWindowMode(isFullscreen));
		return this;
	}

	/**
	 * @param ppt
	 *            json string
	 */
	public QosParams putPPT(String ppt) {
		// There is no null check here. A null ppt is stored as a null value, and the builders call
		// this even when setPPT() never received an object, so getHeartBeat() can yield a ppt pair
		// whose value is null.
		mMaps.put("ppt", ppt);
		return this;
	}

	/**
	 * player information
	 * 
	 * @param pi
	 */
	public QosParams putPlayerInformation(String pi) {
		// Also stored without a null check, in all three maps.
		mMaps.put("player", pi);
		mStopMaps.put("player", pi);
		mErrorMaps.put("player", pi);
		return this;
	}

	/**
	 * @param eventType
	 */
	public QosParams putEventType(String eventType) {
		if (eventType != null) {
			// Only the heartbeat eventType changes; the STOP and ERROR values seeded by reset()
			// are untouched.
			mMaps.put("eventType", eventType);
		}
		return this;
	}

	/**
	 * @param context
	 */
	public QosParams putNetworkType(Context context) {
		if (context != null) {
			// The type string from QoSUtil is read once and written to all three maps; a null
			// context leaves earlier values in place.
			final String type = QoSUtil.getNetworkType(context);
			mMaps.put("networkType", type);
			mStopMaps.put("networkType", type);
			mErrorMaps.put("networkType", type);
		}
		return this;
	}

	/**
	 * error code and msg, only for the error params
	 * 
	 * @param errorCode 
	 * @param errorMsg
	 */
	public QosParams putErrorMsg(String errorCode, String errorMsg) {
		if (errorCode != null) {
			// Each argument is checked separately, so a null message keeps an earlier errorMsg
			// while the error code is still replaced.
			mErrorMaps.put("errorCode", errorCode);
		}
		if (errorMsg != null) {
			mErrorMaps.put("errorMsg", errorMsg);
		}
		return this;
	}

	/**
	 * copy the config values into the given params map
	 */
	private void innerPutConfig(HashMap<String, String> map, QosConfig c) {
		if (c != null) {
			// Config values other than carrierName are put even when null, because HashMap accepts
			// null values. An empty carrier name leaves any earlier carrierName in place.
			map.put("siteID", c.siteID);
			map.put("clientID", c.clientID);
			map.put("deviceType", c.deviceType);
			map.put("appType", c.appType);
			map.put("updateInterval", c.updateInterval);
			map.put("convention", c.convention);
			map.put("appVersion", c.appVersion);
			map.put("os", c.os);
			map.put("productID", c.productID);
			if (c.carrierName != null && c.carrierName.length() > 0) {
				map.put("carrierName", c.carrierName);
			}
		}
	}

	/**
	 * Builder for {@link QosParams}. <br/>
	 */
	public static class Builder {

		/**
		 * mMvpdName and mTimeZone are used only by the subclass build() methods. The Boolean
		 * fields stay null until their protected setters run, which build() checks.
		 */
		String mMvpdName;
		TimeZone mTimeZone;
		QosParams mQosParams;

		Boolean mIsFullScreen;
		String mStreamURL;
		Boolean mIsLiveStream;

		/**
		 * Set by setStreamUrl() even for a null url, because the base checks require only the
		 * call, not a value.
		 */
		boolean streamUrlCalled = false;

		public Builder() {

		}

		/**
		 * Copies the three base values from an existing instance and marks the url as given;
		 * mMvpdName and mTimeZone are not carried over.
		 */
		public Builder(QosParams params) {
			mIsFullScreen = params.mIsFullScreen;
			streamUrlCalled = true;
			mStreamURL = params.mStreamURL;
			mIsLiveStream = params.mIsLiveStream;
		}

		/**
		 * These protected setters are called by the subclass constructors, so each subclass meets
		 * the base checks in build() without further calls.
		 */
		protected Builder setFullScreen(boolean isFullScreen) {
			mIsFullScreen = isFullScreen;
			return this;
		}

		public Builder setTimeZone(TimeZone timeZone) {
			mTimeZone = timeZone;
			return this;
		}

		protected Builder setStreamUrl(String mStreamURL) {
			streamUrlCalled = true;
			this.mStreamURL = mStreamURL;
			return this;
		}

		protected Builder setLiveStream(boolean isLiveStream) {
			mIsLiveStream = isLiveStream;
			return this;
		}

		public Builder setMvpdName(String mMvpdName) {
			this.mMvpdName = mMvpdName;
			return this;
		}

		public QosParams build() {
			if (mIsFullScreen == null) {
				NLQosTracker.throwException("Qos Parameters Base Builder Must Call setFullScreen()!");
			}
			if (mIsLiveStream == null) {
				NLQosTracker.throwException("Qos Parameters Base Builder Must Call setLiveStream()!");
			}
			if (!streamUrlCalled) {
				NLQosTracker.throwException("Qos Parameters Base Builder Must Call setStreamUrl()!");
			}
			// The instance is kept on the builder so the subclass build() overrides can fill the
			// same object after calling super.build().
			mQosParams = new QosParams(this);
			return mQosParams;
		}

	}

	/**
	 * Builder for game {@link QosParams}. <br/>
	 */
	public static class GameBuilder extends Builder {

		public Date mGameDate;
		public String mProgId;
		public String mAwayTeamName;
		public String mHomeTeamName;
		public String mGameId;
		public String mEventName;
		public String mPPT;

		boolean gameDateCalled = false;
		boolean homeTeamNameCalled = false;
		boolean awayTeamNameCalled = false;
		boolean gameIdCalled = false;
		boolean eventNameCalled = false;

		/**
		 * The constructor supplies the three values that base build() requires. setGameDate,
		 * setHomeTeamName, setAwayTeamName, setGameId and setEventName must also be called, each
		 * tracked by its own flag, while setProgId, setPPT, setMvpdName and setTimeZone are
		 * optional.
		 */
		public GameBuilder(boolean isFullScreen, String streamURL, boolean isLiveStream) {
			setFullScreen(isFullScreen);
			setStreamUrl(streamURL);
			setLiveStream(isLiveStream);
		}

		public GameBuilder setGameDate(Date gameDate) {
			gameDateCalled = true;
			mGameDate = gameDate;
			return this;
		}

		public GameBuilder setProgId(String id) {
			mProgId = id;
			return this;
		}

		public GameBuilder setHomeTeamName(String homeTeamName) {
			homeTeamNameCalled = true;
			mHomeTeamName = homeTeamName;
			return this;
		}

		public GameBuilder setAwayTeamName(String awayTeamName) {
			awayTeamNameCalled = true;
			mAwayTeamName = awayTeamName;
			return this;
		}

		public GameBuilder setGameId(String gameId) {
			gameIdCalled = true;
			mGameId = gameId;
			return this;
		}

		public GameBuilder setEventName(String eventName) {
			eventNameCalled = true;
			mEventName = eventName;
			return this;
		}

		public GameBuilder setPPT(JSONObject ppt) {
			if (ppt != null) {
				mPPT = ppt.toString();
			}
			return this;
		}

		@Override
		public QosParams build() {
			// super.build() stores the new instance in mQosParams, which the rest of this method
			// fills.
			super.build();

			String gameDate = null;
			if (!gameDateCalled) {
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setGameDate()!");
			} else {
				// The date is formatted as year-month-day in mTimeZone, or in US/Eastern when no
				// zone was set. A null date gives an empty string, which is still stored.
				gameDate = getGameTime(mTimeZone, mGameDate);
				mQosParams.putGameDate(gameDate);
			}

			if (!homeTeamNameCalled) {
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setHomeTeamName()!");
			} else {
				// A non-empty event name replaces both team values with a single space. Otherwise,
				// empty or null names become "NO HOME TEAM" and "NO AWAY TEAM".
				if (!TextUtils.isEmpty(mEventName)) {
					mQosParams.putHomeTeam(" ");
				} else {
					mQosParams.putHomeTeam(TextUtils.isEmpty(mHomeTeamName) ? "NO HOME TEAM" : mHomeTeamName);
				}
			}

			if (!awayTeamNameCalled) {
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setAwayTeamName()!");
			} else {
				if (!TextUtils.isEmpty(mEventName)) {
					mQosParams.putAwayTeam(" ");
				} else {
					mQosParams.putAwayTeam(TextUtils.isEmpty(mAwayTeamName) ? "NO AWAY TEAM" : mAwayTeamName);
				}
			}

			if (!gameIdCalled) {
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setGameId()!");
			} else {
				mQosParams.putGameID(mGameId);
			}

			if (!eventNameCalled){
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setEventName()!");
			}

			StringBuffer sb = new StringBuffer();
			// The description uses the raw names, not the placeholders. Away "Lions" and home
			// "Bears" with game id "g1" give "Lions@Bears on ", then the date text, then " [g1]".
			// If either name is empty, the event name takes their place, and a null event name is
			// appended as "null".
			if (!TextUtils.isEmpty(mHomeTeamName) && !TextUtils.isEmpty(mAwayTeamName)){
				sb.append(mAwayTeamName).append("@").append(mHomeTeamName);
			} else {
				sb.append(mEventName);
			}
			sb.append(" on ").append(gameDate).append(" [").append(mGameId).append("]");

			mQosParams.putStreamDescription(sb.toString());

			// progID is optional here, and a null id leaves the maps unchanged.
			mQosParams.putProgID(mProgId);

			if (!TextUtils.isEmpty(mMvpdName)) {
				// The MVPD name goes through putUserID, so it is stored as is only in the
				// dash-separated two-character form and is encrypted otherwise.
				mQosParams.putUserID(mMvpdName);
			}

			mQosParams.putPPT(mPPT);

			return mQosParams;
		}

		private static String getGameTime(TimeZone timeZone, Date date) {
			String gameTime;
			if (date == null) {
				gameTime = "";
			} else {
				// A new SimpleDateFormat is built on each call. The chosen zone decides which
				// calendar day a moment falls on, so the same Date can format to different days in
				// different zones.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				formatter.setTimeZone((timeZone == null ? TimeZone.getTimeZone("US/Eastern") : timeZone));
				gameTime = formatter.format(date);
			}
			return gameTime;
		}
	}

	/**
	 * Builder for channel {@link QosParams}. <br/>
	 */
	public static class ChannelBuilder extends Builder {

		public String mProgId;
		public String mStreamDescription;
		public String mPPT;

		boolean progIdCalled = false;
		boolean streamDescriptionCalled = false;

		/**
		 * Requires setProgId and setSreamDescription on top of the base values; setMvpdName and
		 * setPPT are optional.
		 */
		public ChannelBuilder(boolean isFullScreen, String streamURL, boolean isLiveStream) {
			setFullScreen(isFullScreen);
			setStreamUrl(streamURL);
			setLiveStream(isLiveStream);
		}

		public ChannelBuilder setProgId(String id) {
			progIdCalled = true;
			mProgId = id;
			return this;
		}

		public ChannelBuilder setSreamDescription(String streamDescription) {
			streamDescriptionCalled = true;
			mStreamDescription = streamDescription;
			return this;
		}

		public ChannelBuilder setPPT(JSONObject ppt) {
			if (ppt != null) {
				mPPT = ppt.toString();
			}
			return this;
		}

		@Override
		public QosParams build() {
			super.build();

			// Unlike GameBuilder, this builder takes the description as given rather than
			// composing it. A null program id or description passes the flag check but leaves the
			// maps unchanged.
			if (!progIdCalled) {
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setProgId()!");
			} else {
				mQosParams.putProgID(mProgId);
			}

			if (!streamDescriptionCalled) {
				NLQosTracker.throwException("Qos Parameters Channel Builder Must Call setSreamDescription()!");
			} else {
				mQosParams.putStreamDescription(mStreamDescription);
			}

			if (!TextUtils.isEmpty(mMvpdName)) {
				mQosParams.putUserID(mMvpdName);
			}

			mQosParams.putPPT(mPPT);
			return mQosParams;
		}
	}

	/**
	 * Builder for program {@link QosParams}. <br/>
	 */
	public static class ProgramBuilder extends Builder {

		public String mProgId;
		public String mStreamDescription;
		public String mPPT;

		boolean progIdCalled = false;
		boolean streamDescriptionCalled = false;

		/**
		 * Uses the same required setters and build steps as ChannelBuilder; only the exception
		 * messages name a program builder.
		 */
		public ProgramBuilder(boolean isFullScreen, String streamURL, boolean isLiveStream) {
			setFullScreen(isFullScreen);
			setStreamUrl(streamURL);
			setLiveStream(isLiveStream);
		}

		public ProgramBuilder setProgId(String id) {
			progIdCalled = true;
			mProgId = id;
			return this;
		}

		public ProgramBuilder setSreamDescription(String streamDescription) {
			streamDescriptionCalled = true;
			mStreamDescription = streamDescription;
			return this;
		}

		public ProgramBuilder setPPT(JSONObject ppt) {
			if (ppt != null) {
				mPPT = ppt.toString();
			}
			return this;
		}

		@Override
		public QosParams build() {
			super.build();

			if (!progIdCalled) {
				NLQosTracker.throwException("Qos Parameters Program Builder Must Call setProgId()!");
			} else {

				mQosParams.putProgID(mProgId);
			}

			if (!streamDescriptionCalled) {
				NLQosTracker.throwException("Qos Parameters Program Builder Must Call setSreamDescription()!");
			} else {
				mQosParams.putStreamDescription(mStreamDescription);
			}

			if (!TextUtils.isEmpty(mMvpdName)) {
				mQosParams.putUserID(mMvpdName);
			}

			// ppt is written last, null included, so a builder without setPPT still leaves a ppt
			// key in the heartbeat map.
			mQosParams.putPPT(mPPT);
			return mQosParams;
		}

	}

}
