/*
 * Gathers the registration fields through setters and builds the parameter map from whichever are
 * set, using putIfSet for the strings and a positive check for the birth date numbers. Nothing is
 * validated here; missing fields are simply left out. toString shows only the username and the
 * e-mail.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an account: POST over HTTPS to "/secure/register". Each field is sent only when set;
 * the birth date parts only when positive.
 */
public class NLSRegistrationRequest extends NLSAbsRequest<NLSRegistrationResponse> {

    private String username;
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * The birth date parts default to 0, which means unset; each is sent on its own, so a day can
     * be sent without a year.
     */
    private int birthDay;
    private int birthMonth;
    private int birthYear;
    private String optIn;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setOptIn(String optIn) {
        this.optIn = optIn;
    }

    @Override
    public String getCode() {
        return "70011";
    }

    @Override
    public String getMethodName() {
        return "/secure/register";
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "username", username);
        putIfSet(params, "password", password);
        putIfSet(params, "email", email);
        putIfSet(params, "firstname", firstName);
        putIfSet(params, "lastname", lastName);
        // For example, day 5, month 11 and year 0 send birthday=5 and birthmonth=11 and no
        // birthyear; a negative value is dropped like zero.
        if (birthDay > 0) {
            params.put("birthday", String.valueOf(birthDay));
        }
        if (birthMonth > 0) {
            params.put("birthmonth", String.valueOf(birthMonth));
        }
        if (birthYear > 0) {
            params.put("birthyear", String.valueOf(birthYear));
        }
        putIfSet(params, "optin", optIn);
        return params;
    }

    /**
     * Skips null and empty strings alike, so setting a field to "" has the same effect as never
     * setting it.
     */
    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    public NLSRegistrationResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSRegistrationResponse.class);
    }

    @Override
    public String toString() {
        // Leaves out the password and the other personal fields, so logging the request does not
        // print them.
        return "NLSRegistrationRequest{username='" + username + "', email='" + email + "'}";
    }
}
