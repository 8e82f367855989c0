/*
 * One shared parser whose output format is fixed in the constructor. getSpelling walks the text
 * one char at a time and joins each char's first reading, or the char itself, into one string.
 */
package com.daldevel.f4c.view.image;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in lower-case pinyin without tones, for sorting and filtering names; other
 * characters are kept as they are.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSpelling(String text) {
        StringBuilder spelling = new StringBuilder();
        // text must not be null. Example: "张a" becomes "zhanga".
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Returns null for chars with no reading, such as Latin letters and digits, which
                // then pass through unchanged.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If this is thrown, readings stays null and the char is appended unchanged.
                e.printStackTrace();
            }
            // Only the first reading is kept for characters with several.
            spelling.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
        }
        return spelling.toString();
    }
}
