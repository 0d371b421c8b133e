/*
 * Shared string constants: mostly names of ad-related entries in shared preferences and ad-event
 * keys that tell interstitial handling which user action asked for an ad, plus the base address
 * for network calls.
 */
package com.melvelor.shaeraneh.Utils;

public class Constants {
    // ads key
    public static final String key_btn_ad = "btnAd";
    public static final String key_tn = "tn";
    public static final String key_pc1 = "pc1";
    public static final String key_ad_object = "adObject";
    public static final String url_one = "urlOne";
    public static final String reques_one = "requestOne";
    public static final String url_two = "urlTwo";
    public static final String request_two = "requestTwo";
    public static final String key_counter_login_user = "counterLoginUser";
    public static final String admob_appId_key_shared = "admobAppId";
    public static final String admob_banner_key_shared = "admobBanner";
    public static final String admob_interstitial_id_key_shared = "admobInterstitialId";
    public static final String admob_rate_id_key_shared = "admobRateId";
    public static final String admob_reward_id_key_shared = "admobRewardId";
    public static final String admob_native_id_key_shared = "admobNativeId";
    /**
     * The ad-event keys travel with an interstitial request and come back in the result callback;
     * FavoritActivity, for example, sends key_ad_event_click_poem and checks for that same key.
     */
    public static final String key_splash_activity_ad = "splashActivityAd";
    public static final String key_ad_event_click_share_poem = "adEventClickSharePoem";
    public static final String key_ad_event_click_poem = "adEventClickPoem";
    public static final String key_ad_event_poem_reading = "adPoemReading";


    // network key

    public static final String BASEURL = "http://api.server.example/";
}
