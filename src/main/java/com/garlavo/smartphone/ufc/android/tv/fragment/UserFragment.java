/*
 * Sign-in screen for a TV device. The login button checks the entered username and password, then
 * runs a device-linking request in the background. On success, that request also binds each store
 * purchase not yet bound to the account and then turns on automatic linking. After a successful
 * result the username is saved for prefill, the host gets RESULT_OK, and the user is sent to the
 * home screen when a package is held; otherwise the host is finished. The forgot-password and
 * create-account buttons open their own screens, and all three buttons are ignored while a linking
 * is in progress.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.api.AccountResponse;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.api.SharedPreferceUtil;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.iap.Inventory;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;
import com.garlavo.smartphone.ufc.android.tv.activity.CreateAccountActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.ForgotPasswordActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.HomeActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.UserActivity;
import com.garlavo.smartphone.ufc.android.tv.util.NLSCODEMappingUtil;
import com.garlavo.toolkit.assist.task.TaskError;

import java.util.List;

public class UserFragment extends BaseFragment {

    //Flag variable saving key
    private static final String SAVED_USERNAME = "saved_username";

    /**
     * Host cast in onActivityCreated; the linking task uses it to set the result and to finish.
     */
    private BaseActivity mActivity;
    private boolean mIsFirstTime;
    private boolean mIsShowRegister;
    private boolean mIsFromPayment;

    //Control variable
    private ImageView mLoginHeader;
    private EditText mUserName;
    private EditText mPassword;
    private Button mLoginBtn;
    private Button mPasswordBtn;
    private Button mCreateBtn;
    private TextView mUserNameLabel;
    private TextView mUserNameText;

    /**
     * At most one linking task is kept: a new login click destroys the previous one before
     * starting another.
     */
    private DeviceLinkingTask mDeviceLinkingTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tv_signin, container, false);
        mLoginHeader = (ImageView)root.findViewById(R.id.login_header);
        mUserName = (EditText)root.findViewById(R.id.login_username);
        mPassword = (EditText)root.findViewById(R.id.login_password);
        mLoginBtn = (Button)root.findViewById(R.id.login_btn);
        mCreateBtn = (Button)root.findViewById(R.id.create_btn);
        mPasswordBtn = (Button)root.findViewById(R.id.password_btn);
        mUserNameLabel = (TextView)root.findViewById(R.id.username_label);
        mUserNameText = (TextView)root.findViewById(R.id.username_text);

        // Prefills the username saved by the last successful sign-in, if there is one.
        if (!TextUtils.isEmpty(SharedPreferceUtil.getSharedPreferences(getActivity().getApplication()).getString(SAVED_USERNAME, null))) {
            mUserName.setText(SharedPreferceUtil.getSharedPreferences(getActivity().getApplication()).getString(SAVED_USERNAME, null));
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        getArguments();
        mLoginBtn.setOnFocusChangeListener(getButtonOnFocusChangeListener());
        mPasswordBtn.setOnFocusChangeListener(getButtonOnFocusChangeListener());
        mCreateBtn.setOnFocusChangeListener(getButtonOnFocusChangeListener());

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a linking request is running.
                if (!APIManager.getDefault().isDeviceLinking()) {
                    String username = mUserName.getText().toString();
                    String pwd = mPassword.getText().toString();
                    // The username is checked before the password, so when both are empty only the
                    // username field shows an error.
                    if (TextUtils.isEmpty(username)) {
                        mUserName.setError(getString(R.string.InvalidUsername));
                    } else if (TextUtils.isEmpty(pwd)) {
                        mPassword.setError(getString(R.string.InvalidPassword));
                    } else {
                        if (mDeviceLinkingTask != null) {
                            mDeviceLinkingTask.destroy();
                            mDeviceLinkingTask = null;
                        }
                        mDeviceLinkingTask = new DeviceLinkingTask(username, pwd);
                        mDeviceLinkingTask.execute();
                    }
                }
            }
        });

        mPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!APIManager.getDefault().isDeviceLinking()) {
                    Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        mCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!APIManager.getDefault().isDeviceLinking()) {
                    Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
                    // onActivityResult does not check this request code; any RESULT_OK result is
                    // handled the same way.
                    startActivityForResult(intent, 123);
                }
            }
        });
    }

    private View.OnFocusChangeListener getButtonOnFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus is shown by background color: the highlight color when focused, dark grey
                // otherwise.
                if (hasFocus) {
                    view.setBackgroundColor(getResources().getColor(R.color.fastlane_background));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code only. A successful sub-screen, such as account creation,
        // closes the host when the host is a UserActivity.
        switch(resultCode){
            case Activity.RESULT_OK:
                if(getActivity() instanceof UserActivity){
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen stops; the username field's window token
        // identifies the window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class DeviceLinkingTask extends BaseFragment.BaseTask<AccountResponse> {

        private String username;
        private String password;
        private DialogFragment loading;

        public DeviceLinkingTask(String username, String password) {
            super();
            this.username = username;
            this.password = password;
        }

        @Override
        protected boolean onPreExecute(boolean canceled) {
            // A loading dialog stays up until onPostExecute or onError dismisses it.
            loading = ProgressDialogFragment.newInstance(getString(R.string.COMMON_DIALOG_LOGIN));
            loading.show(getChildFragmentManager(), "login_loading");
            return true;
        }

        @Override
        protected AccountResponse doInBackground() throws NotFoundException, ConnectionException, ParserException {
            AccountResponse response = APIManager.getDefault().deviceLinking(username, password);
            // Purchase binding runs only after a successful link, and only when the store
            // inventory is available.
            if (response != null && response.isSuccess()) {
                Inventory inventory = IabManager.getDefault().getInventory();
                if (inventory != null) {
                    List<Purchase> purchases = inventory.getAllPurchases();
                    for (Purchase purchase : purchases) {
                        // Each purchase is handled in its own try block, so a failed bind is
                        // logged and the loop moves on to the next purchase.
                        try {
                            // Purchases already bound are skipped. A successful bind records the
                            // purchase's order id with the permission manager.
                            if(!PermissionManager.getDefault().isPurchaseAlreadyBind(purchase)){
                                BaseAPIResponse iabBindingResponse = APIManager.getDefault().applyIab(purchase.getOriginalJson(), purchase.getSignature(), purchase.getItemType());
                                if (iabBindingResponse != null && iabBindingResponse.isSuccess()) {
                                    PermissionManager.getDefault().setIabBindingId(purchase.getOrderId());
                                }
                            }
                        } catch (NLSException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Waits 4 seconds after the binding loop before automatic linking is
                        // turned on; an interrupt only cuts the wait short.
                        Thread.sleep(4000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    APIManager.getDefault().autoDeviceLinking(true);
                }
            }
            // The link response is returned whether or not any binding happened; binding results
            // do not change it.
            return response;
        }

        @Override
        protected void onError(TaskError error, boolean canceled) {
            // Uses the dismissal that tolerates the fragment's state already having been saved
            // when the task finishes.
            loading.dismissAllowingStateLoss();
            loading = null;
            Toast.makeText(getActivity(), getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPostExecute(AccountResponse response, boolean canceled) {
            loading.dismissAllowingStateLoss();
            loading = null;
            // A null response gets the generic error message. Otherwise the server's code is
            // mapped to a message, which is shown whether or not the link succeeded.
            if (response == null) {
                Toast.makeText(getActivity(), getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), NLSCODEMappingUtil.getCodeMessage(getActivity(), response.getCode(), 1), Toast.LENGTH_LONG).show();
            if (response.isSuccess()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (!TextUtils.isEmpty(username)) {
                    // This saved username is what onCreateView prefills next time.
                    SharedPreferceUtil.getSharedPreferences(getActivity().getApplication()).edit().putString(SAVED_USERNAME, username).commit();
                }
                mActivity.setResult(Activity.RESULT_OK);

                // With a package held, the home screen opens and any activities above it in the
                // stack are cleared. With no package, the host just finishes with RESULT_OK.
                if (PermissionManager.getDefault().getPackage() != UFCPackage.NONE) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    mActivity.finish();
                }
            }
        }
    }
}
