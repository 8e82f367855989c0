/*
 * Stand-in for the LQREmoji image loader type (not served by any registry).
 */
package com.lqr.emoji;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
