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

  /**
   * The brightness dialog offers the unlit-segment setting.
   */
  public static boolean unlitSupported = true;

  /**
   * The day settings panel shows its holders.
   */
  public static boolean holdersVisible = true;

  /**
   * The clock widget draws its faint "88:88" backdrop.
   */
  public static boolean widgetBackdropVisible = false;
}
