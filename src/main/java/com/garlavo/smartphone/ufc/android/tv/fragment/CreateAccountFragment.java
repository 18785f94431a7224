/*
 * Collects an email and a twice-typed password, checks them locally, then chains two tasks.
 * CheckUsernameTask asks the API whether the email is free and, only on the code "available",
 * starts CreateAccountTask. That task registers the account, links the device with the same
 * credentials, binds store purchases not yet bound and turns on automatic device linking. Each
 * task shows a progress dialog before it runs and dismisses it in both its error and post-execute
 * steps. A successful registration sets RESULT_OK and finishes the host activity. The view fields
 * are set in onCreateView and used from onActivityCreated onward.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.iap.Inventory;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;
import com.garlavo.toolkit.assist.task.TaskError;

import java.util.List;

public class CreateAccountFragment extends BaseFragment {

    private BaseActivity mActivity;

    private EditText mUserName;

    private EditText mPasswordConfirm;

    private EditText mPassword;

    private Button mRegisterBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tv_create_account_fragment, container, false);
        mUserName = (EditText) root.findViewById(R.id.login_username);
        mPasswordConfirm = (EditText) root.findViewById(R.id.confirm_login_password);
        mPassword = (EditText) root.findViewById(R.id.login_password);
        mRegisterBtn = (Button) root.findViewById(R.id.register_btn);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();

        getArguments();

        // Focus swaps the register button's background between two color resources, so the focused
        // button stands out.
        mRegisterBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    view.setBackgroundColor(getResources().getColor(R.color.fastlane_background));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                }
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the API manager reports a device link in progress, so
                // no new check starts during one.
                if (!APIManager.getDefault().isDeviceLinking()) {

                    String username = mUserName.getText().toString();
                    String pwd = mPassword.getText().toString();
                    String pwd2 = mPasswordConfirm.getText().toString();

                    // Checks run in order and stop at the first failure, so only one field gets an
                    // error per click; the email must be non-empty and match the platform's email
                    // pattern.
                    if (TextUtils.isEmpty(username) || !Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                        mUserName.setError("Invalid Email");
                    } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.contains(" ")) {
                        mPassword.setError("Invalid Password. Password must be 6+ characters and contains no spaces");
                    } else if (!pwd.equals(pwd2)) {
                        mPasswordConfirm.setError("Passwords do not match. Please try again.");
                    } else {
                        new CheckUsernameTask(username, pwd).execute();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK finishes the host activity; other result codes are
        // ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen stops, using the email field's window token, so
        // the view from onCreateView must still exist.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Checks the email before registration; the password is only carried through to
     * CreateAccountTask.
     */
    private class CheckUsernameTask extends BaseTask<BaseAPIResponse> {
        private DialogFragment loading;

        private String username;

        private String pwd;

        public CheckUsernameTask(final String username, final String pwd) {
            this.username = username;
            this.pwd = pwd;
        }

        @Override
        protected boolean onPreExecute(boolean high_priority) {
            // The dialog goes into the child fragment manager under "login_loading", the same tag
            // CreateAccountTask uses; the second task starts only after this dialog is dismissed.
            loading = ProgressDialogFragment.newInstance(getString(R.string.COMMON_DIALOG_LOGIN));
            loading.show(getChildFragmentManager(), "login_loading");
            return true;
        }

        @Override
        protected BaseAPIResponse doInBackground() throws NotFoundException,
                ConnectionException, ParserException {

            return APIManager.getDefault().doCheckUsername(username);
        }

        @Override
        protected void onError(final TaskError e, boolean high_priority) {
            // Dismissing with state loss allowed avoids an exception when the task ends after the
            // fragment saved its state; the field is cleared so the dialog is not reused.
            loading.dismissAllowingStateLoss();
            loading = null;

            Toast.makeText(getActivity(), getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(BaseAPIResponse res, boolean high_priority) {
            loading.dismissAllowingStateLoss();
            loading = null;

            // Only the exact code "available" starts registration; "notavailable" means the email
            // is taken, and a null response or any other code is reported as a connection problem.
            if (res != null && res.getCode().equals("available")) {
                //begin register
                new CreateAccountTask(username, pwd).execute();

            } else if (res != null && res.getCode().equals("notavailable")) {
                Toast.makeText(getActivity(), "The email you have entered is already linked to a UFC account.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Error: Please check your connection", Toast.LENGTH_LONG).show();
            }

        }
    }

    private class CreateAccountTask extends BaseTask<BaseAPIResponse> {

        private DialogFragment loading;

        private String password;

        private String username;

        private BaseAPIResponse bindResponse;

        public CreateAccountTask(final String username, final String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected boolean onPreExecute(boolean high_priority) {
            loading = ProgressDialogFragment.newInstance(getString(R.string.COMMON_DIALOG_LOGIN));
            loading.show(getChildFragmentManager(), "login_loading");

            bindResponse = null;

            return true;
        }

        @Override
        protected BaseAPIResponse doInBackground() throws NotFoundException,
                ConnectionException, ParserException {

            // Only the registration response is returned, so a failure in device linking or
            // purchase binding still counts as a successful sign-up in onPostExecute.
            BaseAPIResponse regResponse = APIManager.getDefault().doRegister(username, password);
            //begin login
            if (regResponse != null && regResponse.isSuccess()) {
                // Device linking reuses the just-registered credentials; if it fails, nothing else
                // below runs.
                BaseAPIResponse response = APIManager.getDefault().deviceLinking(username, password);
                if (response != null && response.isSuccess()) {

                    Inventory inv = IabManager.getDefault().getInventory();

                    if (inv != null) {
                        List<Purchase> purchases = inv.getAllPurchases();

                        // Each purchase the permission manager does not see as bound is sent with
                        // its original JSON, signature and item type, and on success its order id
                        // is stored as the binding id; an NLSException is caught per purchase, so
                        // one failure does not stop the rest.
                        for (Purchase p : purchases) {
                            try {
                                if (!PermissionManager.getDefault().isPurchaseAlreadyBind(
                                        p
                                )) {
                                    BaseAPIResponse iabResponse = APIManager.getDefault().applyIab(p.getOriginalJson(), p.getSignature()
                                            , p.getItemType()
                                    );
                                    if (iabResponse != null && iabResponse.isSuccess()) {
                                        PermissionManager.getDefault().setIabBindingId(p.getOrderId());
                                    }
                                }
                            } catch (NLSException e) {
                                e.printStackTrace();
                            }
                        }


                        // The pause happens only when an inventory exists; with no inventory, auto
                        // linking starts at once.
                        try {
                            // pause before auto device linking
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs whenever linking succeeded, whether or not any purchase was bound.
                    APIManager.getDefault().autoDeviceLinking(true);
                }
            }

            return regResponse;
        }

        @Override
        protected void onError(final TaskError e, boolean high_priority) {
            loading.dismissAllowingStateLoss();
            loading = null;

            Toast.makeText(getActivity(), getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(BaseAPIResponse result, boolean high_priority) {
            loading.dismissAllowingStateLoss();
            loading = null;

            // On success the host activity gets RESULT_OK and is finished right after the toast is
            // shown.
            if (result != null && result.isSuccess()) {

                Toast.makeText(getActivity(), "Your account has been created!", Toast.LENGTH_LONG).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            if (bindResponse != null && !bindResponse.isSuccess()) {
                Toast.makeText(getActivity(), bindResponse.getCode(), Toast.LENGTH_LONG).show();
            } else if (result != null && !result.isSuccess()) {
                // A failed registration shows the server's code string as the toast text.
                Toast.makeText(getActivity(), result.getCode(), Toast.LENGTH_LONG).show();
            }

        }
    }

}
