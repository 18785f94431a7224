/*
 * Sends billing details as an account update. It is a POST over HTTPS to "/secure/accountupdate"
 * with code "70005", and the reply is parsed into NLSBillingUpdateResponse. getExtraParams always
 * marks the call as billing, then adds each address, phone and card field only when it passes its
 * own check.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSBillingUpdateResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSBillingUpdateRequest extends NLSAbsRequest {

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String phone;

    private String cardNumber;
    /**
     * -1 marks the expiry parts as unset; they are sent only when the range checks in
     * getExtraParams pass.
     */
    private int cardExpMonth = -1;
    private int cardExpYear = -1;
    private String cardHolder;
    private String cardType;

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseBillingUpdate(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        // billing=true is always sent, even when every other field is empty.
        extraParams.put("billing", "true");

        if (!TextUtils.isEmpty(address1))
            extraParams.put("address1", address1);
        if (!TextUtils.isEmpty(address2))
            extraParams.put("address2", address2);
        if (!TextUtils.isEmpty(city))
            extraParams.put("city", city);
        if (!TextUtils.isEmpty(state))
            extraParams.put("state", state);
        if (!TextUtils.isEmpty(zip))
            extraParams.put("zip", zip);
        if (!TextUtils.isEmpty(country))
            extraParams.put("country", country);
        if (!TextUtils.isEmpty(phone))
            extraParams.put("phone", phone);

        if (!TextUtils.isEmpty(cardNumber))
            extraParams.put("cardnumber", cardNumber);
        // The year only has to be positive; no upper bound or digit count is checked.
        if (cardExpYear > 0)
            extraParams.put("cardexpyear", String.valueOf(cardExpYear));
        // The month must fall between 1 and 12: 3 is sent as "3", while 0, 13 or the default -1
        // are left out.
        if (cardExpMonth > 0 && cardExpMonth <= 12)
            extraParams.put("cardexpmonth", String.valueOf(cardExpMonth));
        if (!TextUtils.isEmpty(cardHolder))
            extraParams.put("cardholder", cardHolder);
        if (!TextUtils.isEmpty(cardType))
            extraParams.put("cardtype", cardType);

        return extraParams;
    }

    public NLSBillingUpdateResponse parseBillingUpdate(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSBillingUpdateResponse.class);
    }

    @Override
    public String toString() {
        return "NLSBillingUpdateRequest{" +
                "address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", phone='" + phone + '\'' +
                ", cardnumber='" + cardNumber + '\'' +
                ", cardexpmonth=" + cardExpMonth +
                ", cardexpyear=" + cardExpYear +
                ", cardholder='" + cardHolder + '\'' +
                ", cardtype='" + cardType + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70005";
    }

    @Override
    public String getMethodName() {
        // Same path as NLSApplyPPVCreditRequest, told apart by code "70005" and by the
        // billing=true parameter.
        return "/secure/accountupdate";
    }
}
