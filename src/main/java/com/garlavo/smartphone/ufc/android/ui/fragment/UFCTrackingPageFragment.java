package com.garlavo.smartphone.ufc.android.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager;

import java.util.Map;

public abstract class UFCTrackingPageFragment extends UFCBaseFragment {

    public static class PageName {
    }

    public static class PageCategory {
    }

    private String trackingPageName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page start and stop pair with view creation and destruction, not with resume and pause.
        trackPageView();
    }

    @Override
    public void onDestroyView() {
        trackPageExit();
        super.onDestroyView();
    }

    protected void trackPageView() {
        // Read when the view is made: pages (tabs) name themselves from their arguments.
        trackingPageName = getPageName();
        TrackingManager.getInstance().trackPageStart(trackingPageName, getPageCategory(), getTrackingParams());
    }

    protected void trackPageExit() {
        TrackingManager.getInstance().trackPageStop(trackingPageName, getPageCategory(), getTrackingParams());
    }

    /** The tracked page id; pages give it under the other names below. */
    protected String getPageName() {
        return getTrackingPage();
    }

    protected String getTrackingPage() {
        return getTrackingName();
    }

    protected String getTrackingName() {
        return null;
    }

    protected String getPageCategory() {
        return getPageDetail();
    }

    protected String getPageDetail() {
        return null;
    }

    protected Map<String, Object> getTrackingParams() {
        return getPageParams();
    }

    protected Map<String, Object> getPageParams() {
        return null;
    }

    /** The title the page shows for itself (its tab or bar), null for none; pages give it under either name. */
    protected String getPageTitle() {
        return getTitle();
    }

    protected String getTitle() {
        return null;
    }

    public static class EventCategory {
    }

    public static class EventAction {
    }
}
