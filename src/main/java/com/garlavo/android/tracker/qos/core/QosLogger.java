/*
 * Wraps one SLF4J logger, named by TAG, in short static methods for the trace, debug, info and
 * error levels. It also dumps HTTP request name-value pairs: the count is logged at info level and
 * the pairs themselves at trace level, so the body shows only when trace is enabled.
 */
package com.garlavo.android.tracker.qos.core;

import java.util.List;

import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QosLogger {

	private static final String TAG = "NLQos";

	private static Logger mLogger = LoggerFactory.getLogger(TAG);

	public static void v(String v) {
		mLogger.trace(v);
	}

	public static void d(String d) {
		mLogger.debug(d);
	}

	public static void i(String i) {
		mLogger.info(i);
	}

	public static void e(String e) {
		mLogger.error(e);
	}

	public static void logHttpRequestParams(List<NameValuePair> params) {
		if (params == null) {
			i("httpClient request params is null.");
		} else {
			i("/**********httpClient request params size: " + params.size()
					+ "**********/");
			StringBuilder sb = new StringBuilder();
			// Pairs are walked from last to first, so the last param prints first. Each pair
			// becomes a new line "key: value", and four keys get a unit suffix, matched ignoring
			// case: playTime and streamLength get " s", updateInterval and startupTime get " ms".
			// For example, startupTime=850 prints as "startupTime: 850 ms".
			for (int i = params.size() - 1; i >= 0; i--) {
				NameValuePair pair = params.get(i);
				String key = pair.getName();
				sb.append("\n" + key + ": " + pair.getValue());
				if (key.equalsIgnoreCase("playTime")) {
					sb.append(" s");
				} else if (key.equalsIgnoreCase("updateInterval")) {
					sb.append(" ms");
				} else if (key.equalsIgnoreCase("streamLength")) {
					sb.append(" s");
				} else if (key.equalsIgnoreCase("startupTime")) {
					sb.append(" ms");
				}
			}
			v(sb.toString());
		}
	}

}
