/*
 * Declares the callback a paging view fires to request more data.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

public interface PagingLayout {

    interface OnPagingRequestedListener {
        void onPagingRequested();
    }

}
