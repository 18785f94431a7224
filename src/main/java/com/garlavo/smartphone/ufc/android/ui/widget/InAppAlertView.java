/*
 * Banner view inflated into a parent layout to show an in-app message, either a live-program
 * notice built from an NLSProgram or a plain message. The static factories remove an earlier alert
 * with the same id from the parent, inflate a new one without attaching it, and set its parent,
 * click listener, text and tag object. show() must then be called to add it. Tapping the title or
 * description removes the alert and passes the tap to the stored listener, the close button only
 * removes it, and inside a CoordinatorLayout a start-to-end swipe dismisses it.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class InAppAlertView extends FrameLayout {

    /**
     * The layout the alert is added to and removed from; the factories set it, and show and every
     * dismissal path need it.
     */
    private ViewGroup parentView;
    /**
     * Receives taps on the title or description after the alert is removed.
     */
    private View.OnClickListener clickListener;
    private TextView titleView;
    private TextView descView;

    public static InAppAlertView createProgramAlert(ViewGroup parentView, NLSProgram program, View.OnClickListener clickListener) {
        if (parentView == null) {
            return null;
        }
        // Only one alert per parent: an earlier one found by id is removed first.
        View view = parentView.findViewById(R.id.in_app_alert_view);
        if (view != null && view instanceof InAppAlertView) {
            parentView.removeView(view);
        }
        // Inflated with attachToRoot false, so the view gets the parent's layout params without
        // being added; show() adds it later.
        InAppAlertView alertView = (InAppAlertView) LayoutInflater.from(parentView.getContext()).inflate(R.layout.comp_in_app_alert_view, parentView, false);
        alertView.setParentView(parentView);
        alertView.setOnClickListener(clickListener);
        // Inflation has already run onFinishInflate, so the text views exist for setView and
        // setObject.
        alertView.setView(buildProgramMessage(program));
        alertView.setObject(program);
        return alertView;
    }

    private static String buildProgramMessage(NLSProgram program) {
        if (program == null) {
            return "";
        }
        String code = program.getProgramCode();
        String name = program.getName();
        // Example: with code "A1", name "Main Card" and a blackout, the text is liveNow + ": A1:
        // Main Card (" + blackout + ")"; an empty code drops the "A1: " part.
        String liveNow = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.message.livenow");
        String blackout = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.message.blackout");
        return liveNow +
                ": " +
                (TextUtils.isEmpty(code) ? "" : code + ": ") +
                name +
                (ProgramUtil.hasBlackout(program) ? " (" + blackout + ")" : "");
    }

    public static InAppAlertView createAlert(ViewGroup parentView, String message, Object object, View.OnClickListener clickListener) {
        if (parentView == null) {
            return null;
        }
        // Unlike createProgramAlert, this casts before checking the type, so a view with that id
        // of another class throws ClassCastException.
        InAppAlertView view = (InAppAlertView) parentView.findViewById(R.id.in_app_alert_view);
        if (view != null) {
            parentView.removeView(view);
        }
        InAppAlertView alertView = (InAppAlertView) LayoutInflater.from(parentView.getContext()).inflate(R.layout.comp_in_app_alert_view, parentView, false);
        alertView.setParentView(parentView);
        alertView.setOnClickListener(clickListener);
        alertView.setView(message);
        alertView.setObject(object);
        return alertView;
    }

    public InAppAlertView(Context context) {
        super(context);
    }

    public InAppAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InAppAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InAppAlertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clickable so that the banner consumes taps on its own area.
        setClickable(true);
        titleView = (TextView) findViewById(R.id.in_app_alert_view_text_title);
        descView = (TextView) findViewById(R.id.in_app_alert_view_text_des);
        // The close button and both text views share buttonClickListener, which tells them apart
        // by view id.
        ViewUtil.setOnClickById(this, R.id.in_app_alert_view_btn_close, buttonClickListener);
        ViewUtil.setOnClick(titleView, buttonClickListener);
        ViewUtil.setOnClick(descView, buttonClickListener);
    }

    public void setView(String message) {
        // A null message keeps any earlier text; otherwise the title is set to the app name
        // through setUpperCaseText.
        if (message == null) {
            return;
        }
        ViewUtil.setUpperCaseText(titleView, getResources().getString(R.string.app_name));
        ViewUtil.setText(descView, message);
    }

    public void setObject(Object object) {
        if (titleView != null) {
            // The object is stored as a tag on both text views, so the outside listener can read
            // it from the view it receives.
            titleView.setTag(object);
        }
        if (descView != null) {
            descView.setTag(object);
        }
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void show() {
        // Added only once, and only when inflation produced CoordinatorLayout params; with any
        // other parent type show adds nothing.
        if (getParent() == null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                Behavior behavior = new Behavior();
                // The alpha starts fading after a tenth of the view's width has been swiped and
                // reaches zero at sixty percent.
                behavior.setStartAlphaSwipeDistance(0.1f);
                behavior.setEndAlphaSwipeDistance(0.6f);
                behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                    @Override
                    public void onDragStateChanged(int state) {

                    }

                    @Override
                    public void onDismiss(View view) {
                        parentView.removeView(view);
                    }
                });
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
                lp.setBehavior(behavior);
                parentView.addView(this);
            }
        }
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches remove the alert; only taps on the text views reach the outside
            // listener.
            if (R.id.in_app_alert_view_btn_close == v.getId()) {
                parentView.removeView(InAppAlertView.this);
            } else {
                parentView.removeView(InAppAlertView.this);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // Does not call super, so the listener is kept only here and is called only from
        // buttonClickListener.
        this.clickListener = clickListener;
    }

    static final class Behavior extends SwipeDismissBehavior<InAppAlertView> {
        @Override
        public boolean canSwipeDismissView(View child) {
            // Limits swipe dismissal to this alert type.
            return child instanceof InAppAlertView;
        }
    }
}
