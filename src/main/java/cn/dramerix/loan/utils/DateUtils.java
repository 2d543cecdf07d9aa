/*
 * Formats and parses dates with SimpleDateFormat patterns and derives small calendar values:
 * current day, month and weekday, a day count to a target date, a date one month later, and a loan
 * period label. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls, and patterns use the default locale and time zone.
 */
package cn.dramerix.loan.utils;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 获取当前的天
     */
    public static String getCurrentDay() {
        return formatDate(new Date(System.currentTimeMillis()), "dd");
    }

    /**
     * 获取当前的月
     */
    public static String getCurrentMonth() {
        // MM yields 01 to 12. Only values beginning with 0 are changed, so "05" becomes "5" while
        // "10" and "12" keep their zero.
        String currentMonth = formatDate(new Date(System.currentTimeMillis()), "MM");
        //Throw away leading 0 for single-digit months
        if (currentMonth.startsWith("0")) {
            currentMonth = currentMonth.replace("0", "");
        }
        return currentMonth;
    }

    /**
     * 获取当前是星期几
     */
    public static String getCurrentWeekday() {
        // EE gives the short weekday name in the default locale, so the text depends on the device
        // language.
        return formatDate(new Date(System.currentTimeMillis()), "EE");
    }

    /**
     * 按照某种格式输出日期
     */
    public static String formatDate(Date date, String format) {

        String s = "";

        // An invalid pattern throws from this constructor, outside the try, so only formatting
        // errors fall back to the empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            s = sdf.format(date);
        } catch (Exception e) {
            return s;
        }

        return s;
    }

    /**
     * 解析日期字符串
     */
    public static Date parseDate(String str, String format) {

        // Returns null when str does not match format; the ParseException is printed, not thrown.
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 距离某个日期间隔的天数
     */
    public static long daysUntil(String strDate) {

        Date d = DateUtils.parseDate(strDate, "yyyyMMdd");
        if (d == null) return 0; // 无法解析的日期

        // 从今天零点算起，按整天计
        Date now = DateUtils.parseDate(formatDate(new Date(), "yyyyMMdd"), "yyyyMMdd");

        // Both dates are parsed from yyyyMMdd text and so sit at local midnight, which makes the
        // difference a whole number of days apart from daylight-saving shifts.
        long beginTime = now.getTime();
        long endTime = d.getTime();

        // Rounding absorbs an hour lost or gained across a daylight-saving change: a 23-hour gap
        // is 0.96 days and rounds to 1. A past date gives a negative count, and an unparseable
        // date gives 0, the same as today.
        long btwDate = Math.round((endTime - beginTime) / (1000d * 60 * 60 * 24));

        return btwDate;
    }

    public static String getCurrentDate() {

        // Slash-separated year/month/day, independent of the patterns the other methods receive.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String currentDate = df.format(new Date());

        return currentDate;
    }


    /**
     * Calendar.add clamps to the last day of a shorter month, so the 31st rolls to the 30th of a
     * 30-day month. An unparseable string returns "" instead of throwing.
     */
    public static String addOneMonth(String dateString, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        String dateNextMonth;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        dateNextMonth = df.format(calendar.getTime());
        return dateNextMonth;
    }

    @NonNull
    public static String formatPeriod(int minDay, int maxDay) {
        // Months are integer division by 30. If minDay is at least 60, both ends are months (90,
        // 180 gives 3-6个月). If maxDay is below 60, both are days (7, 30 gives 7-30天). Otherwise
        // the label runs from days to months (30, 90 gives 30天-3个月).
        String periodStr;
        if ((minDay / 30) >= 2) {
            periodStr = (minDay / 30) + "-" + (maxDay / 30) + "个月";
        } else if (maxDay / 30 < 2) {
            periodStr = minDay + "-" + maxDay + "天";
        } else {
            periodStr = minDay + "天" + "-" + (maxDay / 30) + "个月";
        }
        return periodStr;
    }
}
