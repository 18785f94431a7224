/*
 * Polls the live events list and picks one upcoming program to announce once inside the app. start
 * creates a Handler and an EventsPresenter wired to two anonymous views; after each events load
 * the views schedule the next poll, and selectNextProgram chooses the earliest upcoming,
 * not-yet-alerted program and asks the presenter for its detail. The detail callback offers the
 * program to a listener, or keeps it in pendingProgram until showAlert draws it in an activity.
 * Programs shown or accepted are marked alerted in preferences so later polls skip them.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSLiveEventsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.presenter.EventsPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.EventsPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;
import com.garlavo.smartphone.ufc.android.ui.widget.InAppAlertView;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;
import java.util.List;

public class InAppAlertManager extends BaseManager {
    private static Context appContext;
    private EventsPresenter presenter;
    private Handler handler;
    private NLSProgram pendingProgram;
    /**
     * Default poll period: 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes, replaced on each
     * configuration refresh.
     */
    private int refreshIntervalMs = 30 * 60 * 1000;
    private InAppAlertListener listener;

    public static InAppAlertManager getInstance() {
        return (InAppAlertManager) NLManagers.getManager("lib.manager.live.reminder");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        appContext = application;

        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            //Load the configurations, will be called each time the configuration is refreshed.
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration activeConfig, boolean loadedFromCache) {
                // The parameter is in seconds with 1800 as fallback; a value of 60 gives 60,000
                // ms. A value of 0 or less makes scheduleRefresh skip, so polling stops after the
                // next load.
                refreshIntervalMs = 1000 * ParseUtil.parseInt(manager.getParam("nl.service.interval", "dl"), 30 * 60);
            }
        });
    }

    /**
     * stopRefresh first tears down any earlier presenter and queued poll, so calling start again
     * does not leave two poll loops. The new Handler binds to the looper of the calling thread.
     */
    public void start() {
        stopRefresh();
        handler = new Handler();
        presenter = new EventsPresenter(eventsView, videoDetailView);
        refresh();
    }

    public void setListener(InAppAlertListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is ignored; the listener is cleared whatever was passed.
     */
    public void clearListener(InAppAlertListener listener) {
        this.listener = null;
    }

    private void refresh() {
        if (null != presenter) {
            presenter.loadEvents();
        }
    }

    private void loadProgram(String seoName) {
        if (null != presenter && null != seoName) {
            presenter.loadVideoDetail(seoName, false, false);
        }
    }

    private void scheduleRefresh(long intervalMs) {
        // Before start there is no handler, so view callbacks cannot schedule anything.
        if (handler == null || intervalMs <= 0) {
            return;
        }
        handler.postDelayed(refreshRunnable, intervalMs);
    }

    private void selectNextProgram(List<NLSProgram> programList) {
        if (programList == null) {
            return;
        }

        // Keeps the earliest start among candidates. isEarlier returns false when either start
        // date is missing, so such a program never replaces the current pick, and with equal
        // starts the first in the list wins.
        NLSProgram nextProgram = null;
        for (NLSProgram program : programList) {
            if (!ProgramUtil.isUpcoming(program) || SharedPreferenceUtil.isProgramAlerted(appContext, program.getId())) {
                continue;
            }

            if (nextProgram == null) {
                nextProgram = program;
            } else if (isEarlier(program, nextProgram)) {
                nextProgram = program;
            }
        }

        if (nextProgram != null) {
            loadProgram(nextProgram.getSeoName());
        } else {
            // With no candidate left any pending alert is dropped, so showAlert shows nothing.
            pendingProgram = null;
        }
    }

    private boolean isEarlier(NLSProgram a, NLSProgram b) {
        Date aStart = NLServiceDateUtil.getBeginDate(a), bStart = NLServiceDateUtil.getBeginDate(b);
        if (aStart != null && bStart != null) {
            return aStart.before(bStart);
        }

        return false;
    }

    /**
     * A program no longer upcoming when its detail arrives is dropped. A listener returning true
     * has shown the alert itself and the program is marked alerted; false or no listener leaves it
     * pending for showAlert.
     */
    private void handleProgram(NLSProgram program) {
        if (ProgramUtil.isUpcoming(program)) {
            if (listener != null) {
                if (listener.showProgramAlert(program)) {
                    dismissProgram(program);
                } else {
                    pendingProgram = program;
                }
            } else {
                pendingProgram = program;
            }
        } else {
            pendingProgram = null;
        }
    }

    /**
     * Needs an activity layout containing R.id.coordinatorLayout. The program is marked alerted
     * even when the view factory returns null, so it is not offered again.
     */
    public void showAlert(final Activity activity, View.OnClickListener listener) {
        if (pendingProgram != null) {
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.coordinatorLayout);
            InAppAlertView alertView = InAppAlertView.createProgramAlert(parent, pendingProgram, listener);
            if (alertView != null) {
                alertView.show();
            }
            dismissProgram(pendingProgram);
        }
    }

    private void dismissProgram(NLSProgram program) {
        if (program == null) {
            return;
        }

        // Clears the pending program only when ids match, so dismissing another program leaves the
        // current one pending.
        if (pendingProgram != null && TextUtils.equals(pendingProgram.getId(), program.getId())) {
            pendingProgram = null;
        }

        // Marked alerted in every case, which is what makes selectNextProgram skip it on later
        // polls.
        SharedPreferenceUtil.setProgramAlerted(appContext, program.getId());
    }

    private void stopRefresh() {
        if (null != presenter) {
            presenter.destroy();
        }
        if (null != handler) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final VideoDetailView videoDetailView = new VideoDetailView() {
        @Override
        public void showVideoDetailLoading(boolean outsideBlackOut) {
        }

        @Override
        public void showVideoDetail(NLSProgram program, boolean entitled, boolean free) {
            handleProgram(program);
        }

        @Override
        public void showVideoDetailError(VolleyError error, boolean entitled) {
        }
    };

    /**
     * Each of the three outcomes schedules the next poll, so an error retries after the same
     * interval as a success.
     */
    private final EventsPassiveView eventsView = new EventsPassiveView() {
        @Override
        public void showContent() {
            scheduleRefresh(refreshIntervalMs);
        }

        @Override
        public void showError(VolleyError error) {
            scheduleRefresh(refreshIntervalMs);
        }

        @Override
        public void showEvents(NLSLiveEventsResponse programs) {
            selectNextProgram((programs == null) ? null : programs.getPrograms());
            scheduleRefresh(refreshIntervalMs);
        }
    };

    public interface InAppAlertListener {
        boolean showProgramAlert(NLSProgram program);
    }
}
