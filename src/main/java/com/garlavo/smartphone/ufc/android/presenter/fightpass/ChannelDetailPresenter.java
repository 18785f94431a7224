/*
 * Shows the detail of one channel in two chained requests: loadChannels fetches the linear channel
 * list, and ChannelsListener passes the first channel's SEO name to loadChannelDetail. That call
 * sends a plain-HTTP GET for "/channel/<seoName>" and parses the answer in two passes.
 * loadChannelDetail can also be called directly with a known SEO name. A failure at either step,
 * including a null response or an empty list, reaches the view's showError, and view calls stop
 * once destroy has nulled the view.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.smartphone.ufc.android.request.UFCLinearChannelsRequest;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAbsRequest;
import com.garlavo.services.response.NLSChannelDetailsResponse;
import com.garlavo.services.response.NLSLinearChannelsResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ChannelTopPassiveView;

import java.util.Map;

public class ChannelDetailPresenter extends BasePresenter {
    ChannelTopPassiveView view;

    public ChannelDetailPresenter(ChannelTopPassiveView view) {
        this.view = view;
    }

    /**
     * Loads the service's linear channels and then the first one's detail.
     */
    public void loadChannels() {
        ChannelsListener listener = new ChannelsListener();
        listener.presenter = this;
        // One listener object serves as both the success and the error listener of the service
        // request.
        this.executeRequest(new BaseNLServiceRequest(new UFCLinearChannelsRequest(), listener, listener));
    }

    public void loadChannelDetail(final String channelSeoName) {
        // An anonymous listener, so it reads the presenter's current view through
        // ChannelDetailPresenter.this at delivery time.
        BaseRequestListener requestListener = new BaseRequestListener<NLSChannelDetailsResponse>() {
            @Override
            public void onSuccess(NLSChannelDetailsResponse response) {
                if (ChannelDetailPresenter.this.view != null) {
                    if (response != null) {
                        ChannelDetailPresenter.this.view.showChannel(response.getDetail());
                    } else {
                        // A null response is turned into an empty VolleyError, so the view shows
                        // its generic error state.
                        onError(new VolleyError());
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (ChannelDetailPresenter.this.view != null) {
                    ChannelDetailPresenter.this.view.showError(volleyError);
                }
            }

            @Override
            public void onMessage(String url) {
                if (ChannelDetailPresenter.this.view != null) {
                    ChannelDetailPresenter.this.view.showContent();
                }
            }
        };
        this.executeRequest(new BaseNLServiceRequest(new ChannelDetailsSeoRequest(channelSeoName), requestListener, requestListener));
    }

    @Override
    public void destroy() {
        this.view = null;
        super.destroy();
    }

    private static class ChannelDetailsSeoRequest extends NLSAbsRequest {
        private String channelSeoName;

        @Override
        public Map<String, String> getExtraParams() {
            // The request adds no extra query parameters.
            return null;
        }

        public ChannelDetailsSeoRequest(String seoName) {
            this.channelSeoName = seoName;
        }

        @Override
        public boolean isUsePost() {
            return false;
        }

        @Override
        public boolean isUseHttps() {
            return false;
        }

        @Override
        public String getMethodName() {
            // The SEO name becomes the method path as it is, with no encoding: "abc" gives
            // "/channel/abc".
            return "/channel/" + this.channelSeoName;
        }

        @Override
        public NLSResponse parseResponse(String rawResponse) throws ParserException {
            return parseChannelDetails(rawResponse);
        }

        public NLSChannelDetailsResponse parseChannelDetails(String response) throws ParserException {
            // Parsing takes two passes over the same raw string: NLSParseUtil fills the response
            // class, then parseDetail fills its detail.
            NLSChannelDetailsResponse r = NLSParseUtil.parse(response, NLSChannelDetailsResponse.class);
            r.parseDetail(response);
            return r;
        }
    }

    static class ChannelsListener extends BaseRequestListener<NLSLinearChannelsResponse> {
        ChannelDetailPresenter presenter;

        @Override
        public void onSuccess(NLSLinearChannelsResponse response) {
            // A null response, a null or empty channel list and a null first channel all take the
            // error path; only index 0 is ever used.
            if (response == null || response.getChannels() == null || response.getChannels().size() <= 0
                    || response.getChannels().get(0) == null) {
                onError(new VolleyError());
            } else {
                // The chained request is sent without checking the view; its listener drops the
                // result if destroy ran in between.
                presenter.loadChannelDetail(response.getChannels().get(0).getSeoName());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            if (presenter.view != null) {
                presenter.view.showError(volleyError);
            }
        }

        @Override
        public void onMessage(String url) {
            if (presenter.view != null) {
                presenter.view.showContent();
            }
        }
    }
}
