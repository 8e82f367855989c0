/*
 * Builds styled text in segments and sets it on a TextView. create starts a segment, and style
 * setters record pending styles for the current segment. setText appends that segment with its
 * spans before starting the next one, and into appends the last segment and sets the whole text.
 * Pending styles are cleared as they are applied, so a style covers only the segment it was set
 * for.
 */
package com.daldevel.f4c.view.image;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.daldevel.f4c.view.AppManager;

public class SpanTextBuilder {

    /**
     * Example: create("a").setForegroundColor(red).setText("b").underline().into(tv) gives "ab",
     * with red on [0, 1) and underline on [1, 2).
     */
    public static Builder create(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private CharSequence text;
        private SpannableStringBuilder builder;
        private int spanFlags;
        private int foregroundColor;
        private int backgroundColor;
        /**
         * Sentinel meaning "no colour set". A colour exactly equal to 0x12000000 is treated as
         * unset and never applied.
         */
        private int unsetColor = 0x12000000;
        private boolean hasLeadingMargin;
        private int leadingMarginFirst;
        private int leadingMarginRest;
        private boolean hasBullet;
        private int bulletGapWidth;
        private int bulletColor;
        private int quoteColor;
        private float scaleX;
        private float relativeSize;
        private boolean hasUnderline;
        private boolean hasSuperscript;
        private boolean hasSubscript;
        private boolean hasBold;
        private boolean hasItalic;
        private boolean hasBoldItalic;
        private String typeface;
        private boolean hasBitmap;
        private Bitmap bitmap;
        private boolean hasDrawable;
        private Drawable drawable;
        private Layout.Alignment alignment;
        private boolean hasUriImage;
        private Uri uriImage;
        private boolean hasResImage;
        private int resImageId;
        private ClickableSpan clickableSpan;
        private String url;
        private boolean hasBlur;
        private boolean hasStrikethrough;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        /**
         * Colours start at the sentinel, and relativeSize and scaleX start at -1, so nothing is
         * applied until a setter runs.
         */
        private Builder(CharSequence text) {
            this.text = text;
            this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            this.foregroundColor = unsetColor;
            this.backgroundColor = unsetColor;
            this.quoteColor = unsetColor;
            this.relativeSize = -1f;
            this.scaleX = -1f;
            builder = new SpannableStringBuilder();
        }

        /**
         * Appends the current text, spans it with every pending style, then resets each style to
         * its unset value.
         */
        private void applySpans() {
            // start and end cover only the text appended in this call, so earlier segments keep
            // their own spans.
            int start = builder.length();
            builder.append(text);
            int end =  builder.length();
            if (foregroundColor != unsetColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
                foregroundColor = unsetColor;
            }
            if (backgroundColor != unsetColor) {
                builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
                backgroundColor = unsetColor;
            }
            if (hasLeadingMargin) {
                builder.setSpan(new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest), start, end,
                        spanFlags);
                hasLeadingMargin = false;
            }
            if (quoteColor != unsetColor) {
                // Quote and bullet spans use flags 0 instead of spanFlags, unlike the other spans.
                builder.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = unsetColor;
            }
            if (hasBullet) {
                builder.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end,
                        0);
                hasBullet = false;
            }
            // -1 is the "unset" value, so a size or scale of exactly -1 can never be applied.
            if (relativeSize != -1f) {
                builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, spanFlags);
                relativeSize = -1f;
            }
            if (scaleX != -1f) {
                builder.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
                scaleX = -1f;
            }
            if (hasStrikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, spanFlags);
                hasStrikethrough = false;
            }
            if (hasUnderline) {
                builder.setSpan(new UnderlineSpan(), start, end, spanFlags);
                hasUnderline = false;
            }
            if (hasSuperscript) {
                builder.setSpan(new SuperscriptSpan(), start, end, spanFlags);
                hasSuperscript = false;
            }
            if (hasSubscript) {
                builder.setSpan(new SubscriptSpan(), start, end, spanFlags);
                hasSubscript = false;
            }
            if (hasBold) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, spanFlags);
                hasBold = false;
            }
            if (hasItalic) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), start, end, spanFlags);
                hasItalic = false;
            }
            if (hasBoldItalic) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), start, end, spanFlags);
                hasBoldItalic = false;
            }
            if (typeface != null) {
                builder.setSpan(new TypefaceSpan(typeface), start, end, spanFlags);
                typeface = null;
            }
            if (alignment != null) {
                builder.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
                alignment = null;
            }
            // Only one image span is added per segment, with priority bitmap, then drawable, then
            // Uri, then resource id. Flags for lower-priority image kinds stay set and can apply
            // to a later segment.
            if (hasBitmap || hasDrawable || hasUriImage || hasResImage) {
                if (hasBitmap) {
                    // Bitmap, Uri and resource images are built with AppManager.appContext, so it
                    // must be set before these spans are applied.
                    builder.setSpan(new ImageSpan(AppManager.appContext, bitmap), start, end, spanFlags);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    builder.setSpan(new ImageSpan(drawable), start, end, spanFlags);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUriImage) {
                    builder.setSpan(new ImageSpan(AppManager.appContext, uriImage), start, end, spanFlags);
                    uriImage = null;
                    hasUriImage = false;
                } else {
                    builder.setSpan(new ImageSpan(AppManager.appContext, resImageId), start, end, spanFlags);
                    resImageId = 0;
                    hasResImage = false;
                }
            }
            if (clickableSpan != null) {
                builder.setSpan(clickableSpan, start, end, spanFlags);
                clickableSpan = null;
            }
            if (url != null) {
                builder.setSpan(new URLSpan(url), start, end, spanFlags);
                url = null;
            }

            if (hasBlur) {
                builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, spanFlags);
                hasBlur = false;
            }
            // spanFlags is restored to exclusive-exclusive, so a flag set for one segment does not
            // carry over to the next.
            this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }

        public Builder setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        public Builder setRelativeSize(float relativeSize) {
            this.relativeSize = relativeSize;
            return this;
        }

        public Builder underline() {
            this.hasUnderline = true;
            return this;
        }

        /**
         * The current text is flushed with its styles before being replaced, so styles set before
         * this call belong to the previous text.
         */
        public Builder setText(CharSequence text) {
            applySpans();
            this.text = text;
            return this;
        }

        /**
         * Flushes the last segment even when textView is null, so the builder is still extended.
         */
        public void into(TextView textView) {
            applySpans();
            if (textView != null) {
                textView.setText(builder);
            }
        }

    }

}
