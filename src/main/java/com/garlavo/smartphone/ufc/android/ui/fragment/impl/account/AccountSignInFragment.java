/*
 * Runs the sign-in page. A sign-in click with both fields filled stores the email, shows a loading
 * view and calls the helper's signIn. The listener attached in onViewCreated then hides the
 * loading view. It either completes sign-in, shows a success toast and hands the device-link
 * response to the host callback, or it shows an error and calls onSignInSelected. The callback
 * exists only between onAttach and onDetach, and the helper only between onViewCreated and
 * onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.AccountHelper;
import com.garlavo.smartphone.ufc.android.ui.composite.AccountSignInComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

import java.util.TimeZone;

public class AccountSignInFragment extends BaseTabTrackingFragment {
    private AccountSignInComposite signInComposite;
    private AccountHelper accountHelper;
    /**
     * Set in onAttach and cleared in onDetach, so every use checks for null.
     */
    private AccountMasterFragment.FragmentCallback callback;
    private LoadingViewHelper loadingHelper;
    private final AccountSignInComposite.SignInPageClickListener pageClickListener = new AccountSignInComposite.SignInPageClickListener() {
        @Override
        public void onForgotPasswordClick() {
            if (callback != null) {
                callback.onForgotPasswordSelected();
            }
        }

        @Override
        public void onSignInClick(String email, String password) {
            // An empty email or password does nothing: no name is saved, no loading view is shown
            // and no request is sent.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                return;
            }
            // The email is saved before the request, so it is stored even if sign-in then fails.
            SharedPreferenceUtil.saveUserName(getActivity(), email);
            loadingHelper.showLoading();
            accountHelper.signIn(email, password);

        }

    };
    private final AccountHelper.SignInListener signInListener = new AccountHelper.SignInListener() {
        @Override
        public void onSignInSuccess(NLSDeviceLinkResponse response) {
            loadingHelper.hideLoading();
            // A null response goes to onSignInFailed(null), which shows the server-unavailable
            // message.
            if (response != null) {
                if (response.isSuccess()) {
                    // completeSignIn runs before the toast and before the host is told of the
                    // device link.
                    accountHelper.completeSignIn();
                    Toast.makeText(getActivity(), ConfigurationManager.NLConfigurations.NLLocalization.getString
                                    ("nl.core.devicelinking.loginsuccess"),
                            Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onDeviceLinked(response);
                    }
                } else {
                    // A response that reports failure is handled exactly like a failed call.
                    onSignInFailed(response);
                }
            } else {
                onSignInFailed(null);
            }
        }

        @Override
        public void onSignInFailed(NLSDeviceLinkResponse response) {
            loadingHelper.hideLoading();
            // A null response or an empty result message falls back to the localized
            // server-unavailable text.
            if (response == null || TextUtils.isEmpty(response.getResultMsg())) {
                DialogUtil.showMessage(getActivity(),
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
            } else {
                DialogUtil.showMessage(getActivity(), response.getResultMsg());
            }
            // Every failure ends by calling the host's onSignInSelected, when attached.
            if (callback != null) {
                callback.onSignInSelected();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(AccountMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getPageTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.login");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the sign-in listener is attached; this page uses no register or username-check
        // callbacks.
        accountHelper = new AccountHelper(getActivity());
        accountHelper.setSignInListener(signInListener);
        initViews(view);
    }

    private void initViews(View view) {
        signInComposite = new AccountSignInComposite(view, pageClickListener);
        loadingHelper = new LoadingViewHelper(this, null);
    }

    @Override
    public void onDestroyView() {
        // Releases the helper created in onViewCreated.
        accountHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onDateUpdated(DateManager manager, TimeZone oldTimeZone, TimeZone currentTimeZone) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_signin;
    }

    @Override
    protected String getTrackingPage() {
        // Page key reported for tracking.
        return "LOGIN";
    }
}
