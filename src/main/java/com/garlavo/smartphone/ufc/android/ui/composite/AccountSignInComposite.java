/*
 * Binds a sign-in form inside the given view: an email field, a password field, a sign-in button
 * and a forgot-password link, all labelled with localized strings. Text watchers show a close icon
 * at the right edge of a field whenever it holds text. The shared touch listener clears that field
 * when a touch is released over the icon. Sign-in runs from the button or the keyboard's done
 * action. It validates both fields, shows errors on their layouts and passes the results to the
 * listener, using null for any field that failed. A stored username, if present, prefills the
 * email field and moves focus to the password.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import android.graphics.drawable.Drawable;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.regex.Pattern;

public class AccountSignInComposite implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Shared by both fields and dispatched by view id. Returning false leaves the event
     * unconsumed, so the EditText still handles the touch itself, for cursor placement and focus.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.login_password) {
                handleClearTouch(event, passwordField);
            }

            if (v.getId() == R.id.login_username) {
                handleClearTouch(event, usernameField);
            }

            return false;
        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the close icon as the right compound drawable. Empty text
            // removes it, so handleClearTouch then finds no drawable and ignores touches.
            if (null != s && s.length() > 0) {
                passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, usernameField
                        .getResources().getDrawable(R.drawable.icon_close_signin_g), null);
                passwordField.setCompoundDrawablePadding(usernameField.getResources().getDimensionPixelOffset(R.dimen.account_page_password_compound_drawable_padding));
            } else {
                passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirrors the password watcher for this field, so each field's icon tracks only its
            // own text.
            if (null != s && s.length() > 0) {
                usernameField.setCompoundDrawablesWithIntrinsicBounds(null, null, usernameField
                        .getResources().getDrawable(R.drawable.icon_close_signin_g), null);
                usernameField.setCompoundDrawablePadding(usernameField.getResources()
                        .getDimensionPixelOffset(R.dimen.account_page_password_compound_drawable_padding));
            } else {
                usernameField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private EditText usernameField;

    private TextInputLayout usernameLayout;

    private EditText passwordField;

    private TextInputLayout passwordLayout;

    private TextView signInButton;

    private SignInPageClickListener clickListener;

    /**
     * Every id looked up here must exist in the given view, because each result is used without a
     * null check. The username watcher is attached before the stored name is set, so prefilling
     * already shows the close icon.
     */
    public AccountSignInComposite(View view, SignInPageClickListener clickListener) {
        this.clickListener = clickListener;

        usernameField = (EditText) view.findViewById(R.id.login_username);
        usernameField.setOnEditorActionListener(this);
        usernameField.addTextChangedListener(usernameWatcher);
        usernameField.setOnTouchListener(touchListener);

        usernameLayout = (TextInputLayout) view.findViewById(R.id.login_username_panel);
        usernameLayout.setHint(NLLocalization.getString("nl.ui.emailaddress"));

        passwordField = (EditText) view.findViewById(R.id.login_password);
        passwordField.addTextChangedListener(passwordWatcher);
        passwordField.setOnTouchListener(touchListener);

        // Initialize UI with user info.
        String username = SharedPreferenceUtil.getUserName(view.getContext());
        // Focus starts on the email field and moves to the password only when a stored username
        // fills the email field.
        usernameField.requestFocus();
        if (!TextUtils.isEmpty(username)) {
            usernameField.setText(username);
            // User has entered username, focus password.
            passwordField.requestFocus();
        }

        // The password field's keyboard actions go through onEditorAction, the same as the
        // username field's.
        passwordField.setOnEditorActionListener(this);

        passwordLayout = (TextInputLayout) view.findViewById(R.id.login_password_panel);

        passwordLayout.setHint(NLLocalization.getString("nl.ui.password"));
        TextView textView = (TextView) view.findViewById(R.id.sign_in_btn_forgot_password);
        textView.setText(NLLocalization.getString("nl.ui.forgotpwd"));

        textView = (TextView) view.findViewById(R.id.sign_in_description);
        textView.setText(NLLocalization.getString("nl.ui.description"));
        TextView noteView = (TextView) view.findViewById(R.id.note_to_facebook);
        noteView.setText(NLLocalization.getString("nl.p.authentication.notetofacebookusers"));
        textView.setText(NLLocalization.getString("nl.p.authentication.notetofacebookusersdes"));

        signInButton = (TextView) view.findViewById(R.id.sign_in_button);
        signInButton.setText(NLLocalization.getString("nl.ui.login"));
        ViewUtil.setOnClick(signInButton, this);

        textView = (TextView) view.findViewById(R.id.sign_in_btn_forgot_password);
        ViewUtil.setOnClick(textView, this);

        textView = (TextView) view.findViewById(R.id.sign_in_link_subscriptiontopc);
        textView.setText(NLLocalization.getString("nl.p.authentication.linksubscriptiontopc.android"));
    }

    public String getValidEmail() {
        CommonUtil.hideSoftKeyboard(signInButton.getContext(), signInButton);
        usernameLayout.setErrorEnabled(false);
        usernameLayout.setError(null);
        String emailInput;
        emailInput = usernameField.getText().toString();
        if (TextUtils.isEmpty(emailInput)) {
            usernameLayout.setError(NLLocalization.getString("nl.validate.emailempty.devicelinking"));
            return null;
        } else {
            String email = emailInput.trim();
            if (isValidEmail(email)) {
                return email;
            } else {
                usernameLayout.setError(NLLocalization.getString("nl.validate.emailinvalid" + ".devicelinking"));
                return null;
            }
        }
    }

    /**
     * Same contract as getValidEmail, but the text is not trimmed: the password is returned
     * exactly as typed. For example, "abc12" (five characters) shows the invalid message, while
     * "abc123" is returned.
     */
    public String getValidPassword() {
        CommonUtil.hideSoftKeyboard(signInButton.getContext(), signInButton);
        passwordLayout.setErrorEnabled(false);
        passwordLayout.setError(null);
        String passwordInput;
        passwordInput = passwordField.getText().toString();
        if (TextUtils.isEmpty(passwordInput)) {
            passwordLayout.setError(NLLocalization.getString("nl.validate.passwordempty"));
            return null;
        } else {
            if (isValidPassword(passwordInput)) {
                return passwordInput;
            } else {
                passwordLayout.setError(NLLocalization.getString("nl.validate.passwordinvalid"));
                return null;
            }
        }
    }

    /**
     * Treats the right compound drawable (index 2 of left, top, right, bottom) as a clear button.
     * A press over it swaps in the icon_close_signin drawable. A release over it empties the text,
     * which fires the field's watcher and removes the icon.
     */
    private void handleClearTouch(MotionEvent event, TextView view) {
        final Drawable x = view.getCompoundDrawables() != null && view.getCompoundDrawables()
                .length >= 2 ? view.getCompoundDrawables()[2] : null;
        //if x == null that means there is no drawable in right side of this
        // EditText and do nothing and return.
        if (x != null) {
            // Touches at or right of this x count as hitting the clear icon; with getWidth() 600
            // and a 48-pixel icon the threshold is 600 - 48 - 25 = 527.
            final int leftOfCrossDrawableRange = view.getWidth() - x.getBounds().width() - 25;
            //set compound drawable to normal state
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getX() >= leftOfCrossDrawableRange) {
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, usernameField
                            .getResources().getDrawable(R.drawable.icon_close_signin), null);
                    view.setCompoundDrawablePadding(usernameField.getResources()
                            .getDimensionPixelOffset(R.dimen.account_page_password_compound_drawable_padding));
                }
            }
            //cancel EditText text when clicking on compound cross drawable
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= leftOfCrossDrawableRange) {
                    view.setText("");
                }
            }
        }
    }


    private boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * Needs at least six characters and no space character. "pass word" fails despite being nine
     * long. Only the plain space is checked, so a tab passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() >= 6 && !password.contains(" ");
    }

    /**
     * Next moves focus to the password. Done runs the same validation as the sign-in button. Both
     * handled actions return true to consume them, and any other action id returns false so the
     * keyboard's default handling applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            passwordField.requestFocus();
            return true;
        } else if (EditorInfo.IME_ACTION_DONE == actionId) {
            if (null != clickListener) {
                // Both getters always run, email first in argument order, so both fields show
                // their errors at once. The listener may receive null for either value.
                clickListener.onSignInClick(getValidEmail(), getValidPassword());
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a listener. Only the sign-in button and the forgot-password link are
     * registered with this handler.
     */
    @Override
    public void onClick(View v) {
        if (null == clickListener) {
            return;
        }
        switch (v.getId()) {
            case R.id.sign_in_button:
                clickListener.onSignInClick(getValidEmail(), getValidPassword());
                break;
            case R.id.sign_in_btn_forgot_password:
                clickListener.onForgotPasswordClick();
                break;
            default:
                break;
        }
    }

    /**
     * onSignInClick receives null for any field that failed validation.
     */
    public interface SignInPageClickListener {
        void onSignInClick(String email, String password);

        void onForgotPasswordClick();
    }
}
