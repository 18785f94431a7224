/*
 * Collects an email address on a TV screen and asks the API to send a password reset. The send
 * button checks the text against Android's email pattern and does nothing while device linking is
 * in progress. A valid click runs a background task that shows a progress dialog, calls the API
 * and maps the response code to a toast. On success the task finishes the host activity, and
 * stopping the fragment hides the soft keyboard.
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
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.tv.activity.UserActivity;
import com.garlavo.toolkit.assist.task.TaskError;

public class ForgotPasswordFragment extends BaseFragment {
	private EditText mEmail;
	private Button 	 mSendBtn;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.tv_forgot_password_fragment, container, false);

		mEmail = (EditText)root.findViewById(R.id.forgot_email);
		mSendBtn = (Button)root.findViewById(R.id.send_btn);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getArguments();

		// The focused button gets the fastlane background colour and the unfocused one dark grey.
		mSendBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
					v.setBackgroundColor(getResources().getColor(R.color.fastlane_background));
				} else{
					v.setBackgroundColor(getResources().getColor(R.color.dark_grey));

				}
			}

		});

		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored, with no message, while device linking is in progress.
				if(!APIManager.getDefault().isDeviceLinking()){
					String email = mEmail.getText().toString();
					// Empty text, or text that fails the platform email pattern, marks the field
					// with an error instead of calling the API.
					if(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()){
						new ForgotPasswordTask(email).execute();
					} else{
						mEmail.setError("Invalid Email");
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: RESULT_OK finishes the host when it is a UserActivity,
		// and any other code is ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (getActivity() instanceof UserActivity) {
					getActivity().finish();
				}
				break;
			case Activity.RESULT_CANCELED:
			default:
				break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Uses the email field's window token to hide the keyboard when the fragment stops.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEmail.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private class ForgotPasswordTask extends BaseTask<BaseAPIResponse> {
		private DialogFragment loading;
		private String username;

		public ForgotPasswordTask(String username) {
			super();
			this.username = username;
		}

		@Override
		protected boolean onPreExecute(boolean hasResult) {
			// The dialog goes on the child fragment manager; both onError and onPostExecute
			// dismiss it with state loss allowed, so dismissal does not fail after state is saved.
			loading = ProgressDialogFragment.newInstance(getString(R.string.COMMON_DIALOG_LOGIN));
			loading.show(getChildFragmentManager(), "login_loading");

			return true;
		}

		@Override
		protected BaseAPIResponse doInBackground() throws NotFoundException, ConnectionException, ParserException {
			return APIManager.getDefault().doForgotPassword(username);
		}

		@Override
		protected void onError(TaskError error, boolean hasResult) {
			loading.dismissAllowingStateLoss();
			loading = null;
			Toast.makeText(getActivity(), getString(R.string.NLS_HTTPREQUEST_CODE_ERROR), Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(BaseAPIResponse res, boolean hadResult) {
			loading.dismissAllowingStateLoss();
			loading = null;

			// resetpasswordsent reports success and finishes the activity, failednoemail and
			// loginnotfound explain the address problem, and a null response or any other code
			// shows a connection error.
			if(res == null) {
				Toast.makeText(getActivity(), "Error: Please check your connection", Toast.LENGTH_LONG).show();
			} else if(res.getCode().equals("resetpasswordsent")) {
				Toast.makeText(getActivity(), "Password recovery email sent! Please check your email.", Toast.LENGTH_LONG).show();
				getActivity().finish();
			} else if(res.getCode().equals("failednoemail")) {
				Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_LONG).show();
			} else if(res.getCode().equals("loginnotfound")) {
				Toast.makeText(getActivity(), "Email not associated with any UFC account. Please check again or create an UFC account", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "Error: Please check your connection", Toast.LENGTH_LONG).show();
			}

		}
	}
}
