/*
 * Requests a device registration code with a POST over HTTPS to "/secure/devicecode" under code
 * "70013", sending exactly deviceid and devicetype. The Context constructor resolves the id
 * through NLSUtil.getDeviceId and delegates to the explicit constructor. parseDeviceRegistration
 * maps the reply onto NLSDeviceRegistrationResponse.
 */
package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceRegistrationResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSDeviceRegistrationRequest extends NLSAbsRequest{

    private String deviceId;
    private String deviceType;

    public NLSDeviceRegistrationRequest(Context context, String deviceType){
        this(NLSUtil.getDeviceId(context), deviceType);
    }

    public NLSDeviceRegistrationRequest(String deviceId, String deviceType){
        this.deviceId = deviceId;
        // Assigns through the public setDeviceType, so a subclass that overrides it sees the
        // constructor's value too.
        setDeviceType(deviceType);
    }

    public void setDeviceType(String type) {
        this.deviceType = type;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseDeviceRegistration(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        // Both keys are always put, null values included; unlike NLSDeviceLinkRequest there is no
        // default device type here.
        extraParams.put("deviceid", deviceId);
        extraParams.put("devicetype", deviceType);
        return extraParams;
    }

    public NLSDeviceRegistrationResponse parseDeviceRegistration(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSDeviceRegistrationResponse.class);
    }

    @Override
    public String getCode() {
        return "70013";
    }

    @Override
    public String getMethodName() {
        return "/secure/devicecode";
    }

    @Override
    public String toString() {
        return "NLSDeviceRegistrationRequest{" +
                "deviceid='" + deviceId + '\'' +
                ", devicetype='" + deviceType + '\'' +
                '}';
    }

}
