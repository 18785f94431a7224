/*
 * Runs the account registration page. When the composite asks to submit, it builds a request,
 * shows a loading view and calls the helper's register. On success the composite's requestLogin is
 * called, and onLoginRequested signs in with the credentials it is given. The helper's sign-in,
 * register and username-check outcomes are handled by the three listeners attached in
 * onViewCreated. The host callback exists only between onAttach and onDetach, and the helper only
 * between onViewCreated and onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.AccountHelper;
import com.garlavo.smartphone.ufc.android.ui.composite.AccountRegisterComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

import java.util.TimeZone;

public class AccountRegisterFragment extends BaseTabTrackingFragment {

    private AccountRegisterComposite registerComposite;
    private AccountHelper accountHelper;
    /**
     * Set in onAttach and cleared in onDetach. Every use is null-checked, so responses that arrive
     * after detach skip navigation.
     */
    private AccountMasterFragment.FragmentCallback callback;
    /**
     * Created in initViews. It is shown when a register request starts and hidden in the listener
     * callbacks.
     */
    private LoadingViewHelper loadingHelper;
    final AccountRegisterComposite.RegisterAccountListener registerAccountListener = new AccountRegisterComposite.RegisterAccountListener() {
        @Override
        public void onSubmitRequested() {
            // A null request returns before the loading view is shown, so nothing is sent and
            // nothing needs hiding.
            NLSRegistrationRequest request = registerComposite.buildRegistrationRequest();
            if (request == null)
                return;
            loadingHelper.showLoading();
            accountHelper.register(request);
        }

        @Override
        public void checkEmailAvailability(String email) {
            // Guards against a call that arrives before onViewCreated has created the helper.
            if (accountHelper != null) {
                accountHelper.checkUsername(email);
            }
        }

        @Override
        public void onLoginRequested(String email, String password) {
            submitCredentials(email, password);
        }
    };
    private final AccountHelper.SignInListener signInListener = new AccountHelper.SignInListener() {
        @Override
        public void onSignInSuccess(NLSDeviceLinkResponse response) {
            loadingHelper.hideLoading();
            // A response that reports failure through the success callback is routed to
            // onSignInFailed, so it shows its message like any other failure.
            if (response.isSuccess()) {
                // completeSignIn runs before the host callback is told of the device link.
                accountHelper.completeSignIn();
                if (callback != null) {
                    // Registration-completed handling and the device-link callback both run only
                    // while attached, since callback is null after onDetach.
                    PageUtil.handleRegistrationCompleted(getActivity());
                    callback.onDeviceLinked(response);
                }
            } else {
                onSignInFailed(response);
            }
        }

        @Override
        public void onSignInFailed(NLSDeviceLinkResponse response) {
            loadingHelper.hideLoading();
            // A null response or an empty result message falls back to the localized
            // server-unavailable text. A non-empty message is shown as it is.
            if (response == null || TextUtils.isEmpty(response.getResultMsg())) {
                DialogUtil.showMessage(getActivity(),
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
            } else {
                DialogUtil.showMessage(getActivity(), response.getResultMsg());
            }
            // After any failed sign-in the host's onSignInSelected is called, the same target the
            // sign-in page uses on failure.
            if (callback != null) {
                callback.onSignInSelected();
            }
        }
    };

    private final AccountHelper.RegisterListener registerListener = new AccountHelper.RegisterListener() {
        @Override
        public void onRegisterResponse(NLSRegistrationResponse response) {
            if (response != null) {
                // On success the loading view is not hidden here; on this path it is hidden only
                // by the sign-in listener. If the composite is null, a successful response falls
                // into the else branch and shows the response's own message.
                if (response.isSuccess() && registerComposite != null) {
                    registerComposite.requestLogin();
                } else {
                    loadingHelper.hideLoading();
                    DialogUtil.showMessage(getActivity(), response.getResultMsg());
                }
            } else {
                // A null response is reported the same way as a Volley error, with the
                // server-unavailable message.
                onRegisterError(null);
            }
        }

        @Override
        public void onRegisterFailed() {
            // Shows the network-error text, which is distinct from the server-unavailable text
            // used for null responses and Volley errors.
            loadingHelper.hideLoading();
            DialogUtil.showMessage(getActivity(),
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"));
        }

        @Override
        public void onRegisterError(VolleyError error) {
            loadingHelper.hideLoading();
            DialogUtil.showMessage(getActivity(),
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
        }
    };

    private final AccountHelper.CheckUserNameListener checkUserNameListener = new AccountHelper.CheckUserNameListener() {
        @Override
        public void onCheckSuccess() {
            // Null checks cover availability results that arrive before initViews has created the
            // composite.
            if (registerComposite != null)
                registerComposite.clearEmailError();
        }

        @Override
        public void onCheckFailed(String email) {
            // The email from the failed check is passed to the composite's exists-error display.
            if (registerComposite != null)
                registerComposite.showEmailExistsError(email.toString());
        }

        @Override
        public void onCheckError() {
            // Unlike a failed check, a lookup error is shown as a dialog rather than a field
            // error.
            DialogUtil.showMessage(getContext(),
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looks up the host's FragmentCallback implementation at attach time.
        callback = getCallback(AccountMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getPageTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.register");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new helper is made for each created view and released in onDestroyView. All three
        // listeners are attached before initViews, so composite events find a wired helper.
        accountHelper = new AccountHelper(getActivity());
        accountHelper.setSignInListener(signInListener);
        accountHelper.setRegisterListener(registerListener);
        accountHelper.setCheckUserNameListener(checkUserNameListener);
        initViews(view);
    }

    private void initViews(View view) {
        registerComposite = new AccountRegisterComposite(view, registerAccountListener);
        // The loading view helper is bound to this fragment.
        loadingHelper = new LoadingViewHelper(this, null);
    }

    private void submitCredentials(String email, String password) {
        // No loading view is shown here, so this path relies on one that is already visible. The
        // outcome goes to signInListener.
        accountHelper.signIn(email, password);
    }

    @Override
    public void onDestroyView() {
        // Releases the helper created in onViewCreated, pairing their lifetimes with the view's.
        accountHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onDateUpdated(DateManager manager, TimeZone oldTimeZone, TimeZone currentTimeZone) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_register;
    }

    @Override
    protected String getTrackingPage() {
        // Page key reported for tracking.
        return "REGISTER";
    }
}
