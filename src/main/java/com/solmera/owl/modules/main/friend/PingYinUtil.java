/*
 * Turns a string into a pinyin spelling with pinyin4j. Each character in the range U+4E00 to
 * U+9FA5 becomes the first toneless lowercase reading listed for it, with ü written as v, and
 * every other character is copied as it is. The two methods differ only in that the second
 * capitalises each converted syllable.
 */
package com.solmera.owl.modules.main.friend;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.PinyinHelper;

public class PingYinUtil {
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // The input is trimmed first, and a null input throws. Only a leading non-Chinese
        // character is lowercased, so "Tom Li" yields "tom Li".
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // temp[0] takes the first reading, so a character with several pronunciations
                    // always gets the same one.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output += temp[0];
                } else
                    output += Character.toString(i == 0 ? Character.toLowerCase(input[i]) : input[i]);
            }
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            // A format error ends the loop, and the part built so far is returned.
            e.printStackTrace();
        }
        return output;
    }


    public static String getPingYingWithUpcase(String inputString) {
        String output = "";

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);

                    StringBuilder pinyinName = new StringBuilder();

                    // Uppercases only the first letter of each syllable, so syllables "zhang" and
                    // "san" join as "ZhangSan".
                    pinyinName.append(String.valueOf(temp[0].charAt(0)).toUpperCase()).append(
                            temp[0].substring(1));

                    output += pinyinName.toString();
                } else
                    output += Character.toString(i == 0 ? Character.toLowerCase(input[i]) : input[i]);
            }

        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return output;
    }
}
