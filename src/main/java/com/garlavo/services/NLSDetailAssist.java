package com.garlavo.services;

/**
 * A response that carries one detail item (program, game or channel) and its access state.
 */
public interface NLSDetailAssist<T> {

    T getDetail();

    boolean isNoAccess();

    boolean isBlackout();
}
