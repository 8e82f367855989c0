/*
 * Stand-in for LQREmoji's text helper (not served by any registry): this stand-in's emotions are
 * Unicode emoji, which text views draw themselves, so the text is set as a Spannable unchanged.
 */
package com.lqr.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

public class MoonUtils {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        // The text is set unchanged; LQREmoji replaces the emoji text codes in it with image
        // spans.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(new SpannableString(value == null ? "" : value));
        }
    }
}
