/*
 * Collects device and app facts: network state, model, OS version, a serial or a stable
 * substitute, fixed platform codes, manifest meta-data, version code and the phone number. Most
 * helpers are static and take a Context. Only requestPhoneNumber needs the instance, which
 * getInstance keeps per application context.
 */
package cn.dramerix.loan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfo {

    private static final String PLATFORM_CODE = "1"; // appNo
    private static final String DEFAULT_CODE = "1"; // deviceType：安卓

    private static DeviceInfo instance;
    private Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        // Compares against the application context, so the cached instance is rebuilt only when
        // that context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSerialNo() {
        String serial = Build.SERIAL;
        if (CommonUtils.isBlank(serial) || Build.UNKNOWN.equals(serial)) {
            // 新系统不再公开序列号，由设备信息生成一个固定值
            serial = Md5Utils.md5(Build.FINGERPRINT + Build.MANUFACTURER + Build.MODEL + Build.BOARD);
        }
        // Returns the real serial when one is present, else the hash, which comes out the same on
        // every call on one device build.
        return serial;
    }

    public static String getPlatformCode() {
        return PLATFORM_CODE;
    }

    public static String getDefaultCode() {
        return DEFAULT_CODE;
    }

    // 清单中application的meta-data
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key gives the empty string. Any other value goes
            // through String.valueOf, so an integer 5 becomes "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // Falls back to 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void requestPhoneNumber(PhoneNumberCallback callback) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone permission this throws SecurityException and number stays null;
            // getLine1Number itself can also return null.
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The callback runs once and synchronously on the caller's thread, whether or not a number
        // was found.
        callback.onPhoneNumber(number);
    }

    public interface PhoneNumberCallback {
        void onPhoneNumber(String number);
    }
}
