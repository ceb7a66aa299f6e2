/*
 * Shifts and compares dates held as yyyy-MM-dd strings and builds strings for the current time.
 * shiftDate picks a day-based or a month-based shift and hands off to shiftDays or shiftMonths.
 * Both of those parse with the same pattern and format the result back with it. When the input
 * can't be parsed, they log through JournalLogger and return the input unchanged.
 * productExpireRange fills in missing dates on the Goods it is given and joins the trimDate forms
 * of both.
 */
package com.telvodor.wms.base.utils;

import android.annotation.SuppressLint;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期处理
 */
public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    public static String shiftDays(String date, int cn, boolean isAfter) {

        SimpleDateFormat originFormatter = new SimpleDateFormat("yyyy-MM-dd");

        Date originDate = null;
        try {
            originDate = originFormatter.parse(date);
        } catch (ParseException e) {
            JournalLogger.log(e.toString());
            return date;
        }

        Date newDate = null;
        if (isAfter) {
            // cn is widened to long before the multiply, so large day counts don't overflow int.
            // Each day is a fixed 86,400,000 ms, so cn 3 moves the instant by 259,200,000 ms.
            newDate = new Date(originDate.getTime() + cn * 24L * 60L * 60L * 1000L);
        } else {
            newDate = new Date(originDate.getTime() - cn * 24L * 60L * 60L * 1000L);
        }

        SimpleDateFormat targetFormatter = new SimpleDateFormat("yyyy-MM-dd");

        return targetFormatter.format(newDate);
    }

    public static String shiftDate(String date, int cn, boolean isAfter, int expiringUnit, int validDays) {
        // Only expiringUnit 0 takes the day path, and any other value shifts by months. A positive
        // validDays shortens the day shift: cn 30 with validDays 5 shifts 25 days, forward or back
        // as isAfter says.
        if (expiringUnit == 0) {
            // 天
            int shiftCount = cn;
            if (validDays > 0) {
                shiftCount = cn - validDays;
            }

            return shiftDays(date, shiftCount, isAfter);
        }

        // 月
        int forward = cn;
        if (!isAfter) {
            forward *= -1;
        }

        // backward counts days in the opposite direction to the months. For cn 2 and validDays 3,
        // isAfter true gives +2 months then -3 days, and isAfter false gives -2 months then +3
        // days. A zero or negative validDays is sign-flipped only by isAfter.
        int backward = validDays;
        if (validDays > 0) {
            backward *= -1;
        }
        if (!isAfter) {
            backward *= -1;
        }

        return shiftMonths(date, forward, backward);
    }

    // 把日期添加一定月数和天数
    private static String shiftMonths(String date, int month, int day) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date originDate = null;
        try {
            originDate = formatter.parse(date);
        } catch (ParseException e) {
            JournalLogger.log(e.toString());
            return date;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(originDate);

        // Months are added before days, so Calendar clamps the day of month first: a start on day
        // 31 moved into a 30-day month lands on day 30, and only then are the days applied.
        calendar.add(Calendar.MONTH, month);
        Date result = calendar.getTime();

        if (day != 0) {
            calendar.add(Calendar.DATE, day);
            result = calendar.getTime();
        }

        return formatter.format(result);
    }

    // 两个yyyy-MM-dd日期相差的天数，endDate在后为正
    @SuppressLint("SimpleDateFormat")
    public static int dataSubtract(String startDate, String endDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long start = formatter.parse(startDate).getTime();
        long end = formatter.parse(endDate).getTime();
        // Rounding the millisecond difference divided by one day absorbs a one-hour
        // daylight-saving offset, so dates N calendar days apart give N. A string that fails to
        // parse throws ParseException to the caller.
        return (int) Math.round((end - start) / (24.0 * 60 * 60 * 1000));
    }

    // 当前时间戳
    public static long nowMillis() {
        Calendar calendar = Calendar.getInstance();
        // The time zone changes only how fields are read, not the instant, so the returned value
        // is the current epoch milliseconds whatever zone is set.
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return calendar.getTimeInMillis();
    }

    // 当前日期时间
    public static String nowDateTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    @SuppressLint("SimpleDateFormat")
    public static String format(String dateTime) {
        // The argument is a SimpleDateFormat pattern, not a date. The current moment is formatted
        // in the default time zone, and an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(dateTime);
        return formatter.format(new Date());
    }

    public static String productExpireRange(Goods goods) {
        // The placeholders are written back into the passed Goods, so the caller's object is
        // changed, not only the returned text.
        if (StringUtil.isEmpty(goods.production_date)) {
            goods.production_date = "0000-00-00";
        }
        if (StringUtil.isEmpty(goods.expire_date)) {
            goods.expire_date = "0000-00-00";
        }

        return trimDate(goods.production_date) + "~" + trimDate(goods.expire_date);
    }

    public static String trimDate(String value) {
        if (StringUtil.isEmpty(value)) {
            return "0000-00-00";
        }

        // Longer values, such as a date-time string, keep only their first ten characters, the
        // date part.
        if (value.length() > 10) {
            return value.substring(0, 10);
        }

        return value;
    }
}
