package com.garlavo.media.core.drm;

import android.media.MediaDrm;

import java.util.UUID;

/**
 * Performs the provisioning and key requests of a DRM session; returns the response body or null
 * on failure.
 */
public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request);

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request);
}
