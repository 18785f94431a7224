package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.smartphone.ufc.android.bean.News;

/**
 * Separate callbacks for a click on a news item's share button and a click on the item itself.
 */
public interface OnNewsItemClickListener {

    void onNewsItemShareClick(News.NewsItem newsItem);

    void onNewsItemClick(News.NewsItem newsItem);
}
