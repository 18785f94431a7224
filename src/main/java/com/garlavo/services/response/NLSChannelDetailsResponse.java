package com.garlavo.services.response;

/**
 * The channel detail answer under its older name.
 */
@Deprecated
public class NLSChannelDetailsResponse extends NLSChannelDetailResponse {

    private static final long serialVersionUID = -1370470066532356807L;
}
