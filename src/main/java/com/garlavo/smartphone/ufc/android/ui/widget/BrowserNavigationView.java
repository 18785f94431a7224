/*
 * A horizontal bar of three equal buttons whose taps go to an optional WebViewNavigationListener;
 * with no listener set, taps do nothing. The back and forward buttons start disabled and stay
 * disabled until the owner calls the two enable setters.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The browser's navigation bar: back, forward and reload buttons.
 */
public class BrowserNavigationView extends LinearLayout {

    /**
     * The bar's three actions. Each stands under two names (the bar calls the first, a page may
     * implement the second); an implementer overrides one name of each.
     */
    public interface WebViewNavigationListener {
        /**
         * Each default calls its partner (onGoBack calls goBack, and goBack calls onGoBack). An
         * implementation that overrides neither name of a pair recurses until the stack overflows.
         */
        default void onGoBack() {
            goBack();
        }

        default void onGoForward() {
            goForward();
        }

        default void onRefresh() {
            reload();
        }

        default void goBack() {
            onGoBack();
        }

        default void goForward() {
            onGoForward();
        }

        default void reload() {
            onRefresh();
        }
    }

    /**
     * These are kept so the enable setters can reach them. The reload button is not stored, and
     * nothing here disables it.
     */
    private final Button backButton;
    private final Button forwardButton;
    private WebViewNavigationListener navigationListener;

    public BrowserNavigationView(Context context) {
        this(context, null);
    }

    public BrowserNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Buttons are added left to right in call order: back, forward, reload.
        backButton = addButton("<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setNavigationListener may be called after
                // construction.
                if (navigationListener != null) {
                    navigationListener.onGoBack();
                }
            }
        });
        forwardButton = addButton(">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.onGoForward();
                }
            }
        });
        addButton("Reload", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.onRefresh();
                }
            }
        });
        setGoBackBtnEnabled(false);
        setForwardBtnEnabled(false);
    }

    /**
     * Width 0 with weight 1 gives each of the three buttons a third of the bar.
     */
    private Button addButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setNavigationListener(WebViewNavigationListener listener) {
        this.navigationListener = listener;
    }

    public void setGoBackBtnEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setForwardBtnEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }
}
