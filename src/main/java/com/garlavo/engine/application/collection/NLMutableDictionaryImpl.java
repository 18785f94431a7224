/*
 * Keyed node, kind 0x04, backed by a HashMap created on the first putEntry, so key order is not
 * kept and an unused dictionary prints {}.
 */
package com.garlavo.engine.application.collection;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class NLMutableDictionaryImpl extends NLMutableDataImpl implements NLMutableDictionary {

    protected Map<String, NLData> dictionary;

    @Override
    public int kind() {
        return 0x04;
    }

    @Override
    public NLData get(String name) {
        Map<String, NLData> dict = getDictionary(false);
        NLData data = dict != null ? dict.get(name) : null;
        // A missing key and a key stored with null both come back as UNDEFINED, never null.
        return data != null ? data : UNDEFINED;
    }

    @Override
    public boolean hasChild(String name) {
        Map<String, NLData> dict = getDictionary(false);
        // Unlike get, this is true for a key stored with a null value, since it tests the key
        // rather than the value.
        return dict != null && dict.containsKey(name);
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> entries() {
        Map<String, NLData> dict = getDictionary(false);
        return dict != null ? dict.entrySet() : EMPTY_ENTRIES;
    }

    @Override
    public void putEntry(String key, NLData data) {
        // A repeated key replaces the earlier value.
        getDictionary(true).put(key, data);
    }

    protected Map<String, NLData> getDictionary(boolean create) {
        Map<String, NLData> dictionary = this.dictionary;
        if (dictionary == null && create) {
            dictionary = new HashMap<String, NLData>();
            this.dictionary = dictionary;
        }
        return dictionary;
    }

    @Override
    public String toString() {
        String result = "{}";
        Map<String, NLData> dictionary = getDictionary(false);
        if (dictionary != null) {
            result = dictionary.toString();
        }
        return result;
    }

}
