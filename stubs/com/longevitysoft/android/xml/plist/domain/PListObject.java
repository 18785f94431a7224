/*
 * Stand-in for the plist parser library (com.longevitysoft.android.xml.plist), which Maven Central
 * does not serve: the members the project calls, parsing real plist XML.
 */
package com.longevitysoft.android.xml.plist.domain;

/** A node of a property list. */
public abstract class PListObject {
}
