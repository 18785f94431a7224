/*
 * Sends an account update that applies a pay-per-view credit. It is a POST over HTTPS to
 * "/secure/accountupdate" with code "70002", carrying "applycredit" and "id" when they are set.
 * parseResponse routes the reply through parseApplyCredit into NLSApplyPPVCreditResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSApplyPPVCreditResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSApplyPPVCreditRequest extends NLSAbsRequest{

    private String applyCredit;
    private String itemId;

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseApplyCredit(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        // Each key is added only for a non-empty value, so a request with neither field set sends
        // only format=json.
        if(!TextUtils.isEmpty(applyCredit))
            extraParams.put("applycredit", applyCredit);
        if(!TextUtils.isEmpty(itemId))
            extraParams.put("id", itemId);
        return extraParams;
    }

    public NLSApplyPPVCreditResponse parseApplyCredit(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSApplyPPVCreditResponse.class);
    }

    @Override
    public String getCode() {
        return "70002";
    }

    @Override
    public String getMethodName() {
        // Shares the "/secure/accountupdate" path with NLSBillingUpdateRequest; the two differ in
        // code and in the parameters they send.
        return "/secure/accountupdate";
    }

    @Override
    public String toString() {
        return "NLSApplyPPVCreditRequest{" +
                "applycredit='" + applyCredit + '\'' +
                ", id='" + itemId + '\'' +
                '}';
    }
}
