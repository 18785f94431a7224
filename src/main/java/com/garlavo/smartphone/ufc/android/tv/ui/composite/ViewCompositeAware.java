/*
 * Minimal contract: expose the root view and find the views under it again on demand.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import android.view.View;

interface ViewCompositeAware {

    View getRoot();

    void invalidate();
}
