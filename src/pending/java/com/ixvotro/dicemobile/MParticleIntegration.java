/*
 * Builds mParticle options from the given key and secret, fixed to the production environment with
 * warning-level logging, then starts the SDK. An attribution listener logs each result's
 * parameters at debug level and each error at error level. Any exception during setup is caught
 * and logged.
 */
package com.ixvotro.dicemobile;

import android.content.Context;
import android.util.Log;

import com.mparticle.AttributionError;
import com.mparticle.AttributionListener;
import com.mparticle.AttributionResult;
import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;

public class MParticleIntegration {
    
    /**
     * Returns nothing, so the caller learns of a failed start only through the log.
     */
    public static void initMParticle(Context context, String apiKey, String apiSecret) {
        try {
            MParticle.Environment environment = MParticle.Environment.Production;
            
            MParticle.LogLevel logLevel = MParticle.LogLevel.WARNING;
            
            MParticleOptions options = MParticleOptions.builder(context)
                .credentials(apiKey, apiSecret)
                .logLevel(logLevel)
                .environment(environment)
                .attributionListener(new AttributionListener() {
                    @Override
                    public void onResult(AttributionResult result) {
                        Log.d("mParticle Attribution", result.getParameters().toString());
                    }
                    
                    @Override
                    public void onError(AttributionError attributionError) {
                        Log.e("mParticle Attribution", attributionError.toString());
                    }
                })
                .build();
            
            // Options must be fully built before this call, since the SDK starts from them.
            MParticle.start(options);
            
        } catch (Exception e) {
            // Swallowing the exception lets the caller carry on even if the SDK did not start.
            Log.e("mParticle", "Failed to initialize mParticle", e);
        }
    }
}
