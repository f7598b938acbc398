/*
 * Holds the network firm id, together with the extra keys, currency codes and debug format values
 * used by the Huawei adapters. The native adapter reads CUSTOM_DISLIKE from local extras and
 * expects a Boolean.
 */
package com.torvolia.network.huawei;

public class HuaweiTUConst {
    public static final int NETWORK_FIRM_ID = 39;


    public static final String CUSTOM_DISLIKE = "huawei_request_custom_dislike"; //In the custom Dislike processing mode, whether to set the advertisement parameters of the request.

    public static final int HUAWEI_ORIENTATION_PORTRAIT = 1; //Vertical screen
    public static final int HUAWEI_ORIENTATION_LANDSCAPE = 2; //Horizontal screen


    public static final String HUAWEI_SPLASH_ORIENTATION = "huawei_splash_orientation"; //Splash screen


    public static class CURRENCY {
        public static final String USD = "USD";
        /**
         * The RMB constant holds the ISO currency code CNY, not the label RMB.
         */
        public static final String RMB = "CNY";
    }

    public static class REWARD_EXTRA {

        /**
         * Key names for the reward name and reward amount extras.
         */
        public static final String REWARD_EXTRA_KEY_REWARD_NAME = "huawei_reward_name";
        public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "huawei_reward_amount";
    }

    public static class DEBUGGER_CONFIG {


        /**
         * Values repeat across formats, for example 1 is both native video and splash image, so
         * they are only distinct within one ad format.
         */
        public static final int Huawei_NATIVE_VIDEO = 1;
        public static final int Huawei_NATIVE_IMAGE = 2;
        public static final int Huawei_NATIVE_BIG_IMAGE = 3;
        public static final int Huawei_SPLASH_IMAGE = 1;
        public static final int Huawei_SPLASH_VIDEO = 2;
        public static final int Huawei_INTERSTITIAL_IMAGE = 1;
        public static final int Huawei_INTERSTITIAL_VIDEO = 2;
        /**
         * Aliases NETWORK_FIRM_ID, so the debug settings use the same network id.
         */
        public static final int Huawei_NETWORK = NETWORK_FIRM_ID;
    }
}
