/*
 * Callback a paging list calls to request the next page of items.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

public interface INLPagingLayout {

    interface OnPagingRequestedListener {
        void onPagingRequested();
    }
}
