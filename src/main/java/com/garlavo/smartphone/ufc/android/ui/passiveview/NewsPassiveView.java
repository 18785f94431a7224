/*
 * Takes a list of News.NewsItem to show, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.News;

import java.util.List;

public interface NewsPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showNews(List<News.NewsItem> news);

}
