/*
 * Keeps two view flags that can be serialized. They start collapsed, with the bottom button
 * visible, until the setters change them.
 */
package com.garlavo.smartphone.ufc.android.bean;

import java.io.Serializable;

public class ViewStats implements Serializable {
    private boolean isExpanded = false;
    private boolean isBottomBtnVisible = true;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isBottomBtnVisible() {
        return isBottomBtnVisible;
    }

    public void setBottomBtnVisible(boolean bottomBtnVisible) {
        isBottomBtnVisible = bottomBtnVisible;
    }
}
