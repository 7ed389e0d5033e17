/*
 * Converts integer money amounts between yuan, dimes and cents as strings. It also renders a
 * decimal amount string as HTML with a ￥ sign, where each part's size is raised by nested big
 * tags. getmoney splits the amount at the dot and hands both parts to formatMoneyFontSize.
 */
package com.lormetec.partner.woxue.utils;

import android.text.Html;
import android.text.Spanned;

public class MoneyFormatUtils {

    /**
     * Integer mode truncates toward zero, so 1999 gives "19"; otherwise it divides by 100.0 and
     * rounds to two places, giving "19.99".
     */
    public static String cent2Yuan(long cent, boolean is_show_integer) {
        if (is_show_integer) {
            return String.valueOf(cent / 100);
        } else {
            return String.format("%.2f", cent / 100.0);
        }
    }

    /**
     * Plain long multiplication: 12 yuan gives "1200", and yuan2Dime gives "120".
     */
    public static String yuan2Cent(long lYuan) {
        return String.valueOf(lYuan * 100);
    }

    /**
     * Drops the last digit: 1999 cents gives "199".
     */
    public static String cent2Dime(long lCent) {
        return String.valueOf(lCent / 10);
    }

    public static String yuan2Dime(long lYuan) {
        return String.valueOf(lYuan * 10);
    }

    public static Spanned getmoney(String money, int logoNum, int int_partNum, int float_partNum) {
        // money must contain a dot with digits after it. "19.99" splits into "19" and "99", but
        // "19" or "19." leaves a single part, and formatMoneyFontSize then fails when it reads the
        // second one.
        String[] moneyArray = spliteNum(money);
        Spanned money_ = formatMoneyFontSize(moneyArray, logoNum, int_partNum, float_partNum);
        return money_;
    }

    public static String[] spliteNum(String money) {
        String[] split = String.valueOf(money).split("\\.");
        return split;
    }

    public static Spanned formatMoneyFontSize(String[] price, int logoNum, int int_partNum, int float_partNum) {
        return Html.fromHtml("<font>" + getLogoStartBigNumString(logoNum) + "￥" + getLogoEndBigNumString(logoNum) +
                getInt_PartStartBigNumString(int_partNum) + price[0] + getInt_PartEndBigNumString(int_partNum) + "</font>" +
                " " + "<font>.</font>" + "<font>" + getFloatStartBigNumString(float_partNum) + price[1] +
                getFloatEndBigNumString(float_partNum) + "</font>" + " ");
    }

    public static String getInt_PartStartBigNumString(int intNum) {
        // Each of these helpers emits count + 1 tags, so 0 still gives one big tag and 2 gives
        // three; a start helper and its end helper must get the same count for the tags to
        // balance.
        StringBuilder sb = new StringBuilder("<big>");
        for (int index = 0; index < intNum; index++) {
            sb.append("<big>");
        }
        return sb.toString();
    }


    public static String getInt_PartEndBigNumString(int intNum) {
        StringBuilder sb = new StringBuilder("</big>");
        for (int index = 0; index < intNum; index++) {
            sb.append("</big>");
        }
        return sb.toString();
    }

    public static String getLogoStartBigNumString(int floatNum) {
        StringBuilder sb = new StringBuilder("<big>");
        for (int index = 0; index < floatNum; index++) {
            sb.append("<big>");
        }
        return sb.toString();
    }

    public static String getLogoEndBigNumString(int floatNum) {
        StringBuilder sb = new StringBuilder("</big>");
        for (int index = 0; index < floatNum; index++) {
            sb.append("</big>");
        }
        return sb.toString();
    }

    public static String getFloatStartBigNumString(int floatNum) {
        StringBuilder sb = new StringBuilder("<big>");
        for (int index = 0; index < floatNum; index++) {
            sb.append("<big>");
        }
        return sb.toString();
    }

    public static String getFloatEndBigNumString(int floatNum) {
        StringBuilder sb = new StringBuilder("</big>");
        for (int index = 0; index < floatNum; index++) {
            sb.append("</big>");
        }
        return sb.toString();
    }

}
