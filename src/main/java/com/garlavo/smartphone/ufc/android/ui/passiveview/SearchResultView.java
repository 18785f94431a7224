/*
 * Five argument-free state calls: loading shown or hidden, empty, results and no results. The
 * results themselves are not passed through here.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

public interface SearchResultView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showSearchLoading();

    void hideSearchLoading();

    void showSearchEmpty();

    void showSearchResults();

    void showSearchNoResults();

}
