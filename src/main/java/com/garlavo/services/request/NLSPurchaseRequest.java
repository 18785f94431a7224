/*
 * Collects the store data of a purchase through setters and turns each set value into a parameter
 * when getExtraParams runs. Which store fields to fill is up to the caller: the signature belongs
 * to Google Play and the Amazon user id to Amazon, and the code sends whatever is set without
 * checking it against the pay type. Renewal and binding are opt-in flags whose defaults add
 * nothing.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a store receipt to the signed-in account: POST over HTTPS to "/secure/purchase" with
 * "paytype", "receipt", the Google Play "googleplaysignature" or the Amazon "amazonuid",
 * "googleplayautorenew" unless the renew type is DEFAULT, and "bind" when binding.
 */
public class NLSPurchaseRequest extends NLSAbsRequest<NLSPurchaseResponse> {

    /**
     * The value strings are the wire values of the paytype parameter.
     */
    public enum PayType {
        GOOGLEPLAY("googleplay"), AMAZON("amazon");

        private final String value;

        PayType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * DEFAULT holds an empty string and is never sent; only ENABLE puts googleplayautorenew=true.
     */
    public enum RenewType {
        DEFAULT(""), ENABLE("true");

        private final String value;

        RenewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private PayType payType;
    private String receipt;
    private String signature;
    private String amazonUid;
    /**
     * Starts at DEFAULT, so no renewal parameter goes out unless ENABLE is set.
     */
    private RenewType renewType = RenewType.DEFAULT;
    private boolean bind;

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAmazonUid(String amazonUid) {
        this.amazonUid = amazonUid;
    }

    public void setRenewType(RenewType renewType) {
        this.renewType = renewType;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    @Override
    public String getCode() {
        return "70004";
    }

    @Override
    public String getMethodName() {
        return "/secure/purchase";
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        if (payType != null) {
            params.put("paytype", payType.getValue());
        }
        if (!TextUtils.isEmpty(receipt)) {
            params.put("receipt", receipt);
        }
        // Sent under the Google Play key whatever the pay type is, as long as it is non-empty.
        if (!TextUtils.isEmpty(signature)) {
            params.put("googleplaysignature", signature);
        }
        if (!TextUtils.isEmpty(amazonUid)) {
            params.put("amazonuid", amazonUid);
        }
        // Both null, from setRenewType(null), and DEFAULT skip the key, so this check against
        // DEFAULT is what keeps its empty value from being sent.
        if (renewType != null && renewType != RenewType.DEFAULT) {
            params.put("googleplayautorenew", renewType.getValue());
        }
        // Only true adds bind=true; false is expressed by leaving the key out.
        if (bind) {
            params.put("bind", "true");
        }
        return params;
    }

    @Override
    public NLSPurchaseResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSPurchaseResponse.class);
    }
}
