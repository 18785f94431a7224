/*
 * Shows one news story in one of two ways. A news item from the feed is drawn by the latest-follow
 * panel, and a story given by id or address is loaded into a web view. The three static starters
 * each put exactly one extra on the intent, and onInitialize tells the two cases apart by which
 * extra is present. A news item wins when present. With neither extra the screen stays empty.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.composite.LatestFollowComposite;

/**
 * One news story: a news item from the feed (picture and text), or a story page given by its id
 * (under the configured news base address) or by its address.
 */
public class NewsDetailActivity extends UFCBaseActivity {

    private static final String EXTRA_NEWS_ITEM = "com.garlavo.intent.extra.EXTRA_NEWS_ITEM";
    private static final String EXTRA_NEWS_URL = "com.garlavo.intent.extra.EXTRA_NEWS_URL";

    public static void start(Context context, News.NewsItem newsItem) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_ITEM, newsItem);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no news base address is configured. Otherwise the id is added as one more
     * path segment of that address: a base whose path ends in "news" with id "42" ends in
     * "news/42".
     */
    public static void startById(Context context, String newsId) {
        String baseUrl = ConfigurationManager.NLConfigurations.getString("nl.feed.news.baseurl");
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        startByUrl(context, Uri.parse(baseUrl).buildUpon().appendPath(newsId).build().toString());
    }

    public static void startByUrl(Context context, String url) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        LatestFollowComposite composite = new LatestFollowComposite(this, findViewById(R.id.latest_tablet_right_panel));
        // An item started through start() is drawn by the composite with its title as the page
        // title. The address path below is then skipped.
        News.NewsItem newsItem = (News.NewsItem) getIntent().getSerializableExtra(EXTRA_NEWS_ITEM);
        if (newsItem != null) {
            setPageTitle(newsItem.getTitle());
            composite.showNews(newsItem);
            return;
        }
        String url = getIntent().getStringExtra(EXTRA_NEWS_URL);
        if (url != null) {
            // The item's picture area is hidden because the page content comes from the web view
            // alone.
            findViewById(R.id.latest_video_detail_image_container).setVisibility(android.view.View.GONE);
            ((WebView) findViewById(R.id.web_view)).loadUrl(url);
        }
    }
}
