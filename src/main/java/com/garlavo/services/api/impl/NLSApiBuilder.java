/*
 * Assembles an NLSApi. The constructor takes the context, configuration and HTTP handler, and an
 * optional setter supplies a check-games request creator. build creates an NLSApiClient, attaches
 * a creator only when the configuration enables check games, then starts the client and returns
 * it.
 */
package com.garlavo.services.api.impl;

import android.content.Context;

import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.api.NLSApi;
import com.garlavo.services.api.NLSCheckGamesRequestCreator;
import com.garlavo.services.bean.NLSConfiguration;

public class NLSApiBuilder {

    private Context mContext;
    private NLSConfiguration mConfig;
    private NLSHttpHandler nlsHttpHandler;

    private NLSCheckGamesRequestCreator mCheckGamesRequestCreator;

    public NLSApiBuilder(Context context, NLSConfiguration config, NLSHttpHandler nlsHttpHandler) {
        super();
        // Only the application context is kept, so the builder holds no Activity; a null context
        // throws NullPointerException here.
        mContext = context.getApplicationContext();
        mConfig = config;
        this.nlsHttpHandler = nlsHttpHandler;
    }

    public NLSApiBuilder setNLSCheckGamesRequestCreator(NLSCheckGamesRequestCreator creator) {
        mCheckGamesRequestCreator = creator;
        return this;
    }

    public NLSApi build() {
        NLSApiClient apiClient = new NLSApiClient(mContext, mConfig, nlsHttpHandler);

        if (mConfig.isEnableCheckGames()) {
            // Without a caller-set creator, the default one is created on this client with the
            // configured time zone, which it turns into US/Eastern if null.
            if (mCheckGamesRequestCreator == null) {
                mCheckGamesRequestCreator = new DefaultNLSCheckGamesRequestCreator(apiClient, mConfig.getTimeZoneFormat());
            }
            apiClient.setNLSCheckGamesRequestCreator(mCheckGamesRequestCreator);
        }

        // The client starts only after any creator is attached.
        apiClient.start();
        return apiClient;
    }
}
