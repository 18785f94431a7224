package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

import com.garlavo.smartphone.ufc.android.bean.News;

/**
 * Opens the page of a news story.
 */
public interface OnNewsDetailRequestCallback {

    void onNewsDetailClicked(News.NewsItem newsItem);

    default void requestNewsDetail(News.NewsItem newsItem) {
        onNewsDetailClicked(newsItem);
    }
}
