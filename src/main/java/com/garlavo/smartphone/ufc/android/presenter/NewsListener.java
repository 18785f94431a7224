/*
 * Turns the news request's callbacks into view calls on its presenter, skipping them once the
 * presenter's view is cleared.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.News;

class NewsListener extends BaseRequestListener<News> {
    NewsPresenter presenter;

    @Override
    public void onNLErrorResponse(final VolleyError error) {
        if (presenter.view != null) {
            presenter.view.showError(error);
        }
    }

    @Override
    public void onNLRequestStart(final String id) {
        if (presenter.view != null) {
            presenter.view.showContent();
        }
    }

    @Override
    public void onNLResponse(final News news) {
        // A missing body or channel is reported through the error path with a null error, so the
        // view shows its error state without a VolleyError.
        if (news == null || news.getChannel() == null) {
            onNLErrorResponse(null);
        } else {
            if (presenter.view != null) {
                presenter.view.showNews(news.getChannel().getNewsItems());
            }
        }
    }
}
