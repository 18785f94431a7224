/*
 * Extends the root contract with an empty view, a content view and control over which of the two
 * is shown, with optional animation.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import android.view.View;

interface ContentCompositeAware extends ViewCompositeAware {

    boolean isContentShown();

    View getEmpty();

    View getContent();

    void setContentShown(boolean shown);

    void setContentShown(boolean shown, boolean animate);
}
