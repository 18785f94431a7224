/*
 * Declares access to a loading layout, a swipe-refresh container and a refreshing flag that
 * callers start, marked user-triggered or not, and then stop.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlavo.smartphone.ufc.android.tv.ui.widget.NLLoadingLayout;

interface LoadingCompositeAware {

    boolean isRefreshing();

    NLLoadingLayout getLoading();

    SwipeRefreshLayout getRefreshContainer();

    void startRefreshing(boolean userTriggered);

    void stopRefreshing();
}
