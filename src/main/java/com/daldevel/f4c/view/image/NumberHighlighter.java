/*
 * Shows text in a TextView with each single digit character recoloured and resized. Each character
 * is tested on its own, so a multi-digit number gets one span pair per digit.
 */
package com.daldevel.f4c.view.image;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.math.BigDecimal;

public class NumberHighlighter {

    /**
     * For "共3件", only index 1 is a digit, so colour and size spans cover [1, 2). colorId is a
     * colour resource id, and 20.0F goes through DensityUtils.dp2px to become the absolute text
     * size.
     */
    public static void highlightNumbers(String text, TextView targetText , Context context,int colorId) {
        char[] num = text.toCharArray();

        SpannableString msp = new SpannableString(text);

        for (int n = 0; n < num.length; n++) {
            String temp = String.valueOf(num[n]);
            if (isNumeric(temp)) {
                msp.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(colorId)),
                        n, //起始位置
                        n + 1,//结束位置
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                msp.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(context, 20.0F)),
                        n,
                        n + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        targetText.setText(msp);
    }

    /**
     * A lone character parses as a BigDecimal only if it is a digit. Signs, a decimal point or
     * letters fail and return false.
     */
    private static boolean isNumeric(String str){
        try{
            BigDecimal bigDecimal=new BigDecimal(str);
        }catch(Exception e){
            return false;
        }
        return true;
    }
}
