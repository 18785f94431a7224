/*
 * Collects IMA stream settings for a Source through chained setters and turns them into one
 * ImaSource. Each setter and build first asserts that build has not run yet. So one builder yields
 * at most one ImaSource and cannot be changed after that. Unset values stay null, except the
 * stream format, which starts as HLS.
 */
package com.alletec.doris.ext.ima.entity;

import com.alletec.doris.entity.Source;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.util.Assertions;

public final class ImaSourceBuilder {
    private final Source source;

    private String assetKey;
    private String contentSourceId;
    private String videoId;
    private String authToken;
    private String apiKey;
    private StreamRequest.StreamFormat streamFormat;
    private AdTagParameters adTagParameters;

    /**
     * Indicates whether {@link #build()} was called.
     */
    private boolean buildCalled;

    public ImaSourceBuilder(Source source) {
        this.source = source;
        // Set default values.
        assetKey = null;
        contentSourceId = null;
        videoId = null;
        authToken = null;
        apiKey = null;
        // HLS is the only non-null default, so the built source has a format unless
        // setStreamFormat was given null.
        streamFormat = StreamRequest.StreamFormat.HLS;
        adTagParameters = null;
        buildCalled = false;
    }

    public ImaSourceBuilder setAssetKey(String assetKey) {
        Assertions.checkState(!buildCalled);
        this.assetKey = assetKey;
        return this;
    }

    public ImaSourceBuilder setContentSourceId(String contentSourceId) {
        Assertions.checkState(!buildCalled);
        this.contentSourceId = contentSourceId;
        return this;
    }

    public ImaSourceBuilder setVideoId(String videoId) {
        Assertions.checkState(!buildCalled);
        this.videoId = videoId;
        return this;
    }

    public ImaSourceBuilder setAuthToken(String authToken) {
        Assertions.checkState(!buildCalled);
        this.authToken = authToken;
        return this;
    }

    public ImaSourceBuilder setApiKey(String apiKey) {
        Assertions.checkState(!buildCalled);
        this.apiKey = apiKey;
        return this;
    }

    public ImaSourceBuilder setStreamFormat(StreamRequest.StreamFormat streamFormat) {
        Assertions.checkState(!buildCalled);
        this.streamFormat = streamFormat;
        return this;
    }

    public ImaSourceBuilder setAdTagParameters(AdTagParameters adTagParameters) {
        Assertions.checkState(!buildCalled);
        this.adTagParameters = adTagParameters;
        return this;
    }

    public ImaSource build() {
        // A second call fails this state assertion. Setting the flag right after it makes every
        // later setter fail too.
        Assertions.checkState(!buildCalled);
        buildCalled = true;

        // Values are passed on as they are; nothing here checks for null or for a valid
        // combination of fields.
        return new ImaSource(source,
                assetKey, contentSourceId, videoId, authToken, apiKey, streamFormat, adTagParameters
        );
    }
}
