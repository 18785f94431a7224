package com.garlavo.smartphone.ufc.android.util;

import com.garlavo.toolkit.util.ParseUtil;

import java.util.Comparator;

/* package */ final class FiltersUtil$1 implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return compareByParsedValue(lhs, rhs);
    }

    /**
     * Orders by parsed integer value with the largest first, so "10" comes before "2".
     */
    public int compareByParsedValue(String lhs, String rhs) {
        return ParseUtil.parseInt(rhs) - ParseUtil.parseInt(lhs);
    }
}
