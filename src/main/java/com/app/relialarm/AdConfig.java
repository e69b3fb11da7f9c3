package com.app.relialarm;

public class AdConfig {

  public static String appId = "YOUR_ADMOB_APP_ID";

  public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
  public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

  public static String defaultEmpty = "";

  /**
   * Ads stay off unless adsEnabled is set to true.
   */
  public static boolean adsEnabled = false;
}
