/*
 * Stand-in for the plist parser library (com.longevitysoft.android.xml.plist), which Maven Central
 * does not serve: the members the project calls, parsing real plist XML.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An {@code <array>}. */
public class Array extends PListObject implements Iterable<PListObject> {

    private final List<PListObject> items = new ArrayList<>();

    public void add(PListObject item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<PListObject> iterator() {
        return items.iterator();
    }
}
