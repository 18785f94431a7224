/*
 * Drives a registration form held inside a parent view. It binds the name, email, password and
 * birth-date fields and their TextInputLayout wrappers, sets localized hints and texts, and
 * reports user actions to a RegisterAccountListener. The email field is checked when it loses
 * focus and, if well formed, handed to the listener for an availability check whose answer comes
 * back through showEmailExistsError. Birth-date fields are filled from a DatePickerDialog rather
 * than typed. Tapping create account or pressing the IME done key asks the listener to submit, and
 * buildRegistrationRequest validates the fields in a fixed order and returns either a request or
 * null after marking the first problem.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.net.URLDecoder;
import java.util.Calendar;

public class AccountRegisterComposite implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Only the email field registers this listener. On blur, an empty email shows the setup
     * message and a malformed one shows the invalid message; otherwise the trimmed address goes to
     * the listener. No error is cleared here; clearEmailError and buildRegistrationRequest do
     * that.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                int resId = v.getId();
                if (resId == R.id.login_username) {
                    if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
                        emailLayout.setError(NLLocalization.getString("nl.message.setupemail"));
                    } else if (!isValidEmail(emailInput.getText().toString().trim())) {
                        emailLayout.setError(NLLocalization.getString("nl.validate.emailinvalid.devicelinking"));
                    } else {
                        if (listener != null) {
                            listener.checkEmailAvailability(emailInput.getText().toString().trim());
                        }
                    }
                }
            }
        }
    };

    /**
     * DatePicker months are zero-based, so a picked month 0 is written as 1; all three birth
     * fields are overwritten together.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthMonthInput.setText(Integer.toString(monthOfYear + 1));
            birthYearInput.setText(Integer.toString(year));
            birthDayInput.setText(Integer.toString(dayOfMonth));
        }
    };

    private EditText firstNameInput;

    private EditText lastNameInput;

    private EditText emailInput;

    private EditText passwordInput;

    private EditText confirmPasswordInput;

    private EditText birthMonthInput;

    private EditText birthDayInput;

    private EditText birthYearInput;

    private CheckBox termsCheckBox;

    private CheckBox newsCheckBox;

    private TextInputLayout firstNameLayout;

    private TextInputLayout lastNameLayout;

    private TextInputLayout emailLayout;

    private TextInputLayout passwordLayout;

    private TextInputLayout confirmPasswordLayout;

    private TextInputLayout birthMonthLayout;

    private TextInputLayout birthDayLayout;

    private TextInputLayout birthYearLayout;

    private TextView createAccountButton;

    private RelativeLayout termsLine;

    /**
     * May be null; every caller checks it except requestLogin.
     */
    private RegisterAccountListener listener;

    /**
     * Every id looked up here must exist under parent, because each result is used right away
     * without a null check.
     */
    public AccountRegisterComposite(View parent, RegisterAccountListener listener) {
        this.listener = listener;
        firstNameInput = (EditText) parent.findViewById(R.id.login_userfirstname);
        firstNameInput.setOnEditorActionListener(this);
        firstNameLayout = (TextInputLayout) parent.findViewById(R.id.login_userfirstname_panel);
        firstNameLayout.setHint(NLLocalization.getString("nl.ui.firstname"));
        lastNameInput = (EditText) parent.findViewById(R.id.login_userlastname);
        lastNameInput.setOnEditorActionListener(this);
        lastNameLayout = (TextInputLayout) parent.findViewById(R.id.login_userlastname_panel);
        lastNameLayout.setHint(NLLocalization.getString("nl.ui.lastname"));
        emailInput = (EditText) parent.findViewById(R.id.login_username);
        emailInput.setOnEditorActionListener(this);
        emailInput.setOnFocusChangeListener(focusListener);
        emailLayout = (TextInputLayout) parent.findViewById(R.id.login_username_panel);
        emailLayout.setHint(NLLocalization.getString("nl.ui.emailaddress"));
        passwordInput = (EditText) parent.findViewById(R.id.login_userpwd);
        passwordInput.setOnEditorActionListener(this);
        passwordLayout = (TextInputLayout) parent.findViewById(R.id.login_userpwd_panel);
        passwordLayout.setHint(NLLocalization.getString("nl.ui.password"));
        confirmPasswordInput = (EditText) parent.findViewById(R.id.login_userconfirmpwd);
        confirmPasswordInput.setOnEditorActionListener(this);
        confirmPasswordLayout = (TextInputLayout) parent.findViewById(R.id.login_userconfirmpwd_panel);
        confirmPasswordLayout.setHint(NLLocalization.getString("nl.validate.reg.confirmpassword"));
        TextView birthTitle = (TextView) parent.findViewById(R.id.date_birth);
        birthTitle.setText(NLLocalization.getString("nl.validate.reg.dateofbirth"));
        birthMonthInput = (EditText) parent.findViewById(R.id.date_birth_month);
        birthMonthLayout = (TextInputLayout) parent.findViewById(R.id.date_birth_month_panel);
        birthMonthLayout.setHint(NLLocalization.getString("nl.validate.reg.month"));
        birthMonthInput.setOnClickListener(this);
        // Birth fields can't take touch focus, so a tap goes to onClick and opens the date picker
        // instead of the keyboard.
        birthMonthInput.setFocusableInTouchMode(false);
        birthDayInput = (EditText) parent.findViewById(R.id.date_birth_day);
        birthDayInput.setOnClickListener(this);
        birthDayInput.setFocusableInTouchMode(false);
        birthDayLayout = (TextInputLayout) parent.findViewById(R.id.date_birth_day_panel);
        birthDayLayout.setHint(NLLocalization.getString("nl.validate.reg.day"));
        birthYearInput = (EditText) parent.findViewById(R.id.date_birth_year);
        birthYearInput.setOnClickListener(this);
        birthYearInput.setFocusableInTouchMode(false);
        birthYearLayout = (TextInputLayout) parent.findViewById(R.id.date_birth_year_panel);
        birthYearLayout.setHint(NLLocalization.getString("nl.validate.reg.year"));
        termsCheckBox = (CheckBox) parent.findViewById(R.id.agree_terms_of_use_checkbox);

        TextView termsAgreement = (TextView) parent.findViewById(R.id.agree_terms_of_use_textview);
        // The localized agreement text is URL-decoded and rendered as HTML with clickable links;
        // when the key has no string, the layout's own text stays.
        String s = NLLocalization.getString("nl.p.authentication.agreetos");
        if (s != null) {
            termsAgreement.setText(Html.fromHtml(URLDecoder.decode(s)));
            termsAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }
        newsCheckBox = (CheckBox) parent.findViewById(R.id.keep_up_date_checkbox);

        TextView optInTitle = (TextView) parent.findViewById(R.id.keep_up_date_textview);
        String optInTitleTxt = NLLocalization.getString("nl.p.authentication.optinnews");
        if (optInTitleTxt != null) {
            optInTitle.setText(Html.fromHtml(URLDecoder.decode(optInTitleTxt)));
            optInTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }

        createAccountButton = (TextView) parent.findViewById(R.id.creat_account_button);
        createAccountButton.setText(NLLocalization.getString("nl.p.authentication.createaccount"));
        ViewUtil.setOnClick(createAccountButton, this);
        termsLine = (RelativeLayout) parent.findViewById(R.id.agree_terms_of_use_line);

        // Fields start at today's date, with the month made one-based. isValidBirthDate rejects
        // that date as under 18, so the user must pick a real birth date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        birthYearInput.setText(Integer.toString(year));
        birthMonthInput.setText(Integer.toString(month));
        birthDayInput.setText(Integer.toString(day));
    }

    /**
     * Turns off the email error area set by the focus check or showEmailExistsError.
     */
    public void clearEmailError() {
        emailLayout.setErrorEnabled(false);
    }

    /**
     * The error shows only if the reported email still equals the field text exactly, so an answer
     * for an address the user has since changed is ignored.
     */
    public void showEmailExistsError(String email) {
        if (TextUtils.equals(email, emailInput.getText().toString())) {
            emailLayout.setError(NLLocalization.getString("nl.validate.reg.existemailaddress"));
        }
    }

    /**
     * Hides the keyboard and clears old errors first. It then checks first name, last name,
     * trimmed email, password, confirmation, birth date and terms box, in that order. The first
     * failure sets a single error and the method returns null; a request is built only when every
     * check passes.
     */
    public NLSRegistrationRequest buildRegistrationRequest() {
        Context context = firstNameInput.getContext();
        CommonUtil.hideSoftKeyboard(context, firstNameInput);

        clearFieldErrors();

        String firstName = firstNameInput.getText().toString();
        String lastName = lastNameInput.getText().toString();
        String email = emailInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String confirmPwd = confirmPasswordInput.getText().toString();
        String birthDay = birthDayInput.getText().toString();
        String birthMon = birthMonthInput.getText().toString();
        String birthYear = birthYearInput.getText().toString();

        Resources res = firstNameInput.getResources();

        // Resets the terms row to its normal background on each attempt; it turns red only when
        // the box is left unchecked.
        termsLine.setBackgroundDrawable(res.getDrawable(R.drawable.bg_terms_register));
        if (TextUtils.isEmpty(firstName)) {
            firstNameLayout.setError(NLLocalization.getString("nl.validate.reg.firstnameempty"));
        } else if (TextUtils.isEmpty(lastName)) {
            lastNameLayout.setError(NLLocalization.getString("nl.validate.reg.lastnameempty"));
        } else if (TextUtils.isEmpty(email.trim())) {
            emailLayout.setError(NLLocalization.getString("nl.message.setupemail"));
        } else if (!isValidEmail(email.trim())) {
            emailLayout.setError(NLLocalization.getString("nl.validate.emailinvalid.devicelinking"));
        } else if (TextUtils.isEmpty(pwd)) {
            passwordLayout.setError(NLLocalization.getString("nl.validate.passwordempty"));
        } else if (!isValidPassword(pwd)) {
            passwordLayout.setError(NLLocalization.getString("nl.validate.reg.password"));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            confirmPasswordLayout.setError(NLLocalization.getString("nl.validate.confirmpasswordempty"));
        } else if (!TextUtils.equals(pwd, confirmPwd)) {
            confirmPasswordLayout.setError(NLLocalization.getString("nl.validate.reg.passwordnotmatch"));
        } else {
            int year = ParseUtil.parseInt(birthYear);
            int day = ParseUtil.parseInt(birthDay);
            int month = ParseUtil.parseInt(birthMon);

            if (!isValidBirthDate(year, month, day)) {
                // The age error goes on the month wrapper only and is enabled explicitly, because
                // clearFieldErrors turned it off.
                birthMonthLayout.setErrorEnabled(true);
                birthMonthLayout.setError(NLLocalization.getString("nl.core.register.failedage"));
            } else if (!termsCheckBox.isChecked()) {
                DialogUtil.showMessage(firstNameInput.getContext(), NLLocalization.getString("nl.validate.reg.notagreetos"));
                termsLine.setBackgroundDrawable(res.getDrawable(R.drawable.bg_terms_register_red));
            } else {
                NLSRegistrationRequest request = new NLSRegistrationRequest();
                request.setUsername(email.trim());
                request.setFirstName(firstName);
                request.setLastName(lastName);
                request.setBirthDay(day);
                request.setBirthMonth(month);
                request.setBirthYear(year);
                request.setPassword(pwd);
                // Opt-in is set to the text "true" only when the box is checked; otherwise it is
                // left unset on the request.
                if (newsCheckBox.isChecked()) {
                    request.setOptIn(Boolean.TRUE.toString());
                }
                return request;
            }
        }
        return null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT walks the field chain in focusNextField and DONE asks the listener to submit. Both
        // consume the event, while other actions return false so default handling applies.
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            focusNextField(v);
            return true;
        } else if (EditorInfo.IME_ACTION_DONE == actionId) {
            if (listener != null) {
                listener.onSubmitRequested();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Besides the button, only the three birth fields register this click listener, so any
        // other click opens the picker.
        if (v.getId() == R.id.creat_account_button) {
            if (listener != null) {
                listener.onSubmitRequested();
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            // The picker opens at today, not at the current field values, and takes the zero-based
            // Calendar month as DatePickerDialog expects.
            DatePickerDialog dpg = new DatePickerDialog(firstNameInput.getContext(), dateSetListener, year, month, day);
            DatePicker dp = dpg.getDatePicker();
            // Dates after now can't be picked.
            dp.setMaxDate(System.currentTimeMillis());
            dpg.show();
        }
    }

    private boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPassword(String pwd) {
        // Length must be 6 to 16 with no space characters: "abcdef" passes, while "abc def" and
        // any 17-character string fail.
        return pwd.length() >= 6 && pwd.length() <= 16 && !pwd.contains(" ");
    }

    // Requires an age of at least 18 and a birth year after 1899
    private boolean isValidBirthDate(int year, int month, int day) {
        // A month of 0 or below is rejected before Calendar sees it, since the lenient Calendar
        // would roll it back into the previous year.
        if (month < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // Only the year and day of year are read back, so the time of day copied from now doesn't
        // matter. The default lenient Calendar rolls an out-of-range day forward, for example
        // month 4 with day 31 becomes May 1.
        birthday.set(year, month - 1, day);
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // A year is taken off when this year's birthday hasn't come yet. With a year gap of 18,
        // today at day 100 and the birthday at day 150, age becomes 17 and the check fails.
        if (today.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age > 17 && year > 1899;
    }

    private void clearFieldErrors() {
        // Disabling and nulling each wrapper's error removes both the message and its reserved
        // space.
        firstNameLayout.setErrorEnabled(false);
        firstNameLayout.setError(null);
        lastNameLayout.setErrorEnabled(false);
        lastNameLayout.setError(null);
        passwordLayout.setErrorEnabled(false);
        passwordLayout.setError(null);
        emailLayout.setErrorEnabled(false);
        emailLayout.setError(null);
        confirmPasswordLayout.setErrorEnabled(false);
        confirmPasswordLayout.setError(null);
        birthDayLayout.setErrorEnabled(false);
        birthDayLayout.setError(null);
        birthYearLayout.setErrorEnabled(false);
        birthYearLayout.setError(null);
        birthMonthLayout.setErrorEnabled(false);
        birthMonthLayout.setError(null);
    }

    /**
     * Focus order is first name, last name, email, password, confirmation, month, day, year, then
     * the create button; any other id leaves focus where it is.
     */
    public void focusNextField(View currentView) {
        int id = currentView.getId();
        switch (id) {
            case R.id.login_userfirstname:
                lastNameInput.requestFocus();
                break;
            case R.id.login_userlastname:
                emailInput.requestFocus();
                break;
            case R.id.login_username:
                passwordInput.requestFocus();
                break;
            case R.id.login_userpwd:
                confirmPasswordInput.requestFocus();
                break;
            case R.id.login_userconfirmpwd:
                birthMonthInput.requestFocus();
                break;
            case R.id.date_birth_month:
                birthDayInput.requestFocus();
                break;
            case R.id.date_birth_day:
                birthYearInput.requestFocus();
                break;
            case R.id.date_birth_year:
                createAccountButton.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Passes untrimmed text to the listener without a null check, so a listener must have been
     * given to the constructor.
     */
    public void requestLogin() {
        listener.onLoginRequested(emailInput.getText().toString(), passwordInput.getText().toString());
    }

    /**
     * Implemented by the host of the form; the submit and availability calls come from this
     * composite's UI events, and the login call comes from requestLogin.
     */
    public interface RegisterAccountListener {

        void onSubmitRequested();

        void onLoginRequested(String email, String password);

        void checkEmailAvailability(String email);

    }
}
