package com.garlavo.media.core;

import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.PList;

/**
 * Finds and parses the property list inside an ID3 text payload.
 */
public final class PListUtil {

    private PListUtil() {
    }

    /**
     * Cuts the plist document out of text that may carry a frame header or padding before and
     * after it; returns null when no complete plist is found.
     */
    public static String filterPListData(String data) {
        if (data == null) {
            return null;
        }
        int start = data.indexOf("<?xml");
        if (start < 0) {
            start = data.indexOf("<plist");
        }
        int end = data.lastIndexOf("</plist>");
        if (start < 0 || end < start) {
            return null;
        }
        return data.substring(start, end + "</plist>".length());
    }

    /** Returns null when the text is not a valid plist. */
    public static PListData parse(String xml) {
        PList pList = new PListXMLParser().parse(xml);
        return pList != null ? new PListData(pList) : null;
    }
}
