/*
 * Loads the fighter data that one fighter view needs: rankings, fighter lists, a fighter's detail,
 * a fighter's link name found by a name search, an SEO category's videos and the favourite types.
 * The constructor stores the single view under each fighter view interface it implements. Each
 * load's listener answers only through the matching field, so a view lacking that interface gets
 * nothing. destroy only clears the five view fields, leaving queued requests to finish, and
 * answers that arrive after it are dropped.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;
import com.garlavo.smartphone.ufc.android.request.FighterDetailRequest;
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest;
import com.garlavo.smartphone.ufc.android.request.FighterFavoriteTypeRequest;
import com.garlavo.smartphone.ufc.android.request.FighterRanksRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.BaseFightersView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FighterLinkView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDetailView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDocView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersRankView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersVideoView;

import java.net.URLEncoder;

public class FighterPresenter extends BasePresenter {

    private FightersRankView rankView;
    private FightersDocView docView;
    FightersDetailView detailView;
    private FightersVideoView videoView;
    FighterLinkView linkView;

    public FighterPresenter(BaseFightersView view) {
        // One view may implement several of these interfaces and then fills several fields, while
        // a null view leaves all five fields null.
        if (view != null && view instanceof FightersRankView) {
            this.rankView = (FightersRankView) view;
        }

        if (view != null && view instanceof FightersDocView) {
            this.docView = (FightersDocView) view;
        }

        if (view != null && view instanceof FightersDetailView) {
            this.detailView = (FightersDetailView) view;
        }

        if (view != null && view instanceof FightersVideoView) {
            this.videoView = (FightersVideoView) view;
        }

        if (view != null && view instanceof FighterLinkView) {
            this.linkView = (FighterLinkView) view;
        }
    }

    @Override
    public void destroy() {
        this.rankView = null;
        this.docView = null;
        this.detailView = null;
        this.videoView = null;
        this.linkView = null;
    }

    public void loadRanks() {
        BaseRequestListener<FighterRanks> listener = new BaseRequestListener<FighterRanks>() {
            @Override
            public void onSuccess(FighterRanks fighterRanks) {
                if (rankView != null) {
                    rankView.showFighterRanks(fighterRanks);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (rankView != null) {
                    rankView.showError(volleyError);
                }
            }

            @Override
            public void onMessage(String s) {
                if (rankView != null) {
                    rankView.showContent();
                }
            }
        };
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.ranking");
        FighterRanksRequest request = new FighterRanksRequest(url, listener);
        executeRequest(request);
    }

    public void loadFighterDocs(final String weightClass) {
        // Without a weight class the query lists all fighters. With one, it uses the
        // by-weight-class query, and the encoded weight class is put into params below.
        String category = "qyAllFighters";
        if (!TextUtils.isEmpty(weightClass)) {
            category = "qyFightersByWC";
        }

        BaseRequestListener<FighterDocs> listener = new BaseRequestListener<FighterDocs>() {
            @Override
            public void onSuccess(FighterDocs fighterDocs) {
                if (docView != null) {
                    docView.showFighterDocs(fighterDocs);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (docView != null) {
                    docView.showError(volleyError);
                }
            }

            @Override
            public void onMessage(String s) {
                if (docView != null) {
                    docView.showContent();
                }
            }
        };

        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        if (!TextUtils.isEmpty(weightClass)) {
            // URLEncoder.encode without a charset uses the platform default encoding, and spaces
            // become plus signs, so "Light Heavyweight" becomes "Light+Heavyweight".
            params.put("weightClass", URLEncoder.encode(weightClass));
        }
        // The URL is the feed's configured base URL followed by the named query formatted with
        // params.
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.category") + ConfigurationManager.NLConfigurations.getFormattedValue("nl.feed.solr.category", category, params);

        FighterDocsRequest request = new FighterDocsRequest(url, listener);
        executeRequest(request);
    }

    /**
     * The fighter's detail from the fighter feed (nl.feed.fighter, its linkName filled in). The
     * answer goes to detailView only.
     */
    public void loadFighterDetail(String linkName) {
        FighterDetailListener listener = new FighterDetailListener();
        listener.presenter = this;
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // A null linkName makes URLEncoder.encode throw, so no request is sent.
        params.put("linkName", URLEncoder.encode(linkName));
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.fighter", params);
        executeRequest(new FighterDetailRequest(url, listener));
    }

    /**
     * Looks the fighter up by first and last name in the fighter index (the same query the
     * favourite fighters use); the first match's link name goes to linkView.
     */
    public void loadFighterLink(String firstName, String lastName) {
        FighterLinkListener listener = new FighterLinkListener();
        listener.presenter = this;
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // Both names are escaped for the query syntax before the whole clause is URL-encoded, and
        // rows=1 asks for a single match. For example, "Ann" and "Van Dam" give ((firstName:Ann
        // AND lastName:Van\ Dam)). A null name comes back null and is concatenated as the text
        // null.
        params.put("names", URLEncoder.encode("((firstName:" + escapeQueryValue(firstName) + " AND lastName:" + escapeQueryValue(lastName) + "))")).put("rows", "1");
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.category") + ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.category", "qyFightersByName", params);
        executeRequest(new FighterDocsRequest(url, listener));
    }

    /**
     * Prefixes query-syntax characters and whitespace with a backslash so the value is matched
     * literally.
     */
    public static String escapeQueryValue(String value) {
        // A null value returns null, and an empty string returns an empty string.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each listed character or whitespace character gets one backslash before it. For
            // example, "a+b c" becomes a\+b\ c, and a backslash itself becomes two.
            if ("\\+-!():^[]\"{}~*?|&;/".indexOf(c) >= 0 || Character.isWhitespace(c)) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public void loadCategoryPrograms(String seoName) {
        BaseRequestListener<NLSCategoryProgramsResponse> listener = new BaseRequestListener<NLSCategoryProgramsResponse>() {
            @Override
            public void onSuccess(NLSCategoryProgramsResponse nlsCategoryProgramsResponse) {

                if (videoView != null) {
                    videoView.showFighterVideos(nlsCategoryProgramsResponse.getPrograms());
                }

            }

            @Override
            public void onError(VolleyError volleyError) {

                if (videoView != null) {
                    videoView.showError(volleyError);
                }

            }

            @Override
            public void onMessage(String s) {

                if (videoView != null) {
                    videoView.showContent();
                }

            }
        };
        // A null or empty seoName sends nothing, so the video view gets no callback at all.
        if (TextUtils.isEmpty(seoName)) {
            return;
        }

        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(seoName);
        // One page of up to 100 programs is requested, and no further pages are fetched here.
        request.setPageSize(100);
        BaseNLServiceRequest baseNLServiceRequest = new BaseNLServiceRequest(request, listener, listener);
        executeRequest(baseNLServiceRequest);

    }

    /**
     * The caller's listener serves as both the success and the error listener, and no view field
     * takes part.
     */
    public void loadFavoriteTypes(VolleyListener<FavoriteTypes> listener) {
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.favorite");
        FighterFavoriteTypeRequest request = new FighterFavoriteTypeRequest(url, listener, listener);
        executeRequest(request);
    }

    /**
     * These listeners are static and reach the view through the presenter's field, so once destroy
     * clears that field they do nothing.
     */
    static class FighterDetailListener extends BaseRequestListener<FighterDetail> {
        FighterPresenter presenter;

        @Override
        public void onSuccess(FighterDetail fighterDetail) {
            if (this.presenter.detailView != null) {
                this.presenter.detailView.showFighterDetail(fighterDetail);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            if (this.presenter.detailView != null) {
                this.presenter.detailView.showError(volleyError);
            }
        }

        @Override
        public void onMessage(String str) {
            if (this.presenter.detailView != null) {
                this.presenter.detailView.showContent();
            }
        }
    }

    static class FighterLinkListener extends BaseRequestListener<FighterDocs> {
        FighterPresenter presenter;

        @Override
        public void onSuccess(FighterDocs fighterDocs) {
            // A null answer, a missing list or an empty list is routed to onError with a null
            // VolleyError, so linkView.showError receives null in that case.
            if (fighterDocs == null || fighterDocs.getFighters() == null || fighterDocs.getFighters().isEmpty()) {
                onError(null);
            } else if (this.presenter.linkView != null) {
                // Only the first match is used, in line with the query's rows=1 limit.
                this.presenter.linkView.showLink(fighterDocs.getFighters().get(0).getLinkName());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            if (this.presenter.linkView != null) {
                this.presenter.linkView.showError(volleyError);
            }
        }

        @Override
        public void onMessage(String str) {
            if (this.presenter.linkView != null) {
                this.presenter.linkView.showContent();
            }
        }
    }
}
