/*
 * Unlinks a device with a POST over HTTPS to "/service/prefupdate/unlinkdevice" under code
 * "70015", and the reply is parsed into NLSDeviceUnlinkResponse. getExtraParams picks between a
 * token and a deviceid/devicetype pair by the byToken flag. The only constructor sets byToken to
 * true, so the token is what gets sent.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSDeviceUnlinkRequest extends NLSAbsRequest{

    private String deviceId;
    private String token;
    private boolean byToken;

    private String deviceType = "8";

    public NLSDeviceUnlinkRequest(String token) {
        this.token = token;
        this.byToken = true;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseDeviceUnlink(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        if(byToken){
            // A null token is still put under "token".
            extraParams.put("token", token);
        }else{
            extraParams.put("deviceid", deviceId);
            extraParams.put("devicetype", deviceType);
        }
        return extraParams;
    }

    public NLSDeviceUnlinkResponse parseDeviceUnlink(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSDeviceUnlinkResponse.class);
    }

    @Override
    public String getCode() {
        return "70015";
    }

    @Override
    public String getMethodName() {
        return "/service/prefupdate/unlinkdevice";
    }

    /**
     * Returns the same value as NLSAbsRequest, so this request stays on HTTPS even if the base
     * default changes.
     */
    @Override
    public boolean isUseHttps() {
        return true;
    }

    @Override
    public String toString() {
        return "NLSDeviceUnlinkRequest{" +
                "token='" + token + '\'' +
                ", deviceid='" + deviceId + '\'' +
                ", byToken=" + byToken +
                ", devicetype='" + deviceType + '\'' +
                '}';
    }

}
