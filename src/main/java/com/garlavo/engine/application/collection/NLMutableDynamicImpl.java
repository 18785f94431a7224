/*
 * Node that can be a primitive, a list and a dictionary at once, as the XML parser builds it for
 * each element. The value, item list and child map are independent; put turns repeated names into
 * lists by appending to the dynamic node already stored under that name. Its kind of 0x00 matches
 * no hasKind mask, so isUndefined is false.
 */
package com.garlavo.engine.application.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
public class NLMutableDynamicImpl extends NLMutableDataImpl implements NLMutableDynamic {

    protected Object value;

    protected List<NLData> items;
    protected Map<String, NLData> dictionary;

    @Override
    public int kind() {
        return 0x00;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Iterable<NLData> children() {
        // Creates the list if needed, so a node with nothing appended still yields one child,
        // itself.
        return getItems(true);
    }

    @Override
    public NLData get(String name) {
        Map<String, NLData> dict = getDictionary(false);
        NLData data = dict != null ? dict.get(name) : null;
        return data != null ? data : UNDEFINED;
    }

    @Override
    public boolean hasChild(String name) {
        Map<String, NLData> dict = getDictionary(false);
        return dict != null && dict.containsKey(name);
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> entries() {
        Map<String, NLData> dict = getDictionary(false);
        return dict != null ? dict.entrySet() : EMPTY_ENTRIES;
    }

    @Override
    public void put(String name, NLData newData) {
        Map<String, NLData> dictionary = getDictionary(true);
        NLData oldData = dictionary.get(name);
        // A dynamic node already under this name receives the new data in its item list instead of
        // being replaced: after put("b", b1) and put("b", b2), get("b") is b1 and its children()
        // yields b1 and b2. Any other stored type is overwritten.
        if (oldData instanceof NLMutableDynamic) {
            ((NLMutableDynamic) oldData).append(newData);
        } else {
            dictionary.put(name, newData);
        }
    }

    @Override
    public void append(NLData provider) {
        getItems(true).add(provider);
    }

    // The item list always starts with this data itself.
    protected List<NLData> getItems(boolean create) {
        List<NLData> items = this.items;
        if (items == null && create) {
            items = new ArrayList<NLData>();
            this.items = items;
            items.add(this);
        }
        return items;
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
        final StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean comma = false;
        // The value part is printed only when asString gives non-null, which without a resolver
        // means a non-null value.
        String value = asString();
        if (value != null) {
            comma = true;
            builder.append("@primitive=\"").append(value).append('"');
        }
        List<NLData> list = getItems(false);
        // A size of 1 means the list holds only this node, so @array appears only when something
        // was appended.
        if (list != null && list.size() > 1) {
            if (comma) {
                builder.append(",");
            }
            comma = true;
            builder.append("@array=");
            appendItems(builder, list);
        }
        Map<String, NLData> dictionary = getDictionary(false);
        if (dictionary != null) {
            if (comma) {
                builder.append(",");
            }
            builder.append("@dictionary=");
            builder.append(dictionary);
        }
        builder.append('}');
        return builder.toString();
    }

    private void appendItems(StringBuilder builder, List<NLData> list) {
        builder.append('[');
        for (Iterator<NLData> it = list.iterator(); it.hasNext(); ) {
            NLData data = it.next();
            // This node prints as a placeholder instead of recursing, since calling its own
            // toString again would never end.
            if (data != this) {
                builder.append(data);
            } else {
                builder.append("(this Data)");
            }
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append(']');
    }

}
