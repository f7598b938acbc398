/*
 * Gathers the string fields attached to reported events. collectAppInfo combines config ids with
 * the app label and version, collectDeviceInfo reads hardware, OS, storage, network, locale and
 * identifier values, and additionalInfo adds bundled SDK version constants and the client clock.
 * Each call builds a new HashMap, so numbers and booleans are stored through String.valueOf. The
 * only state kept across calls is the static uuid field, which getUUId fills when it creates and
 * persists a new identifier. Memory and storage sizes are reported in MB through the shared
 * memoryUnit divisor.
 */
package com.cybenia.module.datareport;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cybenia.base.Costants;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.base.tools.device.oaid.OAIDManager;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldCollector {
    private static String uuid;
    private static String ALD_UUID_FILE = "aldUuidFile";

    /**
     * 应用基础字段
     */
    public static Map<String, String> collectAppInfo(Context context) {
        // Each config id read passes "" as the default value for the key.
        Map<String,String> map =  new HashMap<>();
        map.put("channel_id",ConfigINIUtil.getConfigValue(context, ConfigKey.CHANNEL_ID,""));
        map.put("game_id",ConfigINIUtil.getConfigValue(context, ConfigKey.GAME_GAMEID,""));
        map.put("app_id",ConfigINIUtil.getConfigValue(context, ConfigKey.APP_ID,""));
        map.put("app_name", getAppName(context));
        map.put("app_version", getAppVersion(context));
        map.put("sdk_version", Costants.ALD_SDK_VERSION);
        map.put("os", "android");

        return map;
    }

    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String,String> map =  new HashMap<>();
        map.put("utma", DeviceUtils.getUtma(context.getApplicationContext()));
        map.put("uuid", getUUId(context.getApplicationContext()));
        map.put("gaid", DeviceUtils.getGoogleAdvertisingId(context.getApplicationContext()));
        map.put("device_manufacturer", Build.MANUFACTURER);
        map.put("device_brand", Build.BRAND);
        map.put("device_model", Build.MODEL);
        map.put("device_name", Build.DEVICE);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("screen_resolution", getScreenResolution(context));
        // This is the display scale factor as a float string, such as "2.75", not a dpi value.
        map.put("screen_density",String.valueOf(context.getResources().getDisplayMetrics().density));
        map.put("cpu_architecture", System.getProperty("os.arch"));
        map.put("cpu_model", Build.HARDWARE);
        // RAM, total storage and free storage are all whole MB after integer division, so
        // fractions of a MB are dropped.
        map.put("ram_total", String.valueOf(getTotalRAM(context)));
        map.put("rom_total", String.valueOf(getTotalROM()));
        map.put("rom_available", String.valueOf(getAvailableROM()));
        map.put("network_type", getNetworkType(context));
        map.put("carrier", getCarrier(context.getApplicationContext()));
        map.put("locale", Locale.getDefault().toString());
        map.put("country_code", Locale.getDefault().getCountry());
        map.put("timezone", TimeZone.getDefault().getID());
        // Both flags are simple heuristics and are written as the strings "true" or "false".
        map.put("is_rooted", String.valueOf(isRooted()));
        map.put("is_emulator", String.valueOf(isEmulator()));
        map.put("oaid", OAIDManager.getInstance().getOaId());
        map.put("android_id", DeviceUtils.getAndroidId(context.getApplicationContext()));
        return map;
    }

    public static Map<String, String> additionalInfo(Context context) {
        Map<String,String> map =  new HashMap<>();
        map.put("facebook_version",Costants.FACEBOOK_SDK_VERSION);
        map.put("google_version",Costants.GOOGLE_SDK_VERSION);
        // Milliseconds since the epoch at the moment this map is built, not when the event itself
        // happened.
        map.put("client_time",String.valueOf(System.currentTimeMillis()));
        return map;
    }


    /**
     * 生成事件唯一标识
     */
    private static String generateEventId() {
        return UUID.randomUUID().toString();
    }

    private static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
    /**
     * Falls back to "1.0.0" only when the package lookup throws; versionName itself can still be
     * null if the manifest declares none.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pkgInfo.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }

    }

    /**
     * Resolution order is the cached static value, then the JSON file {"uuid": ...} stored under
     * ALD_UUID_FILE, then a new random UUID that is written to that file. A file that is not valid
     * JSON, or lacks the "uuid" key, makes this throw RuntimeException instead of creating a new
     * id.
     */
    private static String getUUId(Context context) {
        if(uuid != null) return uuid;
        String uuidRet = Utils.FileUtil.readFromFile(context, null, ALD_UUID_FILE);
        // Empty file content is treated like a missing file, so a new id is generated and
        // overwrites it.
        if(uuidRet != null && uuidRet.isEmpty() == false ) {
            try {
                JSONObject jsonObject = new JSONObject(uuidRet);
                return jsonObject.getString("uuid");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                uuid = UUID.randomUUID().toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uuid", uuid);
                Utils.FileUtil.writeToFile(context, null, ALD_UUID_FILE, jsonObject.toString() );
                return uuid;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String getScreenResolutionS(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    private static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bar areas, so the result is the full panel size, such
        // as "1080x2400", which can be larger than what getDisplayMetrics reports.
        wm.getDefaultDisplay().getRealMetrics(dm); // 用 RealMetrics 而不是 CurrentMetrics

        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Divisor from bytes to MB: 1024 * 1024 = 1,048,576.
     */
    static long memoryUnit = 1024*1024;
    private static long getTotalMem(Context context) {
        return getTotalRAM(context) + getTotalROM();
    }

    /**
     * 获取设备总内存大小（单位 MB）
     *
     * @param context 上下文
     * @return 总内存大小（MB）
     */
    public static long getTotalRAM(Context context) {
        // MemoryInfo.totalMem is in bytes; for example, 4,294,967,296 / 1,048,576 = 4096 MB.
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);

        long totalMem = memInfo.totalMem;
        return totalMem / memoryUnit;
    }

    // 直接从内核读取总内存
    private static long readTotalRAMFromProc() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String firstLine = reader.readLine(); // 读取第一行，格式如：MemTotal:  2048000 kB
            reader.close();

            String[] parts = firstLine.split("\\s+"); // 按空格分割
            long memKb = Long.parseLong(parts[1]);    // kB 为单位

            return memKb * 1024; // 转换为 Byte
        } catch (Exception e) {
            return 0; // 出错时返回 0
        }
    }

    /**
     * Measures the partition behind Environment.getDataDirectory() as block size times block
     * count; for example, 4096 × 15,625,000 = 64,000,000,000 bytes, which gives 61,035 MB.
     */
    private static long getTotalROM() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long totalBytes = stat.getBlockSizeLong() * stat.getBlockCountLong();
        return totalBytes / memoryUnit;
    }

    public static long getAvailableROM() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to apps, so it can be lower than the partition's total
        // free space.
        long availableBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return availableBytes / memoryUnit;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network; otherwise the type name
        // is a value such as "WIFI" or "MOBILE".
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null ? info.getTypeName() : "unknown";
    }

    private static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "unknown" appears only when the service is absent; with no SIM, the operator name can
        // come back empty instead.
        return tm != null ? tm.getNetworkOperatorName() : "unknown";
    }

    private static boolean isRooted() {
        // The root check only tests whether an su binary exists at these three fixed paths.
        String[] paths = { "/sbin/su", "/system/bin/su", "/system/xbin/su" };
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean isEmulator() {
        // Both matches are case-sensitive substring tests on build properties.
        return Build.FINGERPRINT.contains("generic")
                || Build.MODEL.contains("Emulator");
    }
}
