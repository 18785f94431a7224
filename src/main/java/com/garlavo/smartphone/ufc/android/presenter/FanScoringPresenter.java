/*
 * Fetches fan scoring for a program and, when asked, fetches it again every 60 seconds on a
 * Handler of the creating thread. loadProgram stores the program, does a first fetch and may start
 * the cycle. refreshRunnable fetches the stored program again and reposts itself, and
 * cancelRefresh, cancelRequests and destroy all remove it. Refresh fetches stay quiet: they drop
 * errors, messages and null results, so the scoring already shown is kept.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.AudFanScoring;
import com.garlavo.smartphone.ufc.android.request.FightCardFanScoringRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FanScoringPassiveView;
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil;

public class FanScoringPresenter extends BasePresenter {

    /**
     * The value is in milliseconds, as postDelayed expects, so 60_000 is one minute.
     */
    private static final int REFRESH_INTERVAL = 60_000;

    private FanScoringPassiveView passiveView;

    private NLSProgram program;

    private Handler handler;

    public FanScoringPresenter(FanScoringPassiveView passiveView) {
        // The Handler is bound to the looper of the thread that builds the presenter, and the
        // periodic refresh runs there.
        handler = new Handler();

        this.passiveView = passiveView;
    }

    public void loadProgram(NLSProgram program, boolean refresh) {
        this.program = program;
        fetchFanScoring(program, false);

        // Without refresh only the single fetch happens, and a refresh left pending from an
        // earlier call is not removed here.
        if (refresh) {
            scheduleRefresh(program);
        }
    }

    /** Fetches the loaded program's scoring again now, as the periodic refresh does. */
    public void refresh() {
        fetchFanScoring(program, true);
    }

    public void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    private void fetchFanScoring(NLSProgram program, final boolean refresh) {
        BaseRequestListener<AudFanScoring> listener = new BaseRequestListener<AudFanScoring>() {

            @Override
            public void onSuccess(AudFanScoring fanScoring) {
                if (passiveView != null) {
                    // During a refresh a null answer is skipped so the current scoring stays on
                    // screen, while on a first load the null is passed on to the view.
                    if (fanScoring == null && refresh) {
                        return;
                    }

                    passiveView.showFanScoring(fanScoring, refresh);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (refresh) {
                    return;
                }

                if (passiveView != null) {
                    passiveView.showError(volleyError);
                }
            }

            @Override
            public void onMessage(String s) {
                if (refresh) {
                    return;
                }

                if (passiveView != null) {
                    passiveView.showContent();
                }
            }
        };

        String url = CoreAssistUtil.getFanScoringUrl(program);
        FightCardFanScoringRequest request = new FightCardFanScoringRequest(url, listener, listener);
        executeRequest(request);
    }

    @Override
    public void cancelRequests() {
        super.cancelRequests();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void destroy() {
        passiveView = null;
        handler.removeCallbacks(refreshRunnable);
        super.destroy();
    }

    private void scheduleRefresh(NLSProgram program) {
        if (program == null) {
            return;
        }

        if (handler != null) {
            // Removing the callback before posting keeps at most one refresh pending, even when
            // loadProgram is called repeatedly.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        }
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (program == null) {
                return;
            }
            // This reads the program field rather than a captured value, so a later loadProgram
            // switches the cycle to the new program.
            fetchFanScoring(program, true);
            scheduleRefresh(program);
        }
    };
}
