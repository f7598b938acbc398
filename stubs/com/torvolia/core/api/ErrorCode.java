// Stand-in for the mediation core's error codes (ad service; not the real SDK).
package com.torvolia.core.api;

public class ErrorCode {
    public static final String noADError = "4001";
    public static final String placementError = "4002";
    public static final String adapterError = "4003";
    public static final String notReadyError = "4004";
    public static final String initError = "4005";
    public static final String adShowError = "4006";

    /** platformCode and platformMsg are what the network (adapter) reported. */
    public static AdError getErrorCode(String code, String platformCode, String platformMsg) {
        return new AdError(code, describe(code), platformCode, platformMsg);
    }

    private static String describe(String code) {
        switch (code) {
            case noADError:
                return "Network returned no ad.";
            case placementError:
                return "Placement is not configured.";
            case adapterError:
                return "Network adapter could not be used.";
            case notReadyError:
                return "No ad is ready for this placement.";
            case initError:
                return "SDK is not initialized.";
            case adShowError:
                return "Ad show failed.";
            default:
                return "";
        }
    }
}
