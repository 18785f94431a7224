/*
 * Ordered list node, kind 0x02, whose backing list is created only on the first add; until then
 * children() returns the shared empty iterable and toString prints [].
 */
package com.garlavo.engine.application.collection;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
public class NLMutableArrayImpl extends NLMutableDataImpl implements NLMutableArray {

    protected List<NLData> items;

    @Override
    public int kind() {
        return 0x02;
    }

    @Override
    public Iterable<NLData> children() {
        // getItems(false) never allocates, so reading an unused array creates no list.
        Iterable<NLData> result = getItems(false);
        return result != null ? result : EMPTY_DATA;
    }

    @Override
    public void add(NLData data) {
        // Null entries are accepted and kept.
        getItems(true).add(data);
    }

    protected List<NLData> getItems(boolean create) {
        List<NLData> items = this.items;
        if (items == null && create) {
            items = new ArrayList<NLData>();
            this.items = items;
        }
        return items;
    }

    @Override
    public String toString() {
        String result = "[]";
        List<NLData> items = getItems(false);
        if (items != null) {
            result = items.toString();
        }
        return result;
    }

}
