package com.cybenia.common.util.device;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cybenia.base.tools.device.oaid.OAIDManager;
import com.cybenia.common.util.Utils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with requests and reports, read through the platform.
 */
public class DeviceUtils {

    private static final String SP_UTMA = "ald_device_utma";
    private static final String SP_CUSTOMER_ID = "ald_customer_id";
    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    /**
     * null until init, "" while unread or unavailable; volatile so the worker thread's write is
     * seen by readers.
     */
    private static volatile String sGoogleAdvertisingId;

    /**
     * Reads the Google advertising id once, off the main thread, through Play services' ad-id client
     * when the app carries it; without it the id stays "".
     */
    public static synchronized void googleAdvertisingIdInit(Application application) {
        if (sGoogleAdvertisingId != null) {
            return;
        }
        // Set before the thread starts, so a second call returns at once.
        sGoogleAdvertisingId = "";
        final Context context = application.getApplicationContext();
        // Play services refuses this lookup on the main thread, hence the worker thread.
        new Thread(() -> {
            try {
                // Found by reflection, so the SDK builds and runs without the Play services ads
                // library.
                Class<?> client = Class.forName(ADVERTISING_ID_CLIENT);
                Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                Method getId = info.getClass().getMethod("getId");
                Object id = getId.invoke(info);
                if (id != null) {
                    sGoogleAdvertisingId = id.toString();
                }
            } catch (Throwable e) {
                // no ad-id provider on this device: the id stays ""
            }
        }).start();
    }

    public static String getGoogleAdvertisingId(Context context) {
        return sGoogleAdvertisingId == null ? "" : sGoogleAdvertisingId;
    }

    /** This install's id: made once and kept in the SDK's preferences. */
    public static String getUtma(Context context) {
        return installId(context, SP_UTMA);
    }

    /** The id that AppsFlyer and the ad mediation know this user by: stable for the install. */
    public static String getCustomerId(Context context) {
        return installId(context, SP_CUSTOMER_ID);
    }

    /**
     * synchronized so two first callers cannot store two different ids.
     */
    private static synchronized String installId(Context context, String key) {
        String id = Utils.SpUtils.getStringValue(context, key);
        if (id.isEmpty()) {
            // A random UUID without dashes: 32 hex characters. Each key gets its own id, so utma
            // and customer id differ.
            id = UUID.randomUUID().toString().replace("-", "");
            Utils.SpUtils.setStringValue(context, key, id);
        }
        return id;
    }

    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI where the app may read it (the platform refuses it to ordinary apps since Android 10). */
    public static String getImeiFitstCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei throws SecurityException without the permission; that and any other failure
            // give "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOaidCode(Context context) {
        return OAIDManager.getInstance().getOaId();
    }

    /** The Wi-Fi interface's hardware address, or "" where the platform hides it. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 without a hardware address ends the search with "".
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Two uppercase hex digits per byte, negative bytes included: {0x0A, -1} gives
                    // "0A:FF".
                    sb.append(String.format(Locale.US, "%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list
        }
        return "";
    }

    /** Screen resolution, width*height in pixels. */
    public static String getDisplay(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCountryCode() {
        // Can be "" when the default locale names no country.
        return Locale.getDefault().getCountry();
    }
}
