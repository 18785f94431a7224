/*
 * Single-method factory for NLSCheckGamesRequest objects, implemented by the default and manual
 * creators.
 */
package com.garlavo.services.api;

import com.garlavo.services.request.NLSCheckGamesRequest;

public interface NLSCheckGamesRequestCreator {

    NLSCheckGamesRequest createRequest();
}
