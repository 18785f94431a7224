/*
 * Holds a TV schedule parsed from XML as a list of airings. Each TvAiring keeps its air time
 * twice: as a Date parsed in GMT and as the raw text. The logo getters add an "http:" scheme to
 * addresses that lack one.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.Format;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TvSchedule implements CommonParser.IXMLObject, Serializable {

	/**
	 * Filled from each repeated "tvAiring" element.
	 */
	@AutoFill(key = "tvAiring")
	private List<TvAiring> tvAirings;

	public List<TvAiring> getTvAirings() {
		return tvAirings;
	}

	@Override
	public String toString() {
		return "TvSchedule{" +
				"tvAirings=" + tvAirings +
				'}';
	}

	public static class TvAiring implements Serializable{

		private String title;
		/**
		 * Parsed with this pattern in the GMT zone, so text such as "2021-05-01 22:00:00.0" means
		 * 22:00 GMT.
		 */
		@Format(pattern = "yyyy-MM-dd HH:mm:ss.S", timeZone = "GMT")
		private Date airDateGMT;
		/**
		 * Reads the same "airDateGMT" key as airDateGMT but keeps it as unparsed text.
		 */
		@AutoFill(key = "airDateGMT")
		private String airDateGMTStr;
		private String description;
		private String networkName;
		private String networkLogoLarge;
		private String networkLogoSmall;
		private String networkLogoSmallInactive;

		public String getTitle() {
			return title;
		}

		public Date getAirDateGMT() {
			return airDateGMT;
		}

		public String getAirDateGMTStr() {
			return airDateGMTStr;
		}

		public String getDescription() {
			return description;
		}

		public String getNetworkName() {
			return networkName;
		}

		public String getNetworkLogoLarge() {
			if(networkLogoLarge != null && !networkLogoLarge.startsWith("http:") && !networkLogoLarge.startsWith("https:"))
				return "http:" + networkLogoLarge;

			return networkLogoLarge;
		}

		public String getNetworkLogoSmall() {
			if(networkLogoSmall != null && !networkLogoSmall.startsWith("http:") && !networkLogoSmall.startsWith("https:"))
				return "http:" + networkLogoSmall;

			return networkLogoSmall;
		}

		public String getNetworkLogoSmallInactive() {
			if(networkLogoSmallInactive != null && !networkLogoSmallInactive.startsWith("http:") && !networkLogoSmallInactive.startsWith("https:"))
				return "http:" + networkLogoSmallInactive;

			return networkLogoSmallInactive;
		}

		@Override
		public String toString() {
			return "tvAiring{" +
					"title='" + title + '\'' +
					", airDateGMT=" + airDateGMT +
					", airDateGMTStr='" + airDateGMTStr + '\'' +
					", description='" + description + '\'' +
					", networkName='" + networkName + '\'' +
					", networkLogoLarge='" + networkLogoLarge + '\'' +
					", networkLogoSmall='" + networkLogoSmall + '\'' +
					", networkLogoSmallInactive='" + networkLogoSmallInactive + '\'' +
					'}';
		}
	}
}
