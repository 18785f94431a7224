/*
 * Builds the "/secure/authenticate" call (code "70012"), which links a device either by token or
 * by username and password plus device details. The byToken flag, fixed by the constructor,
 * chooses which parameter set getExtraParams sends, and the token path sends only the token. The
 * credential path always sends deviceid and devicetype and adds each other field only when it is
 * set. parseDeviceLink maps the reply onto NLSDeviceLinkResponse.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSDeviceLinkRequest extends NLSAbsRequest{

    private String username;
    private String password;
    private String deviceId;
    private String deviceName;
    /**
     * Default devicetype value sent on the credential path unless setDeviceType replaces it.
     */
    private String deviceType = "8";
    private String token;
    private boolean byToken;

    /**
     * The purchase fields reuse the PayType and RenewType types of NLSPurchaseRequest, and each is
     * sent only on the credential path.
     */
    private NLSPurchaseRequest.PayType payType;
    private String receipt;
    private String googlePlaySignature;
    private String amazonUid;
    private NLSPurchaseRequest.RenewType renewType;

    /** 匿名iap档案绑定 */
    private boolean anonymousIapLink = false;

    /**
     * Fills only deviceId from NLSUtil.getDeviceId. byToken keeps its default of false, so this
     * instance takes the credential path with no username or password.
     */
    public NLSDeviceLinkRequest(Context context) {
        this.deviceId = NLSUtil.getDeviceId(context);
    }

    /**
     * Token path: deviceId stays null, which getExtraParams never reads while byToken is true.
     */
    public NLSDeviceLinkRequest(String token){
        this.token = token;
        this.byToken = true;
    }

    public NLSDeviceLinkRequest(Context context, String username, String password){
        this(context);
        this.username = username;
        this.password = password;
        this.byToken = false;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseDeviceLink(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        // With byToken true, every other field is ignored, including anonymousIapLink and the
        // device type.
        if(byToken){
            extraParams.put("token", token);
        }else{
            if(!TextUtils.isEmpty(username))
                extraParams.put("username", username);
            if(!TextUtils.isEmpty(password))
                extraParams.put("password", password);
            if(payType != null)
                extraParams.put("paytype", payType.getValue());
            if(!TextUtils.isEmpty(receipt))
                extraParams.put("receipt", receipt);
            if(!TextUtils.isEmpty(googlePlaySignature))
                extraParams.put("googleplaysignature", googlePlaySignature);
            if(!TextUtils.isEmpty(amazonUid))
                extraParams.put("amazonuid", amazonUid);
            // RenewType.DEFAULT counts as not set, so only a non-default renew type adds
            // googleplayautorenew, using its getValue().
            if(renewType != null && renewType != NLSPurchaseRequest.RenewType.DEFAULT)
                extraParams.put("googleplayautorenew", renewType.getValue());
            // deviceid and devicetype are put unconditionally, so a null device id still appears
            // as a key.
            extraParams.put("deviceid", deviceId);
            extraParams.put("devicetype", deviceType);
            if(!TextUtils.isEmpty(deviceName))
                extraParams.put("devicename", deviceName);

            if(anonymousIapLink) {
                extraParams.put("anonymousiaplink", "true");
            }
        }
        return extraParams;
    }

    public NLSDeviceLinkResponse parseDeviceLink(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSDeviceLinkResponse.class);
    }

    @Override
    public String getCode() {
        return "70012";
    }

    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }

    @Override
    public String toString() {
        return "NLSDeviceLinkRequest{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", devicename='" + deviceName + '\'' +
                ", token='" + token + '\'' +
                ", deviceid='" + deviceId + '\'' +
                ", byToken=" + byToken +
                ", devicetype='" + deviceType + '\'' +
                ", paytype=" + payType +
                ", receipt='" + receipt + '\'' +
                ", googleplaysignature='" + googlePlaySignature + '\'' +
                ", amazonuid='" + amazonUid + '\'' +
                ", googleplayautorenew=" + renewType +
                ", anonymousiaplink=" + anonymousIapLink +
                '}';
    }
}
