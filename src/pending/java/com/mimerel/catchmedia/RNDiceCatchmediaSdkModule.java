/*
 * React Native bridge module that forwards app events, media events and user identity calls to a
 * core manager obtained once in the constructor. Every bridge method checks that shared manager
 * before using it. getConstants exports the media-type integer codes to JavaScript.
 * reportMediaEventWithID turns such a code back into the SDK content type through getEnum and a
 * switch. ReadableMap arguments are flattened into string-to-string maps by convertToHashMap
 * before they reach the SDK.
 */
package com.mimerel.catchmedia;

import android.util.Log;

import com.catchmedia.cmsdkCore.CMSDKTypes;
import com.catchmedia.cmsdkCore.events.AppEvent;
import com.catchmedia.cmsdkCore.events.MediaEvent;
import com.catchmedia.cmsdkCore.managers.CMSDKCoreManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class RNDiceCatchmediaSdkModule extends ReactContextBaseJavaModule {

  private static final String TAG = "RNDiceCatchMedia";

  /**
   * Shared by all bridge methods and assigned only in the constructor.
   */
  private CMSDKCoreManager instance;

  public RNDiceCatchmediaSdkModule(ReactApplicationContext reactContext) {

    super(reactContext);
    try {
      // If the core manager cannot be created, instance stays null and every bridge method below
      // does nothing, except setUser, which rejects its promise.
      instance = DiceCatchmediaSdk.getCoreManager(reactContext.getApplicationContext());
    } catch (Exception e) {
      instance = null;
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public Map<String, Object> getConstants() {
    // Anonymous HashMap subclass filled by an instance initializer; for example
    // diceCatchmediaSdkMediaTypeFilm maps to 1, which JavaScript can pass back as ContentType.
    final Map<String, Object> constants = new HashMap<String, Object>() {{

      put("diceCatchmediaSdkMediaTypeVideo", RNDiceCatchmediaSdkMediaType.RNDiceCatchmediaSdkMediaTypeVideo.getValue());
      put("diceCatchmediaSdkMediaTypeFilm", RNDiceCatchmediaSdkMediaType.RNDiceCatchmediaSdkMediaTypeFilm.getValue());
      put("diceCatchmediaSdkMediaTypeTrack", RNDiceCatchmediaSdkMediaType.RNDiceCatchmediaSdkMediaTypeTrack.getValue());
      put("diceCatchmediaSdkMediaTypeArtist", RNDiceCatchmediaSdkMediaType.RNDiceCatchmediaSdkMediaTypeArtist.getValue());
      put("diceCatchmediaSdkMediaTypeEbook", RNDiceCatchmediaSdkMediaType.RNDiceCatchmediaSdkMediaTypeEbook.getValue());
    }};
    return constants;
  }

  @ReactMethod
  public void reportAppEventWithType(String eventName, ReadableMap params) {
    if (instance != null) {
      // Parameter values reach the event as strings, and a null params map yields an empty map
      // rather than null.
      AppEvent ev = new AppEvent(eventName, convertToHashMap(params));
      instance.reportEvent(ev);
    }
  }

  @ReactMethod
  public void reportMediaEventWithID(String assetID, Integer ContentType, String eventType, ReadableMap params) {

    if (instance != null) {

      // A null ContentType drops the event without any log, even when the manager exists.
      if (ContentType != null) {
        // Every constant returned by getEnum has a case below, so this initial value is always
        // overwritten.
        CMSDKTypes.ContentType type = CMSDKTypes.ContentType.video;
        // Codes outside 0 to 4 end up as video; for example 9 becomes
        // CMSDKTypes.ContentType.video.
        RNDiceCatchmediaSdkMediaType rnType =  RNDiceCatchmediaSdkMediaType.getEnum(ContentType);
        switch(rnType){
          case RNDiceCatchmediaSdkMediaTypeVideo: type = CMSDKTypes.ContentType.video;
            break;
          case RNDiceCatchmediaSdkMediaTypeFilm: type = CMSDKTypes.ContentType.film;
            break;
          case RNDiceCatchmediaSdkMediaTypeTrack: type = CMSDKTypes.ContentType.track;
            break;
          case RNDiceCatchmediaSdkMediaTypeArtist: type = CMSDKTypes.ContentType.artist;
            break;
          case RNDiceCatchmediaSdkMediaTypeEbook: type = CMSDKTypes.ContentType.ebook;
            break;
        }
        MediaEvent ev = new MediaEvent(assetID, type, eventType, convertToHashMap(params));
        instance.reportEvent(ev);
      }
    }
  }

  @ReactMethod
  public void setUser(String user, String signupType, ReadableMap attributes, Boolean append, Promise promise) {

    if (instance != null) {

      try {
        // Attribute values are converted to strings first; the promise resolves with null only
        // after the SDK call returns normally.
        instance.setUser(user, signupType, convertToMap(attributes), append);
        promise.resolve(null);
      } catch (CMSDKTypes.CMSDKInvalidStateException e) {
        Log.e(TAG, e.getMessage(), e);
        // Only CMSDKInvalidStateException or a missing core manager rejects the promise, with code
        // "Failure". Other exceptions propagate out of the bridge call.
        promise.reject("Failure", e.getMessage());
      }
    } else {
      promise.reject("Failure", "Core manager is not initialized");
    }
  }

  @ReactMethod
  public void unsetUser() {

    if (instance != null) {
      instance.unsetUser();
    }
  }

  @ReactMethod
  public void setSilentUser(String username) {

    if (instance != null) {
      instance.setSilentUser(username);
    }
  }

  private static Map<String, String> convertToMap(ReadableMap readableMap) {

    // Same conversion as convertToHashMap, typed as the Map interface for setUser.
    return convertToHashMap(readableMap);
  }

  private static HashMap<String, String> convertToHashMap(ReadableMap readableMap) {

    HashMap<String, String> hashMap = new HashMap<>();
    if (readableMap != null) {
      try {
        // Each value is stored as its toString() form. A null value throws here; the catch logs it
        // and returns whatever entries were copied before it.
        for (Map.Entry<String, Object> entry : readableMap.toHashMap().entrySet()) {
          hashMap.put(entry.getKey(), entry.getValue().toString());
        }
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }

    return hashMap;
  }

  @Override
  public String getName() {
    // Name under which JavaScript looks up this module among the native modules.
    return "RNDiceCatchmediaSdk";
  }
}
