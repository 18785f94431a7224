package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.News;

/**
 * Share a program or a news item (the hosting activity opens the share sheet).
 */
public interface OnShareCallback {

    void onShareProgram(NLSProgram program);

    void onShareNews(News.NewsItem newsItem);

    default void shareProgram(NLSProgram program) {
        onShareProgram(program);
    }

    default void shareNews(News.NewsItem newsItem) {
        onShareNews(newsItem);
    }
}
