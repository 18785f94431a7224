/*
 * Shows one news item or one video program in a tablet detail panel: a picture above an HTML body
 * that a WebView renders from a raw template. showNews and showProgram each clear the other item,
 * so getCurrentItem and getTag report whichever was shown last. The play button is visible only
 * for a program and carries that program as its view tag. A tap on it goes first to the cast
 * manager and otherwise to the related-video listener. Scrolls of the right panel are passed on to
 * an optional listener. Links tapped in the WebView go to PageUtil or are dropped, and never load
 * in place.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import android.annotation.SuppressLint;
import androidx.fragment.app.FragmentActivity;
import androidx.core.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCCastManager;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.widget.DataBuilder;
import com.garlavo.smartphone.ufc.android.ui.widget.FixedRatioFrameLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.URIMatcher;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

public class LatestFollowComposite implements InlineVideoRecyclerViewLayout.InlineVideoHolder {

    private FragmentActivity activity;

    private NLImageView pictureView;

    private FixedRatioFrameLayout imageContainer;

    private ImageView playButton;

    private WebView webView;

    private NestedScrollView rightPanel;

    private NestedScrollView.OnScrollChangeListener scrollListener;

    private RelatedVideoListener relatedVideoListener;

    private News.NewsItem newsItem;

    private NLSProgram program;

    /**
     * Reads the program from the tapped view's tag rather than the field. showNews sets the tag to
     * null, so taps then do nothing.
     */
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof NLSProgram) {
                final NLSProgram program = (NLSProgram) tag;
                OnPlayNowListener playNowListener = new OnPlayNowListener() {
                    @Override
                    public boolean onPlayNow() {
                        if (relatedVideoListener != null) {
                            relatedVideoListener.onRelatedVideoViewClick(program, LatestFollowComposite.this);
                        }
                        return true;
                    }
                };
                UFCCastManager castManager = UFCCastManager.getInstance();
                // When the cast manager reports true, it owns the click. Playback then goes
                // through playNowListener, whose onPlayNow() calls the same related-video callback.
                if (castManager.showCastMenu(activity, v, program, playNowListener)) {
                    return;
                }
                if (relatedVideoListener != null) {
                    relatedVideoListener.onRelatedVideoViewClick(program, LatestFollowComposite.this);
                }
            }
        }
    };

    /**
     * Reads scrollListener on each event, so setScrollListener takes effect at any time, and null
     * stops the forwarding.
     */
    private final NestedScrollView.OnScrollChangeListener panelScrollListener =
            new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldX,
                                   int oldY) {
            if (scrollListener != null) {
                scrollListener.onScrollChange(nestedScrollView, scrollX, scrollY, oldX, oldY);
            }
        }
    };

    public LatestFollowComposite(FragmentActivity activity, View rootView) {
        this.activity = activity;
        // The root view must hold all these ids with these view types, or the casts and the
        // listener calls below fail.
        pictureView = (NLImageView) rootView.findViewById(R.id.picture_detail);
        imageContainer = (FixedRatioFrameLayout) rootView.findViewById(R.id.latest_video_detail_image_container);
        playButton = (ImageView) rootView.findViewById(R.id.play_video);
        playButton.setOnClickListener(playClickListener);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        rightPanel = (NestedScrollView) rootView.findViewById(R.id.latest_tablet_right_panel);
        rightPanel.setOnScrollChangeListener(panelScrollListener);
        WebSettings webSettings = webView.getSettings();
        configureWebView(webView, webSettings);
    }

    public void setRelatedVideoListener(RelatedVideoListener relatedVideoListener) {
        this.relatedVideoListener = relatedVideoListener;
    }

    public void setScrollListener(NestedScrollView.OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public NestedScrollView getRightPanel() {
        return rightPanel;
    }

    /**
     * Returns the program when one is shown, otherwise the news item, or null before either show
     * method has run.
     */
    public Object getCurrentItem() {
        return program == null ? newsItem : program;
    }

    public void showNews(News.NewsItem newsItem) {
        // newsItem must be non-null: it is tracked and its image URL is read directly.
        NotificationProxy.getKahunaTracker().trackNewsRead(newsItem);
        this.program = null;
        this.newsItem = newsItem;
        // Clears the previous picture before the new URL is requested. Hiding the button and
        // nulling its tag turn play taps off for news.
        pictureView.setImageDrawable(null);
        playButton.setVisibility(View.GONE);
        playButton.setTag(null);
        pictureView.loadImage(newsItem.getImageUrl());
        // The configured base URL resolves relative links and images in the generated HTML.
        String baseUrl = ConfigurationManager.NLConfigurations.getUrl("nl.feed.news.baseurl");
        webView.loadDataWithBaseURL(baseUrl, buildNewsHtml(newsItem), "text/html", "UTF-8", null);
    }

    public void showProgram(NLSProgram program) {
        this.program = program;
        this.newsItem = null;
        pictureView.setImageDrawable(null);
        playButton.setVisibility(View.VISIBLE);
        playButton.setTag(program);
        // NLImageManager turns the program's image value into a URL, whereas a news item supplies
        // its URL directly.
        pictureView.loadImage(NLImageManager.getInstance().getImageUrl(program.getImage()));
        String baseUrl = ConfigurationManager.NLConfigurations.getUrl("nl.feed.news.baseurl");
        webView.loadDataWithBaseURL(baseUrl, buildProgramHtml(program), "text/html", "UTF-8", null);
    }

    /**
     * handleUrl returns true on every path, so the WebView never navigates by itself and the
     * loaded content stays in place.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        protected boolean handleUrl(String url) {
            // URLs that URIMatcher cannot parse, and those matching the one fixed pattern, are
            // dropped. Any other URL is opened through PageUtil.openUrl with the activity.
            URIMatcher matcher = URIMatcher.create(url);
            if (matcher == null) {
                return true;
            }
            if (matcher.matches("https://twitter.com/i/jot")) {
                return true;
            }
            PageUtil.openUrl(activity, url);
            return true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView(WebView webView, WebSettings webSettings) {
        // Installs webViewClient so that link taps reach handleUrl. The method is protected, so a
        // subclass can change these settings.
        webView.setWebViewClient(webViewClient);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Fills the title, date, image and content placeholders of the tablet news template. A null
     * item gives an empty page.
     */
    private String buildNewsHtml(News.NewsItem newsItem) {
        if (newsItem == null) {
            return "";
        }
        DataBuilder builder = new DataBuilder();
        builder.appendRawResource(webView.getResources(), R.raw.template_news_details_without_image_tablet);
        builder.put("title", newsItem.getTitle());
        builder.put("date", buildByline(newsItem));
        builder.put("image", ConfigurationManager.NLConfigurations
                .getUrl("nl.news.image.path", ConfigurationManager.NLConfigurations.NLParams.put("path", newsItem.getImageUrl())));
        // The content goes through Html.fromHtml and back to a String. Inline styles of the form `
        // style="width: 300px; height:200px;"` are then removed, and each "<img " becomes "<img
        // width=100% ". A null content leaves that placeholder unset.
        if (newsItem.getContent() != null) {
            builder.put("content", "" + ("" + Html.fromHtml(newsItem.getContent()))
                    .replaceAll(" style\\p{Space}*=\\p{Space}*\"+width:\\p{Space}*\\p{Digit}+px;\\p{Space}" +
                            "height:\\p{Space}*\\p{Digit}+px;*\"", "")
                    .replaceAll("<img ", "<img width=100% "));
        }
        return builder.build();
    }

    /**
     * A null creator gives an empty byline even when a time exists. Otherwise the creator is
     * followed by the separator and then the time. The separator is dropped only when the creator
     * is empty and a time exists, so an empty creator with time T gives just T.
     */
    private String buildByline(News.NewsItem newsItem) {
        String creator = newsItem.getCreator();
        String time = DateUtil.getNewsDate(newsItem);
        return creator == null ? "" : creator
                + ((TextUtils.isEmpty(creator) && !TextUtils.isEmpty(time)) ? "" : "     |   ")
                + (TextUtils.isEmpty(time) ? "" : time);
    }

    /**
     * Uses the same template and content rewriting as news, filled with the program's name,
     * formatted date and description. program must be non-null.
     */
    private String buildProgramHtml(NLSProgram program) {
        DataBuilder builder = new DataBuilder();
        builder.appendRawResource(webView.getResources(), R.raw.template_news_details_without_image_tablet);
        builder.put("title", program.getName());
        builder.put("date", DateUtil.formatProgramDate(program));
        builder.put("image", ConfigurationManager.NLConfigurations
                .getUrl("nl.news.image.path", ConfigurationManager.NLConfigurations.NLParams.put("path",
                        NLImageManager.getInstance().getImageUrl(program.getImage()))));
        builder.put("content", "" + ("" + Html.fromHtml(program.getDescription()))
                .replaceAll(" style\\p{Space}*=\\p{Space}*\"+width:\\p{Space}*\\p{Digit}+px;\\p{Space}" +
                        "height:\\p{Space}*\\p{Digit}+px;*\"", "")
                .replaceAll("<img ", "<img width=100% "));
        return builder.build();
    }

    @Override
    public String getTag() {
        // Identifies the shown item for the inline-video layout: the program id, otherwise the
        // news link, otherwise null.
        if (program != null) {
            return program.getId();
        } else {
            if (newsItem != null) {
                return newsItem.getLink();
            }
        }
        return null;
    }

    @Override
    public View getView() {
        // Returns the image container, not the whole root view.
        return imageContainer;
    }
}
