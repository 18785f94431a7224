package com.garlavo.services.api;

import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSResponseListener;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;

import java.util.Date;
import java.util.concurrent.FutureTask;

/**
 * The service API of the app: sign-in (device linking) and sign-out, registration, password
 * reset, purchases, publish points and the synchronous loads, with the status listeners. The
 * asynchronous calls deliver their result to the listener on the main thread.
 */
public interface NLSApi extends NLSApiStatusListener {

    void setNLSCheckGamesRequestCreator(NLSCheckGamesRequestCreator requestCreator);

    FutureTask<NLSPublishPointResponse> getPublishPoint(NLSPublishPointRequest request, NLSResponseListener<NLSPublishPointResponse> l);

    FutureTask<NLSDeviceLinkResponse> deviceLinking(String username, String password, NLSResponseListener<NLSDeviceLinkResponse> l);

    /**
     * Signs in again with the stored device link token; does nothing without one.
     */
    void authenticationbyToken(NLSResponseListener<NLSDeviceLinkResponse> l);

    boolean isDeviceLinking();

    NLSDeviceLinkResponse getDeviceLinkResponse();

    FutureTask<NLSDeviceUnlinkResponse> unlinkDevice(NLSResponseListener<NLSDeviceUnlinkResponse> l);

    FutureTask<NLSEndSessionResponse> endSession(NLSResponseListener<NLSEndSessionResponse> l);

    /**
     * Unlinks the device, then ends the session.
     */
    void logout(NLSResponseListener<NLSEndSessionResponse> l);

    FutureTask<NLSResetPasswordResponse> resetPassword(String email, NLSResponseListener<NLSResetPasswordResponse> listener);

    FutureTask<NLSRegistrationResponse> register(NLSRegistrationRequest request, NLSResponseListener<NLSRegistrationResponse> listener);

    FutureTask<NLSPurchaseResponse> purchase(NLSPurchaseRequest request, NLSResponseListener<NLSPurchaseResponse> listener);

    /**
     * The server's current date as last polled, else the device's.
     */
    Date getCurrentDate();

    NLSGameScheduleResponse loadGameScheduleSync(NLSGameScheduleRequest request);

    NLSGameDetailResponse loadGameDetailSync(String seoname);

    NLSCategoryProgramsResponse loadCategoryProgramsSync(NLSCategoryProgramsRequest request);

    NLSProgramDetailsResponse loadProgramDetailSync(String programID);

    NLSCoreClient getNLSCoreClient();

    /**
     * Stops polling and drops the listeners.
     */
    void destroy();
}
