package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.smartphone.ufc.android.bean.News;

/**
 * Separate callbacks for a short click and a long click on a news item.
 */
public interface OnNewsItemClickListener {

    void onNewsItemClick(News.NewsItem newsItem);

    void onNewsItemLongClick(News.NewsItem newsItem);
}
