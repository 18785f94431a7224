package com.ixvotro.dicemobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garlavo.smartphone.ufc.android";
  public static final String BUILD_TYPE = "release";
  public static final boolean DICE_QA_BUILD = false;
  public static final boolean FACEBOOK_ENABLED = false;
  public static final boolean FACEBOOK_ANALYTICS_ENABLED = false;
  public static final int VERSION_CODE = 11280;
  public static final String VERSION_NAME = "19.1.0";
  public static final String cast_id = "CAST_APP_ID";
  public static final boolean BATCHDOTCOM_ENABLED = false;
  public static final boolean CHROMECAST_ENABLED = true;
  public static final String BATCHDOTCOM_API_KEY = "";
  public static final boolean IS_AMAZON_DEVICE = false;
  public static final boolean MPARTICLE_ENABLED = false;
  public static final boolean NEW_RELIC_ENABLED = false;
  public static final String NEW_RELIC_APP_TOKEN = "";
  public static final String MPARTICLE_KEY = "";
  public static final String MPARTICLE_SECRET = "";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = true;
}
