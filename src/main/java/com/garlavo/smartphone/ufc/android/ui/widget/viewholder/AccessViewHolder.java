/*
 * Picks one access button for a program and shows it: watch (labelled watch, upcoming or
 * watching), package purchase, pay-per-view purchase, or a blackout message. bindProgram stores
 * the program and chooses a state in this order: the watching flag, then
 * AccessManager.isAccessible, then AccessManager.getAccessType. setWatching stores the flag and
 * rebinds the stored program. Every button shares one click listener. At click time that listener
 * asks AccessManager for the access type again and forwards the click to the matching
 * OnAccessBtnClickListener callback.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.assist.AccessType;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

/**
 * Shows the access button (watch, purchase or blackout) of a program.
 */
public class AccessViewHolder {

    /**
     * Root of the access layout and may be null; then the four button fields are null too and
     * every show method hands those nulls to ViewUtil.
     */
    private final View rootView;
    private final TextView purchasePackageView;
    private final TextView watchView;
    private final TextView blackoutView;
    private final TextView purchasePpvView;

    /**
     * The last program bound, null until bindProgram runs; setWatching reads it to redraw and the
     * click listener reads it at click time.
     */
    private NLSProgram program;
    private OnAccessBtnClickListener listener;

    /**
     * When true, bindProgram shows the watching label whatever the program's access state is.
     */
    private boolean watching;

    public AccessViewHolder(View rootView) {
        this.rootView = rootView;
        if (rootView != null) {
            purchasePackageView = (TextView) rootView.findViewById(R.id.detail_access_view_purchase_package);
            watchView = (TextView) rootView.findViewById(R.id.detail_access_view_watch);
            blackoutView = (TextView) rootView.findViewById(R.id.detail_access_view_blackout);
            purchasePpvView = (TextView) rootView.findViewById(R.id.detail_access_view_purchase_ppv);
        } else {
            purchasePackageView = null;
            watchView = null;
            blackoutView = null;
            purchasePpvView = null;
        }
    }

    /**
     * If a program is already bound, the button is redrawn at once; before any bindProgram call
     * the flag is only kept for the next bind.
     */
    public void setWatching(boolean watching) {
        this.watching = watching;
        if (program != null) {
            bindProgram(program);
        }
    }

    /**
     * Example: watching false, isAccessible false and access type PPV leaves only purchasePpvView
     * visible. A null access type returns without touching any view, so a recycled layout keeps
     * the buttons from its previous bind.
     */
    public void bindProgram(NLSProgram program) {
        this.program = program;
        if (watching) {
            showWatchingButton();
        } else if (AccessManager.getInstance().isAccessible(program)) {
            showAccessibleState(program);
        } else {
            AccessType accessType = AccessManager.getInstance().getAccessType(program);
            if (accessType == null) {
                return;
            }

            // SUCCESS is reached here only when isAccessible said no but getAccessType says
            // SUCCESS, and it is drawn like an accessible program. A constant not listed here
            // changes no view.
            switch (accessType) {
                case BLACKOUT:
                    showBlackoutState();
                    break;
                case SUCCESS:
                    showAccessibleState(program);
                    break;
                case PACKAGE:
                    showPackageButton();
                    break;
                case PPV:
                    showPpvButton();
                    break;
            }
        }
    }

    public void setListener(OnAccessBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * An accessible upcoming program shows the upcoming label on the same watch button; any other
     * accessible program shows the plain watch label.
     */
    private void showAccessibleState(NLSProgram program) {
        if (ProgramUtil.isUpcoming(program)) {
            showUpcomingButton();
        } else {
            showWatchButton();
        }
    }

    /**
     * Each show method first shows the root and hides the other three buttons, so one button is
     * visible afterwards. The blackout text is read from the stored program field, which
     * bindProgram sets before it gets here.
     */
    private void showBlackoutState() {
        ViewUtil.setViewVisible(rootView, true);
        ViewUtil.setViewVisible(purchasePackageView, false);
        ViewUtil.setViewVisible(purchasePpvView, false);
        ViewUtil.setViewVisible(watchView, false);

        ViewUtil.setViewVisible(blackoutView, true);
        ViewUtil.setText(blackoutView, (CharSequence) ProgramUtil.getBlackoutMessage(program));
        ViewUtil.setOnClick(blackoutView, clickListener);
        ViewUtil.setViewEnabled(blackoutView, true);
    }

    private void showWatchButton() {
        ViewUtil.setViewVisible(rootView, true);
        ViewUtil.setViewVisible(purchasePackageView, false);
        ViewUtil.setViewVisible(purchasePpvView, false);
        ViewUtil.setViewVisible(watchView, true);
        ViewUtil.setViewVisible(blackoutView, false);

        ViewUtil.setLocalizedText(watchView, "nl.ui.watch");
        ViewUtil.setOnClick(watchView, clickListener);
        ViewUtil.setViewEnabled(watchView, true);
    }

    /**
     * The watch, upcoming and watching states all use watchView and differ only in the
     * localization key they set.
     */
    private void showUpcomingButton() {
        ViewUtil.setViewVisible(rootView, true);
        ViewUtil.setViewVisible(purchasePackageView, false);
        ViewUtil.setViewVisible(purchasePpvView, false);
        ViewUtil.setViewVisible(watchView, true);
        ViewUtil.setViewVisible(blackoutView, false);

        ViewUtil.setLocalizedText(watchView, "nl.ui.gamestatus.upcoming");
        ViewUtil.setOnClick(watchView, clickListener);
        ViewUtil.setViewEnabled(watchView, true);
    }

    private void showWatchingButton() {
        ViewUtil.setViewVisible(rootView, true);
        ViewUtil.setViewVisible(purchasePackageView, false);
        ViewUtil.setViewVisible(purchasePpvView, false);
        ViewUtil.setViewVisible(watchView, true);
        ViewUtil.setViewVisible(blackoutView, false);

        ViewUtil.setLocalizedText(watchView, "nl.ui.watching");
        ViewUtil.setOnClick(watchView, clickListener);
        ViewUtil.setViewEnabled(watchView, true);
    }

    /**
     * The package button uses its own view, with its own localization key and the shared click
     * listener.
     */
    private void showPackageButton() {
        ViewUtil.setViewVisible(rootView, true);
        ViewUtil.setViewVisible(purchasePackageView, true);
        ViewUtil.setViewVisible(purchasePpvView, false);
        ViewUtil.setViewVisible(watchView, false);
        ViewUtil.setViewVisible(blackoutView, false);

        ViewUtil.setLocalizedText(purchasePackageView, "nl.p.access.subsription");
        ViewUtil.setOnClick(purchasePackageView, clickListener);
        ViewUtil.setViewEnabled(purchasePackageView, true);
    }

    private void showPpvButton() {
        ViewUtil.setViewVisible(rootView, true);
        ViewUtil.setViewVisible(purchasePackageView, false);
        ViewUtil.setViewVisible(purchasePpvView, true);
        ViewUtil.setViewVisible(watchView, false);
        ViewUtil.setViewVisible(blackoutView, false);

        ViewUtil.setLocalizedText(purchasePpvView, "nl.p.access.ppv");
        ViewUtil.setOnClick(purchasePpvView, clickListener);
        ViewUtil.setViewEnabled(purchasePpvView, true);
    }

    /**
     * The listener ignores which view was clicked and routes only by the current getAccessType
     * result. A button shown because of isAccessible or the watching flag therefore still
     * dispatches by that access type.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before setListener or bindProgram do nothing.
            if (listener == null || program == null) {
                return;
            }

            AccessType accessType = AccessManager.getInstance().getAccessType(program);

            switch (accessType) {
                case BLACKOUT:
                    listener.onBlackoutClick(program);
                    break;
                // An upcoming program goes to onLiveNowClick. Otherwise onWatchClick runs, and
                // only a true return switches the label to watching. That switch doesn't set the
                // watching field, so a later bindProgram draws the access state again unless
                // setWatching(true) is called.
                case SUCCESS:
                    if (ProgramUtil.isUpcoming(program)) {
                        listener.onLiveNowClick(program);
                    } else if (listener.onWatchClick(program)) {
                        showWatchingButton();
                    }
                    break;
                case PACKAGE:
                    listener.onPackageClick(program);
                    break;
                case PPV:
                    listener.onPpvClick(program);
                    break;
            }
        }
    };
}
