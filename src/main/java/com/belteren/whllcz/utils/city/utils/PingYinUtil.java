/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, either as one full spelling
 * or as one initial per character. Characters with no pinyin reading pass through unchanged.
 */
package com.belteren.whllcz.utils.city.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写、无声调)，非汉字原样保留
 */
public class PingYinUtil {

    /**
     * A fresh format for each call: lowercase, no tone marks, and ü written as v.
     */
    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    /** 全拼，多音字按词读，如 "重庆" 为 "chongqing" */
    public static String getPingYin(String text) {
        try {
            // The empty separator joins syllables, and the final true keeps non-Chinese
            // characters; if the format is rejected, the input comes back unchanged.
            return PinyinHelper.toHanYuPinyinString(text, format(), "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return text;
        }
    }

    /** 各字首字母，如 "北京" 为 "bj" */
    public static String converterToFirstSpell(String text) {
        StringBuilder sb = new StringBuilder();
        HanyuPinyinOutputFormat format = format();
        for (char c : text.toCharArray()) {
            String[] py = null;
            try {
                // Returns null for a character with no reading, which is then appended as it is;
                // when there are several readings the first is used, e.g. "A市" gives "As".
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            sb.append(py != null && py.length > 0 ? py[0].charAt(0) : c);
        }
        return sb.toString();
    }
}
