/*
 * Shows a promotional page as a RecyclerView whose first row is a WebView loading a configured
 * gate URL and, when enabled, a paged list of related programs below a header row. onViewCreated
 * reads the two boolean arguments and builds the gate URL, then creates the views and the
 * presenter. The presenter reports back through the passive view, whose callbacks append programs
 * to the adapter and update the page counter and the paging footer. Links inside the WebView stay
 * in it only when they share the gate host over http or https; other links open through an
 * external ACTION_VIEW intent. JavaScript calls from the page and in-app purchase processing
 * either reach the attached FragmentCallback or toggle the loading indicator.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.assist.PromoPageJsCallback;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.iap.UFCMasterProcessor;
import com.garlavo.smartphone.ufc.android.presenter.PromoPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCTrackingPageFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnPurchasePackageCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PromoPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.PromoRelatedVideosHeaderHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.PromoVideoHolder;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the paging listener so the recycler view can ask for the next page when the user
 * reaches the end of the list.
 */
public class PromoFragment extends UFCTrackingPageFragment implements PagingLayout.OnPagingRequestedListener {

    private static final String S_EXTRA_KEY_SHOW_VIDEO_LIST = "S_EXTRA_KEY_SHOW_VIDEO_LIST";

    private static final String S_EXTRA_KEY_MIBI = "S_EXTRA_KEY_MIBI";

    /**
     * View types double as list items: the adapter stores these Integer constants in its item list
     * for fixed rows, and getItemViewType returns them unchanged.
     */
    private static final int ITEM_TYPE_WEBVIEW = 35;

    private static final int ITEM_TYPE_RELATED_VIDEO_HEADER = 40;

    private static final int ITEM_TYPE_RELATED_VIDEO_ONE_LINE = 50;

    /**
     * Shorthand for the two-flag factory with mibiEnabled set to false.
     */
    public static PromoFragment newInstance(boolean showVideoList) {
        return newInstance(showVideoList, false);
    }

    /**
     * Both flags go into the arguments bundle, and onViewCreated reads them back from there. If a
     * key is absent, showVideoList defaults to true and mibiEnabled to false.
     */
    public static PromoFragment newInstance(boolean showVideoList, boolean mibiEnabled) {
        PromoFragment fragment = new PromoFragment();
        Bundle args = new Bundle();
        args.putBoolean(S_EXTRA_KEY_SHOW_VIDEO_LIST, showVideoList);
        args.putBoolean(S_EXTRA_KEY_MIBI, mibiEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    private LoadingViewHelper loadingHelper;

    private PagingRecyclerView recyclerView;

    private PromoPageAdapter adapter;

    private PromoPresenter presenter;

    private boolean showVideoList;
    private boolean mibiEnabled;

    /**
     * One-based number of the last requested page. It is incremented before each paging request
     * and stepped back when a later page yields no list or fails, so hasMore always compares the
     * last page actually shown.
     */
    private int page = 1;
    /**
     * Set in onViewCreated. While empty, the web row loads nothing, and the empty state is shown
     * instead of the list when the video list is enabled.
     */
    private String gateUrl;

    @Override
    protected String getPageName() {
        return "GATE";
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    /**
     * Holds the single WebView row; its constructor already loads the gate URL, so the page starts
     * loading as soon as the adapter creates position 0.
     */
    private class PromoWebViewHolder extends BaseRecyclerViewHolder {

        private final WebViewClient webViewClient = new WebViewClient() {

            // Returns true in every branch, so the WebView never navigates by itself. Gate-host
            // links are loaded explicitly into the same view, any other nonempty URL is handed to
            // an external app, and an empty URL is dropped. If no app can handle the intent,
            // ActivityNotFoundException is swallowed and nothing happens.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isGateHost(url)) {
                    view.loadUrl(url);
                } else if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }

            // Hides the indicator here as well, so a failed load does not leave the spinner from
            // onPageStarted showing.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingHelper.hideLoading();
            }

            // Fires for every navigation, including gate-host links reloaded by
            // shouldOverrideUrlLoading; onPageFinished or onReceivedError hides the indicator
            // again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingHelper.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingHelper.hideLoading();
            }
        };

        private final WebView webView;


        public PromoWebViewHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView;
            // Exposes the bridge to page scripts under the name "JSAppFunction"; its calls go to
            // mFightPassJsListener, which forwards login and purchase events to the host.
            webView.addJavascriptInterface(new PromoPageJsCallback(mFightPassJsListener), "JSAppFunction");

            configureWebView(webView, webView.getSettings());

            loadGateUrl();
        }

        private boolean isGateHost(String url) {
            if (TextUtils.isEmpty(gateUrl) || TextUtils.isEmpty(url)) {
                return false;
            }
            String gateHost = Uri.parse(gateUrl).getHost();
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            return gateHost != null && gateHost.equalsIgnoreCase(uri.getHost())
                    && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
        }

        /**
         * Returns early while gateUrl is empty, which leaves the row blank. Otherwise
         * AssistUtil.prepareWebUrl runs with the application context, and then the stored gateUrl
         * is loaded. refreshWebView calls this again to reload the page.
         */
        private void loadGateUrl() {
            if (TextUtils.isEmpty(gateUrl)) {
                return;
            }

            AssistUtil.prepareWebUrl(getActivity().getApplicationContext(), gateUrl);
            webView.loadUrl(gateUrl);
        }

        /**
         * Turns off zoom and the wide viewport. Enables JavaScript, which the JSAppFunction bridge
         * needs to be callable.
         */
        @SuppressLint("SetJavaScriptEnabled")
        protected void configureWebView(WebView webView, WebSettings settings) {
            webView.setWebViewClient(webViewClient);

            settings.setSupportZoom(false);
            settings.setUseWideViewPort(false);
            settings.setJavaScriptEnabled(true);
        }

    }

    /**
     * One row of up to three video cells. The first cell is always bound; the second and third get
     * holders only when the inflated layout contains them, so a layout with fewer cells leaves
     * those fields null.
     */
    protected class PromoRelatedVideoTabHolder extends BaseRecyclerViewHolder {
        PromoVideoHolder firstVideoHolder;
        PromoVideoHolder secondVideoHolder;
        PromoVideoHolder thirdVideoHolder;

        public PromoRelatedVideoTabHolder(View itemView) {
            super(itemView);

            FrameLayout firstFrameLayout = (FrameLayout) findView(R.id.promo_item_1);
            firstVideoHolder = new PromoVideoHolder(firstFrameLayout, getActivity());

            FrameLayout secondFrameLayout = (FrameLayout) findView(R.id.promo_item_2);
            if (secondFrameLayout != null) {
                secondVideoHolder = new PromoVideoHolder(secondFrameLayout, getActivity());
            }

            FrameLayout thirdFrameLayout = (FrameLayout) findView(R.id.promo_item_3);
            if (thirdFrameLayout != null) {
                thirdVideoHolder = new PromoVideoHolder(thirdFrameLayout, getActivity());
            }
        }

        public void bindProgram(NLSProgram program) {
            if (program == null) {
                return;
            }
            bindVideo(firstVideoHolder, program);
        }

        /**
         * Reads indexes 0 to 2, so the array must have length three, as addGroupedItems builds it.
         * Slots past the end of the program list hold null and are passed on to bindVideo as null.
         */
        public void bindPrograms(NLSProgram[] programs) {
            if (programs == null) {
                return;
            }

            bindVideo(firstVideoHolder, programs[0]);
            bindVideo(secondVideoHolder, programs[1]);
            bindVideo(thirdVideoHolder, programs[2]);
        }

        /**
         * Skips cells that have no holder. The click listener checks callback at click time,
         * because onDetach may have cleared it by then, and it ignores null programs.
         */
        private void bindVideo(PromoVideoHolder holder, final NLSProgram program) {
            if (holder == null) {
                return;
            }
            holder.bind(program, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null && program != null) {
                        callback.openProgram(program);
                    }
                }
            }, program, false);
        }
    }

    /**
     * items mixes three kinds of entries: Integer markers for fixed rows, single NLSProgram
     * entries on phones, and three-slot NLSProgram arrays on other devices. getItemViewType and
     * onBindViewHolder pick the row kind from these runtime types.
     */
    private class PromoPageAdapter extends RecyclerView.Adapter {
        private PromoWebViewHolder webViewHolder;
        private List<Object> items = new ArrayList<>();

        public PromoPageAdapter() {
            setHasStableIds(false);
            resetItems();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The WebView holder is kept so refreshWebView can reach it. Creating it here also
            // starts the page load.
            switch (viewType) {
                case ITEM_TYPE_WEBVIEW:
                    webViewHolder = new PromoWebViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_promo_webview_fragment, parent, false));
                    return webViewHolder;
                case ITEM_TYPE_RELATED_VIDEO_HEADER:
                    return new PromoRelatedVideosHeaderHolder(getActivity().getLayoutInflater().inflate(R.layout.item_promo_related_videos_header, parent, false));
                case ITEM_TYPE_RELATED_VIDEO_ONE_LINE:
                    return new PromoRelatedVideoTabHolder(getActivity().getLayoutInflater().inflate(R.layout.item_promo_related_video_one_line, parent, false));
                default:
                    // Every Integer in items is one of the first two constants, and every other
                    // item maps to the one-line type, so this branch is not reached by items added
                    // in this class.
                    return null;
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only video rows receive data; the web row loaded in its constructor and the header
            // row binds nothing.
            Object itemData = items.get(position);
            if (holder instanceof PromoRelatedVideoTabHolder) {
                // Relies on the same isPhone check that addPrograms used to store the item, so the
                // cast matches the stored type.
                if (!DeviceManager.getInstance().isPhone()) {
                    NLSProgram[] programs = (NLSProgram[]) itemData;
                    ((PromoRelatedVideoTabHolder) holder).bindPrograms(programs);
                } else {
                    NLSProgram program = (NLSProgram) itemData;
                    ((PromoRelatedVideoTabHolder) holder).bindProgram(program);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            // Integer items are view-type constants themselves; programs and program arrays are
            // both video rows.
            if (item instanceof Integer) {
                return (int) item;
            }
            return ITEM_TYPE_RELATED_VIDEO_ONE_LINE;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Leaves only the web marker, which keeps the web row at position 0 after every reset.
         */
        private void resetItems() {
            items.clear();
            items.add(ITEM_TYPE_WEBVIEW);
        }

        /**
         * Called only for the first page. It rebuilds the list as [WEBVIEW, HEADER] before
         * addPrograms appends the rows.
         */
        public void addRelatedHeader(List<NLSProgram> programList) {
            resetItems();
            items.add(ITEM_TYPE_RELATED_VIDEO_HEADER);
        }

        public void addPrograms(List<NLSProgram> programList) {
            if (DeviceManager.getInstance().isPhone()) {
                addSingleItems(programList);
            } else {
                addGroupedItems(programList);
            }

            // One full refresh after appending; the header row added just before also depends on
            // this call, because addRelatedHeader does not notify.
            notifyDataSetChanged();
        }

        public void addSingleItems(List<NLSProgram> programList) {
            for (int i = 0; i < programList.size(); i++) {
                NLSProgram program = programList.get(i);
                items.add(program);
            }
        }

        /**
         * Example: five programs become [p1,p2,p3] and [p4,p5,null]. Every array has length three,
         * with nulls filling the tail.
         */
        public void addGroupedItems(List<NLSProgram> programList) {
            Iterator<NLSProgram> iterator = programList.iterator();
            while (iterator.hasNext()) {
                NLSProgram[] programs = new NLSProgram[3];
                for (int j = 0; j < programs.length; j++) {
                    if (iterator.hasNext()) {
                        programs[j] = iterator.next();
                    } else {
                        // Once the iterator is exhausted, the partial array is still added, and
                        // the outer loop then ends.
                        break;
                    }
                }
                items.add(programs);
            }
        }

        /**
         * Does nothing until the web row has been created.
         */
        public void refreshWebView() {
            if (webViewHolder != null) {
                webViewHolder.loadGateUrl();
            }
        }
    }

    /**
     * Each time the fragment becomes visible while AccessManager reports no active subscription,
     * the gate page reloads. With a subscription, the loaded page is left as it is.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (adapter != null && !AccessManager.getInstance().hasActiveSubscription()) {
            adapter.refreshWebView();
        }
    }

    /**
     * Receives presenter results. showPromos appends the rows, while showContent and showError
     * roll the page counter back; all three then update the footer.
     */
    private final PromoPassiveView passiveView = new PromoPassiveView() {
        @Override
        public void showPromos(List<NLSProgram> programList) {
            showPrograms(programList);

            recyclerView.setLoading(false);
            recyclerView.setMore(hasMore());
        }

        @Override
        public void showContent() {
            loadingHelper.hideLoading();

            // A result without a list rolls page back, so the next paging request asks for the
            // same page again. The counter never drops below 1.
            if (page > 1) {
                page--;
            }
            recyclerView.setLoading(false);
            recyclerView.setMore(hasMore());
        }

        @Override
        public void showError(VolleyError e) {
            loadingHelper.hideLoading();

            // An error rolls the page back in the same way as showContent, so paging can retry the
            // failed page.
            if (page > 1) {
                page--;
            }
            recyclerView.setMore(hasMore());
            recyclerView.setLoading(false);
        }
    };

    /**
     * Host activity obtained in onAttach and cleared in onDetach; every use checks it for null.
     */
    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_promo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showVideoList = getArguments().getBoolean(S_EXTRA_KEY_SHOW_VIDEO_LIST, true);
        mibiEnabled = getArguments().getBoolean(S_EXTRA_KEY_MIBI, false);

        gateUrl = ConfigurationManager.NLConfigurations.getFeedUrl("nl.feed.fightpass.gate");
        // When mibiEnabled is set, the configured "mibiParams" string is appended to the gate URL
        // exactly as configured.
        gateUrl += mibiEnabled ? ConfigurationManager.NLConfigurations.getParam("mibiParams") : "";

        initViews();
        initPresenter();
    }

    private void initViews() {
        recyclerView = (PagingRecyclerView) findViewById(R.id.recyclerview_promo);
        // A pool size of 0 means detached WebView holders are discarded, not reused. A fresh
        // holder, and with it a fresh page load, is created when the row returns.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(ITEM_TYPE_WEBVIEW, 0);
        recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(this);

        adapter = new PromoPageAdapter();

        recyclerView.setAdapter(adapter);

        loadingHelper = new LoadingViewHelper(this, recyclerView);
    }

    /**
     * The first page is requested only when the video list is enabled and the gate URL is
     * nonempty; with an empty gate URL the empty state shows. With the list disabled, only the web
     * row remains.
     */
    private void initPresenter() {
        presenter = new PromoPresenter(passiveView);
        if (showVideoList) {
            if (!TextUtils.isEmpty(gateUrl)) {
                presenter.loadPrograms(page);
            } else {
                loadingHelper.showEmpty();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void showPrograms(List<NLSProgram> programList) {
        if (programList == null) {
            return;
        }

        // Page 1 resets the rows, so a fresh first-page result replaces older rows instead of
        // adding to them.
        if (page == 1) {
            // add promo related videos header if it's the first page
            adapter.addRelatedHeader(programList);
        }

        // add programs to list
        adapter.addPrograms(programList);
    }

    /**
     * Destroys the presenter, then clears the animator and adapter before dropping recyclerView.
     * The passive-view callbacks use recyclerView, so they must not run after this.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        super.onDestroyView();
    }

    /**
     * Marks the footer as loading and advances page before the request. The passive-view callbacks
     * later clear loading and may undo the increment.
     */
    @Override
    public void onPagingRequested() {
        recyclerView.setLoading(true);
        page++;
        presenter.loadPrograms(page);
    }

    /**
     * Example: page 2 of 3 total gives true, and page 3 of 3 gives false, which stops further
     * paging requests.
     */
    private boolean hasMore() {
        return page < presenter.getTotalPages();
    }

    private final UFCMasterProcessor.IapProcessorListener iapListener = new UFCMasterProcessor.IapProcessorListener() {

        @Override
        public void onProcessingStarted() {
            loadingHelper.showLoading();
        }

        @Override
        public void onProcessingFinished() {
            loadingHelper.hideLoading();
        }
    };

    /**
     * The listener is registered in onStart and removed in onStop, so purchase processing toggles
     * the loading indicator only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        UFCIapManager.getInstance().addProcessorListener(iapListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        UFCIapManager.getInstance().removeProcessorListener(iapListener);
    }

    /**
     * Forwards the page's login and purchase events to the host; calls that arrive while the
     * fragment is detached are dropped.
     */
    private final PromoPageJsCallback.FightPassJsListener mFightPassJsListener = new PromoPageJsCallback.FightPassJsListener() {
        @Override
        public void onLogin() {
            if (callback != null) {
                callback.onSignInRequired();
            }
        }

        @Override
        public void onPurchase(ProgramPurchaseModel model) {
            if (callback != null) {
                callback.onPurchaseCompleted(model);
            }
        }
    };

    /**
     * The host activity must implement this single interface, which combines the purchase, sign-in
     * and FightPassMasterFragment callbacks used above.
     */
    public interface FragmentCallback extends OnPurchasePackageCallback, OnSignInRequestCallback, FightPassMasterFragment.FragmentCallback {

    }
}
