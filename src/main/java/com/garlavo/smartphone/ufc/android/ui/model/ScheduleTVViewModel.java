/*
 * Holds a region's TV airings and the last load error as LiveData for observers. loadAirings
 * builds the feed URL from the configured template and keeps one Volley request at a time, and
 * onCleared cancels any request still in flight.
 */
package com.garlavo.smartphone.ufc.android.ui.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.TvSchedule;

import java.util.List;

/**
 * The TV listings of one region (feed nl.feed.tvschedule): the airings, or the error of the last
 * load.
 */
public class ScheduleTVViewModel extends ViewModel {

    private final MutableLiveData<List<TvSchedule.TvAiring>> airings = new MutableLiveData<>();
    /**
     * Neither LiveData resets the other, so after a success getError still returns the previous
     * failure.
     */
    private final MutableLiveData<VolleyError> error = new MutableLiveData<>();
    private Request<?> request;

    public LiveData<List<TvSchedule.TvAiring>> getAirings() {
        return airings;
    }

    public LiveData<VolleyError> getError() {
        return error;
    }

    public void loadAirings(String region) {
        String feed = ConfigurationManager.NLConfigurations.getString("nl.feed.tvschedule");
        // Without a configured feed no request is made and only the error is set; setValue
        // requires the main thread, so loadAirings must be called there.
        if (TextUtils.isEmpty(feed)) {
            error.setValue(new VolleyError("No TV listings feed."));
            return;
        }
        if (request != null) {
            // Cancelling the earlier request keeps an older response from overwriting the airings
            // of a newer load.
            request.cancel();
        }
        // Fills the ${region} placeholder; a null region becomes an empty string rather than the
        // text null.
        String url = feed.replace("${region}", region == null ? "" : region);
        request = NLVolley.getRequestQueue().add(new NLParsableObjRequest<>(url, TvSchedule.class,
                new Response.Listener<TvSchedule>() {
                    @Override
                    public void onResponse(TvSchedule response) {
                        // A null response gives a null list, not an empty one.
                        airings.setValue(response == null ? null : response.getTvAirings());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        error.setValue(volleyError);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        if (request != null) {
            request.cancel();
        }
    }
}
