/*
 * Five media types, each bound to a fixed integer code from 0 to 4, so numbers sent from
 * JavaScript can be turned back into constants.
 */
package com.mimerel.catchmedia;

public enum RNDiceCatchmediaSdkMediaType {
  RNDiceCatchmediaSdkMediaTypeVideo(0),
  RNDiceCatchmediaSdkMediaTypeFilm(1),
  RNDiceCatchmediaSdkMediaTypeTrack(2),
  RNDiceCatchmediaSdkMediaTypeArtist(3),
  RNDiceCatchmediaSdkMediaTypeEbook(4);

  private final int value;

  RNDiceCatchmediaSdkMediaType(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }

  // Unknown values fall back to video
  public static RNDiceCatchmediaSdkMediaType getEnum(int mediaType){
    // Linear scan over values(); for example 2 matches Track, while 7 matches no constant.
    for (RNDiceCatchmediaSdkMediaType rnMediaType : RNDiceCatchmediaSdkMediaType.values()){
      if (rnMediaType.getValue() == mediaType){
        return rnMediaType;
      }
    }
    return RNDiceCatchmediaSdkMediaTypeVideo;
  }
}
