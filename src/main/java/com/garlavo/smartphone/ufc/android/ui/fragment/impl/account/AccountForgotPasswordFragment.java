/*
 * Collects an email address and asks the API to send a password reset to it. The send button and
 * the keyboard's Done action both lead to sendPasswordReset, which checks the input locally and
 * then either shows an error on the input panel or starts the request. Only one reset request is
 * held in resetRequest. A new send cancels the previous one, and onDestroyView cancels any request
 * still pending. On success the button gets a different background and loses its click listener.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

/**
 * Send password fragment.
 */
public class AccountForgotPasswordFragment extends BaseTabFragment implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private TextInputLayout usernameLayout;

    private EditText usernameEditText;

    private TextView sendButton;

    private TextView titleView;

    private LoadingViewHelper loadingHelper;

    /**
     * The reset call in flight, kept so it can be cancelled when a new send starts or when the
     * view is destroyed.
     */
    private Request resetRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_forgot_password;
    }

    @Override
    protected String getTitle() {
        return NLConfigurations.NLLocalization.getString("nl.p.page.forgot.password");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only here because the inflated layout exists only once the view has
        // been created.
        initViews();
    }

    @Override
    protected String getPageName() {
        return "FORGOT_PASSWORD";
    }

    private void initViews() {
        usernameEditText = (EditText) findViewById(R.id.login_username);
        usernameEditText.setOnEditorActionListener(this);
        usernameLayout = (TextInputLayout) findViewById(R.id.login_username_panel);
        usernameLayout.setHint(NLConfigurations.NLLocalization.getString("nl.ui.emailaddress"));

        loadingHelper = new LoadingViewHelper(this, null);
        sendButton = (TextView) findViewById(R.id.send_pwd_button);
        sendButton.setText(NLConfigurations.NLLocalization.getString("nl.ui.sentusemailuppercase"));
        sendButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.send_pwd_title);
        titleView.setText(NLConfigurations.NLLocalization.getString("nl.p.authentication.forgetpasswordtitle"));
    }

    @Override
    public void onClick(View v) {
        sendPasswordReset();
    }

    private boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shared by the button tap and the keyboard Done action, so both validate and send the same
     * way.
     */
    private void sendPasswordReset() {
        CommonUtil.hideSoftKeyboard(getContext(), getView());
        // Clears the error from the last attempt so a corrected address does not keep showing an
        // old message.
        usernameLayout.setErrorEnabled(false);
        final String username = usernameEditText.getText().toString();
        boolean cancel = false;
        // The empty case is checked first so that a blank field gets the "empty" message and not
        // the "invalid" one.
        if (TextUtils.isEmpty(username)) {
            usernameLayout.setError(NLConfigurations.NLLocalization.getString("nl.validate.emailempty.devicelinking"));
            cancel = true;
        } else if (!isEmailValid(username)) {
            usernameLayout.setError(NLConfigurations.NLLocalization.getString("nl.validate.emailinvalid.devicelinking"));
            cancel = true;
        }

        if (!cancel) {
            loadingHelper.showLoading();
            if (resetRequest != null) {
                // Cancels the earlier request so that only the latest reset attempt drives the
                // loading view and the messages.
                resetRequest.cancel();
            }
            resetRequest = APIManager.getDefault().resetPassword(username, new VolleyListener<NLSResetPasswordResponse>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingHelper.hideLoading();
                    // Only a NoConnectionError gets the network message. Every other error,
                    // including the null passed in from onResponse, shows the server-unavailable
                    // message.
                    if (error != null && error instanceof NoConnectionError) {
                        DialogUtil.showMessage(getActivity(), NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"));
                    } else {
                        DialogUtil.showMessage(getActivity(), NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
                    }
                }

                @Override
                public void onResponse(NLSResetPasswordResponse response) {
                    loadingHelper.hideLoading();
                    if (response != null) {
                        if (response.isSuccess()) {
                            sendButton.setBackgroundResource(R.drawable.bg_detail_program_btn_blackout);
                            // Removing the listener means further taps send nothing, but the
                            // keyboard Done action still reaches sendPasswordReset.
                            sendButton.setOnClickListener(null);
                            Toast.makeText(getActivity(), NLConfigurations.NLLocalization.getString("nl.core.resetpassword.resetpasswordsent"), Toast.LENGTH_LONG).show();
                        } else {
                            // A response that is not a success shows the server's own result
                            // message.
                            DialogUtil.showMessage(getActivity(), response.getResultMsg());
                        }
                    } else {
                        // A null response is handled as a server error: loading is hidden again
                        // and the server-unavailable message is shown.
                        onErrorResponse(null);
                    }
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed. Returning false for any other action leaves it to the
        // default editor handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            sendPasswordReset();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancels before the view goes away so that a late reply does not update views that no
        // longer exist.
        if (resetRequest != null) {
            resetRequest.cancel();
        }
        super.onDestroyView();
    }

}
