/*
 * Stand-in for the plist parser library (com.longevitysoft.android.xml.plist), which Maven Central
 * does not serve: the members the project calls, parsing real plist XML.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/** A {@code <dict>}: keys in document order. */
public class Dict extends PListObject {

    private final Map<java.lang.String, PListObject> configMap = new LinkedHashMap<>();

    public Map<java.lang.String, PListObject> getConfigMap() {
        return configMap;
    }
}
