/*
 * Two string helpers for friend display: one turns a count of seconds into day, hour and minute
 * text, and the other joins a name with an extra text in parentheses.
 */
package com.solmera.owl.modules.main.friend;

import android.text.TextUtils;

public class FriendsUtil {
    /**
     * time is taken as seconds. Each unit is appended only when non-zero, and the remainder is
     * passed on. For example, 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1
     * minute, so the result is "1天1小时1分钟". Leftover seconds are dropped, and anything under 60
     * returns "0".
     */
    public static String getPlayTimeString(int time) {
        String result = "0";
        int day = time / 3600 / 24;
        if (day > 0) {
            result = day + "天";
            time = time % (3600 * 24);
        }
        int hour = time / 3600;

        if (hour > 0) {
            // result still being "0" means no unit has been written yet, so the unit replaces it
            // instead of being appended.
            if (result.equals("0")) {
                result = hour + "小时";
            } else {
                result = result + hour + "小时";
            }
            time = time % 3600;
        }
        int minites = time / 60;
        if (minites > 0) {
            if (result.equals("0")) {
                result = minites + "分钟";
            } else {
                result = result + minites + "分钟";
            }
        }
        return result;
    }

    /**
     * Puts text in parentheses after name, so "A" and "B" give "A(B)". Either one alone is
     * returned as is, and both empty give "".
     */
    public static String getShowName(String name, String text) {
        String result = "";
        if (!TextUtils.isEmpty(name)) {
            result = result + name;
        }
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(name)) {
                result = result + text;
            } else {
                result = result + "(" + text + ")";
            }
        }
        return result;
    }
}
