/*
 * Stand-in for the plist parser library (com.longevitysoft.android.xml.plist), which Maven Central
 * does not serve: the members the project calls, parsing real plist XML.
 */
package com.longevitysoft.android.xml.plist.domain;

/** A parsed property list document. */
public class PList {

    private final PListObject rootElement;

    public PList(PListObject rootElement) {
        this.rootElement = rootElement;
    }

    public PListObject getRootElement() {
        return rootElement;
    }
}
