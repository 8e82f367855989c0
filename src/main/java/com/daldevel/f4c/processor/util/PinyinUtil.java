/*
 * Converts text to uppercase pinyin without tones using pinyin4j. It drops whitespace and copies
 * other characters unchanged.
 */
package com.daldevel.f4c.processor.util;

public class PinyinUtil {
    public static String toPinyin(String str){
        //获取拼音3步：1.创建转换器 2.设置转换格式 3.转换
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format=new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder=new StringBuilder();//用来拼接字符串
        char[] chars = str.toCharArray();//把字符串化成字符数组
        for (int i = 0; i < chars.length; i++) {
            char charChar = chars[i];
            //判断是否是空格
            if(Character.isWhitespace(charChar)) {
                continue;
            }
            //是否是中文
            if (charChar >= -127 && charChar < 128 || charChar < 19968 || charChar > 40869){
                //不是中文直接拼上
                builder.append(charChar);
            } else {
                //是中文
                String py = "";
                try {
                    // For a character with several readings, only the first is kept. On a format
                    // error py is still empty, so nothing is appended.
                    py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(charChar, format)[0];//3.转换
                    builder.append(py);
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                    builder.append(py);
                }
            }
        }
        return builder.toString();
    }
}
