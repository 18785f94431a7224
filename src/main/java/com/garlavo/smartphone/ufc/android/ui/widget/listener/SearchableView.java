/*
 * Receives the search text each time it changes and again when a query is submitted.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

public interface SearchableView {

    void onSearchTextChange(String text);

    void onSearchQuerySubmit(String text);
}
