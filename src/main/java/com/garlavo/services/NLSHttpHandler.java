/*
 * Declares the HTTP engine that requests are delegated to. GET and POST each return a String and
 * throw NLSException on failure, and it also takes a user agent and headers set globally.
 */
package com.garlavo.services;

import java.util.Map;

/**
 * 将发送http请求这个功能委托此类，本类应提供缺省实现。
 *
 * 使用自定义的http请求引擎。
 */
public interface NLSHttpHandler {

    String doGet(String url, Map<String, String> additionalHeaders) throws NLSException;

    /**
     *
     * @param content 正文内容（body）。
     */
    String doPost(String url, Map<String, String> additionalHeaders, Map<String, String> content) throws NLSException;

    void setGlobalUserAgent(String userAgent);

    void setGlobalHeaders(Map<String, String> globalHeaders);
}
