/*
 * Hosts the account flow as one fragment screen: start puts a page index in the intent,
 * initContent passes all extras to the master fragment, and fragment callbacks then swap in the
 * forgot-password fragment or close the screen once a device is linked. A global layout listener
 * on the window's decor view compares successive visible-frame heights and calls setContentFull,
 * which resizes the content only when the device is not a phone. decorView must be assigned before
 * the listener is registered, and initContent does these steps in that order.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountForgotPasswordFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountMasterFragment;

public class AccountActivity extends UFCBaseActivity implements AccountMasterFragment.FragmentCallback {

    /**
     * Window decor view, set in initContent; the layout listener reads it, so nothing may use it
     * before initContent runs.
     */
    private View decorView;
    private LinearLayout contentLayout;

    /**
     * initContent hands the whole extras bundle to AccountMasterFragment.newInstance, so the page
     * index reaches the fragment under this key.
     */
    public static void start(Context context, int pageIndex) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("AccountMasterFragment.key.extra.page.index", pageIndex);
        context.startActivity(intent);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_account;
    }

    @Override protected int getNavigationIconRes() {
        return R.drawable.icon_action_bar_close;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super, so this method adds nothing to the menu.
        return true;
    }

    @Override public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initContent();
    }

    protected void initContent() {
        decorView = getWindow().getDecorView();
        decorView.getNextFocusUpId();
        addFragment(AccountMasterFragment.newInstance(getIntent().getExtras()), "");
        // When DeviceManager.getDefault().isPhone() is false, touching outside the window does not close this
        // activity.
        if (!DeviceManager.getDefault().isPhone()) {
            setFinishOnTouchOutside(false);
        }
        clearDetail();

        contentLayout = (LinearLayout) findViewById(R.id.account_content);
        if (contentLayout != null) {
            // Registered only when the content view exists, because setContentFull casts and
            // changes that view's layout params; without the view the layout listener is never
            // attached.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    // Expands the content when the visible frame shrinks (soft keyboard shown) and restores it otherwise.
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int previousHeight;
        private final Rect visibleFrame = new Rect();

        @Override public void onGlobalLayout() {
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            final int height = visibleFrame.height();
            // The first pass only stores the height. Example: heights 1800 then 1000 mean the
            // frame shrank, so the content goes full height; a later 1800 restores the fixed
            // height; an unchanged height does nothing.
            if (previousHeight != 0) {
                if (previousHeight > height) {
                    setContentFull(true);
                } else if (previousHeight < height) {
                    setContentFull(false);
                }
            }
            previousHeight = height;
        }
    };

    private void clearDetail() {
        setToolbarTitle(null);
    }

    @Override public void onTitleChanged(String title) {
        // Ignores the fragment's title and always sets an empty page title.
        setPageTitle("");
    }

    @Override public void onSignInSelected() {
        // do nothing
    }

    @Override public void onDeviceLinked(NLSDeviceLinkResponse deviceLinkResponse) {
        finish();
    }

    @Override public void onForgotPasswordSelected() {
        replaceFragment(new AccountForgotPasswordFragment(), "");
    }

    @Override protected boolean handleHomeUp() {
        // Hides the soft keyboard from the focused view's window before the normal up navigation;
        // with no focused view the keyboard step is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
        return super.handleHomeUp();
    }

    /**
     * Does nothing when DeviceManager.getDefault().isPhone() is true. The cast requires contentLayout to sit
     * inside a FrameLayout.
     */
    public void setContentFull(boolean fullHeight) {
        if (!DeviceManager.getDefault().isPhone()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            if (fullHeight) {
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                // The non-full height comes from the account_dialog_height dimension, converted to
                // whole pixels.
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.account_dialog_height);
            }
            contentLayout.setLayoutParams(layoutParams);
        }
    }
}
