/*
 * Lets filter views set a tag's checked state and ask, by tag id, whether it is checked or
 * enabled.
 */
package com.garlavo.smartphone.ufc.android.assist;

import com.garlavo.smartphone.ufc.android.bean.FilterTag;

public interface FilterCheckStatesCallback {
    void setTagChecked(FilterTag tag, boolean value);

    boolean isTagChecked(String tagId);

    boolean isTagEnabled(String tagId);
}
