package com.garlavo.media.core;

import com.longevitysoft.android.xml.plist.domain.PList;

/**
 * A parsed property list, as carried in a stream's ID3 frames.
 */
public class PListData {

    private final PList pList;

    public PListData(PList pList) {
        this.pList = pList;
    }

    public PList getpList() {
        return pList;
    }
}
