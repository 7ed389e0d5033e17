/*
 * Formats epoch seconds with a caller-chosen pattern and lists day-of-month labels for the last
 * seven days, both in the default time zone and locale.
 */
package com.lormetec.partner.woxue.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    public static String YMDHMS = "yyyy/MM/dd HH:mm:ss";
    public static String YMDHM = "yyyy/MM/dd HH:mm";
    public static String YMD = "yyyy/MM/dd";
    public static String DD = "dd日";

    public static String sec2DateStr(long secs, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        // Multiplying seconds by 1000 gives milliseconds, and the long type keeps large timestamps
        // from overflowing.
        calendar.setTimeInMillis(secs * 1000);
        Date date = calendar.getTime();
        return sdf.format(date);
    }

    public static List<String> getPre7DaysDate() {
        List<String> res = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            Calendar c = Calendar.getInstance();
            // Calendar is lenient, so a zero or negative day rolls back into the previous month.
            // For example, on the 3rd, i = 6 sets day -3, which lands in the previous month. The
            // list runs oldest first and ends with today.
            c.set(Calendar.DATE, c.get(Calendar.DATE) - i);
            Date date = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(DD);
            String str = sdf.format(date);
            res.add(str);
        }
        return res;
    }
}
