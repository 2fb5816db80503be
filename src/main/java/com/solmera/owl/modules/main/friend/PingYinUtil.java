package com.solmera.owl.modules.main.friend;

import a.a.a.a.a_2;
import a.a.a.a.b_2;
import a.a.a.a.c;
import a.a.a.a.d;
import a.a.a.e;

public class PingYinUtil {
    /**
     * Characters from U+4E00 to U+9FA5 are replaced by the first string e.a returns for them. Any
     * other character is kept, lower-cased only when it is the first one. A null input throws on
     * trim.
     */
    public static String getPingYin(String inputString) {
        b_2 format = new b_2();
        format.a(a_2.b);
        format.a(c.b);
        format.a(d.b);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = e.a(input[i], format);
                    output += temp[0];
                } else
                    output += Character.toString(i == 0 ? Character.toLowerCase(input[i]) : input[i]);
            }
        } catch (a.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Same as getPingYin, except each string taken from e.a gets its first character upper-cased.
     */
    public static String getPingYingWithUpcase(String inputString) {
        String output = "";

        b_2 format = new b_2();
        format.a(a_2.b);
        format.a(c.b);
        format.a(d.b);

        char[] input = inputString.trim().toCharArray();

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = e.a(input[i], format);

                    StringBuilder pinyinName = new StringBuilder();

                    pinyinName.append(String.valueOf(temp[0].charAt(0)).toUpperCase()).append(
                            temp[0].substring(1));

                    output += pinyinName.toString();
                } else
                    output += Character.toString(i == 0 ? Character.toLowerCase(input[i]) : input[i]);
            }

        } catch (a.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }

        return output;
    }
}
