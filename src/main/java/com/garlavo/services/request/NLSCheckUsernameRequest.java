/*
 * Asks the service about a username with a POST over plain HTTP to "/service/checkusername" under
 * code "70010". The given username is always sent, and the reply is mapped onto
 * NLSCheckUsernameResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSCheckUsernameRequest extends NLSAbsRequest{

    private String username;

    public NLSCheckUsernameRequest(String username){
        this.username = username;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseCheckUsername(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // The username is always put, even when null or empty; no check is made here.
        params.put("username", username);
        return params;
    }

    public NLSCheckUsernameResponse parseCheckUsername(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSCheckUsernameResponse.class);
    }

    @Override
    public String getCode() {
        return "70010";
    }

    @Override
    public String getMethodName() {
        return "/service/checkusername";
    }

    /**
     * Overrides only the scheme: the request stays a POST, as in NLSAbsRequest, but goes over
     * plain HTTP.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public String toString() {
        return "NLSCheckUsernameRequest{" +
                "username='" + username + '\'' +
                '}';
    }

}
