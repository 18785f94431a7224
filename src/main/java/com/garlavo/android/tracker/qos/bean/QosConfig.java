/*
 * Holds an immutable set of tracking settings that a nested Builder assembles. Builder(Context)
 * reads OS, device, carrier, client id and app version through QoSUtil from the application
 * context and seeds fixed defaults. Callers then supply server url, app type, product id and
 * update interval through chained setters. build() validates these before the private constructor
 * copies every builder field across. Builder(QosConfig) starts from an existing configuration so
 * that a changed copy can be built, and the context is held only through a weak reference.
 */
package com.garlavo.android.tracker.qos.bean;

import android.content.Context;

import com.garlavo.android.tracker.qos.core.QoSUtil;

import java.lang.ref.WeakReference;

/**
 * Configuration for qos tracking.
 */
public class QosConfig {

	public final String os;

	public final String deviceType;

	/**
	 * Default:[MAC], or the device id when no MAC is available<br/>
	 */
	public final String clientID;

	public final String carrierName;

	public final String appVersion;

	/**
	 * Default:0.8.6<br/>
	 */
	public final String convention;

	/**
	 * Default:utf-8<br/>
	 */
	public final String formatEncode;

	public final String serverUrl;

	public final String siteID;

	public final String appType;

	public final String productID;

	/**
	 * in milliseconds
	 */
	public final String updateInterval;

	public final boolean strictMode;

	/**
	 * true only when enabled by the builder, a server url is set and the
	 * update interval is positive
	 */
	public final boolean enabled;

	/**
	 * Refers to the application context taken in Builder(Context); get() can return null once that
	 * context has been collected, so readers must check the result.
	 */
	public final WeakReference<Context> appContextReference;

	@Deprecated
	public final String bufferLength;

	public final boolean trackingFirstStop;

	private QosConfig(Builder builder) {
		this.os = builder.os;
		this.deviceType = builder.deviceType;
		this.clientID = builder.clientID;
		this.carrierName = builder.carrierName;
		this.appVersion = builder.appVersion;
		this.convention = builder.convention;
		this.bufferLength= builder.bufferLength;
		this.serverUrl = builder.serverUrl;
		this.siteID = builder.siteID;
		this.appType = builder.appType;
		this.productID = builder.productID;
		this.updateInterval = builder.updateInterval;
		this.formatEncode = builder.formatEncode;
		this.strictMode = builder.strictMode;
		this.appContextReference = builder.appContextReference;
		this.trackingFirstStop = builder.trackFirstStop;
		// Integer.valueOf throws NumberFormatException for a non-numeric interval. When reached
		// from build(), the url is already non-null and the interval at least 1000, so enabled
		// ends up equal to the builder's flag.
		this.enabled = builder.enabled && this.serverUrl != null && Integer.valueOf(this.updateInterval) > 0;
	}

	public static final class Builder {

		/**
		 * The final fields are fixed by whichever constructor ran; the others can still change
		 * through the setters until build() is called.
		 */
		private final String os;
		private final String deviceType;
		private final String clientID;
		private final String carrierName;
		private final String appVersion;
		private final String convention;
		private String bufferLength;
		private final String formatEncode;
		private String serverUrl;
		private String siteID;
		private String appType;
		private String productID;
		private String updateInterval;
		private boolean strictMode;

		private boolean enabled;

		private final WeakReference<Context> appContextReference;

		private boolean trackFirstStop;

		/**
		 * Throws on a null context. Every QoSUtil lookup below uses the application context rather
		 * than the one passed in, and enabled and first-stop tracking start as true.
		 */
		public Builder(final Context context) {
			if (context == null) {
				throw new NullPointerException("context can not be null!");
			}
			final Context appContext = context.getApplicationContext();
			this.enabled = true;
			this.trackFirstStop = true;
			this.convention = "0.8.6";
			this.formatEncode = "utf-8";
			this.os = QoSUtil.getOsVersion();
			this.deviceType = QoSUtil.getDeviceType();
			this.carrierName = QoSUtil.getPhoneProviderName(appContext);
			final String mac = QoSUtil.getMac(appContext);
			this.clientID = (mac != null ? mac : QoSUtil.getDeviceId(appContext));
			this.appVersion = QoSUtil.getAppVersionName(appContext);
			this.appContextReference = new WeakReference<Context>(appContext);
		}

		/**
		 * Copies every value, including the derived enabled flag and the same weak reference.
		 * build() on this builder therefore rechecks the copied url, app type, product id and
		 * interval. A null configuration fails with NullPointerException on the first field read.
		 */
		public Builder(final QosConfig configuration) {
			this.os = configuration.os;
			this.deviceType = configuration.deviceType;
			this.clientID = configuration.clientID;
			this.carrierName = configuration.carrierName;
			this.appVersion = configuration.appVersion;
			this.convention = configuration.convention;
			this.bufferLength = configuration.bufferLength;
			this.serverUrl = configuration.serverUrl;
			this.siteID = configuration.siteID;
			this.appType = configuration.appType;
			this.productID = configuration.productID;
			this.updateInterval = configuration.updateInterval;
			this.formatEncode = configuration.formatEncode;
			this.enabled = configuration.enabled;
			this.strictMode = configuration.strictMode;
			this.appContextReference = configuration.appContextReference;
			this.trackFirstStop = configuration.trackingFirstStop;
		}

		/**
		 * Example:<br/>
		 * "Live OnDemand"
		 * 
		 * @param appType
		 * @return this builder
		 */
		public Builder setAppType(final String appType) {
			this.appType = appType;
			return this;
		}

		/**
		 * @param bufferLength
		 * @return this builder
		 */
		public Builder setBufferLength(final String bufferLength) {
			this.bufferLength = bufferLength;
			return this;
		}

		/**
		 * strict mode, defaults to false
		 * @param strictMode
		 * @return this builder
		 */
		public Builder setStrictMode(boolean strictMode) {
			this.strictMode = strictMode;
			return this;
		}
						
		public Builder setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		public Builder setProductID(String productID) {
			this.productID = productID;
			return this;
		}

		public Builder setServerUrl(String serverUrl) {
			this.serverUrl = serverUrl;
			return this;
		}

		public Builder setSiteID(String siteID) {
			this.siteID = siteID;
			return this;
		}

		/** in milliseconds */
		public Builder setUpdateInterval(String updateInterval) {
			this.updateInterval = updateInterval;
			return this;
		}

		/**
		 * whether the first stop event is tracked, defaults to true
		 * 
		 * @param trackFirstStop
		 * @return this builder
		 */
		public Builder setTrackFirstStopEvent(final boolean trackFirstStop) {
			this.trackFirstStop = trackFirstStop;
			return this;
		}

		/**
		 * The checks run in this order and the first missing value throws, so a builder lacking
		 * both server url and app type reports only the url.
		 */
		public QosConfig build() {
			if (this.serverUrl == null) {
				throw new NullPointerException("qos server url can not be null.");
			}
			if (this.appType == null) {
				throw new NullPointerException("qos app type can not be null.");
			}
			if (this.productID == null) {
				throw new NullPointerException("qos product id can not be null.");
			}
			if (this.updateInterval == null) {
				throw new NullPointerException("qos interval can not be null.");
			} else {
				// The interval is in milliseconds within 1000 to 60000000 inclusive, that is 1 to
				// 60000 seconds. "500" and "60000001" throw IllegalArgumentException and "30000"
				// passes, while a non-numeric string throws NumberFormatException from the parse.
				int millseconds = Integer.valueOf(updateInterval);
				if (millseconds < 1000 || millseconds > 60000000) {
					throw new IllegalArgumentException("qos interval is in millseconds.[1 - 60000]s");
				}
			}
			return new QosConfig(this);
		}

	}

}
