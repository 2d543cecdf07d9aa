/*
 * Static helpers for blank checks, trimmed text, phone number format, installed-package checks and
 * display metrics.
 */
package cn.dramerix.loan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * 通用工具
 */
public class CommonUtils {

    public static boolean isBlank(String str) {
        // Null, empty and whitespace-only strings such as "  " all count as blank.
        return str == null || str.trim().length() == 0;
    }

    public static String getTextTrimmed(TextView textView) {
        return textView.getText().toString().trim();
    }

    // 手机号：13、15、17、18号段
    public static boolean isValidPhone(String phone) {
        if (isBlank(phone))
            return false;

        // Needs exactly 11 digits with no spaces: "13812345678" passes, while "14812345678" fails
        // on its second digit.
        return phone.matches("^1[3578]\\d{9}$");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which is taken to mean not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 屏幕宽高
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
