/*
 * Holds the IMA stream settings for one Source: asset key, content source and video IDs, auth
 * token, API key, stream format and ad tag parameters. Instances come from ImaSourceBuilder,
 * because the constructor is package-private. The title and ID are read through from the wrapped
 * Source. Only the ad tag parameters can change after construction.
 */
package com.alletec.doris.ext.ima.entity;

import com.alletec.doris.entity.Source;
import com.google.ads.interactivemedia.v3.api.StreamRequest;

/**
 * Part of the Source extension for IMA builder pattern
 */
public class ImaSource {

    private final Source source;
    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String authToken;
    private final String apiKey;
    private final StreamRequest.StreamFormat streamFormat;
    /**
     * The only non-final field, so setAdTagParameters can replace it after the source is built.
     */
    private AdTagParameters adTagParameters;

    ImaSource(Source source,
                String assetKey, String contentSourceId, String videoId, String authToken, String apiKey, StreamRequest.StreamFormat streamFormat,
                AdTagParameters adTagParameters) {
        this.source = source;
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.authToken = authToken;
        this.apiKey = apiKey;
        this.streamFormat = streamFormat;
        this.adTagParameters = adTagParameters;
    }

    public Source getSource() {
        return source;
    }

    public String getTitle() {
        // Delegates to the wrapped Source, so this throws a NullPointerException if the source was
        // null.
        return source.getTitle();
    }

    public String getId() {
        return source.getId();
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getApiKey() {
        return apiKey;
    }

    public StreamRequest.StreamFormat getStreamFormat() {
        return streamFormat;
    }

    /**
     * A null asset key counts as video on demand. For example, a builder that only sets
     * contentSourceId and videoId yields true here, while any non-null asset key yields false.
     */
    public boolean isVod() {
        return this.assetKey == null;
    }

    public AdTagParameters getAdTagParameters() {
        return adTagParameters;
    }

    /**
     * Sets the ima sdk ad tag parameters.
     *
     * @param adTagParameters the ima ad tag parameters
     */
    public void setAdTagParameters(AdTagParameters adTagParameters) {
        this.adTagParameters = adTagParameters;
    }

}
