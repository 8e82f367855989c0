/*
 * Stand-in for the LQREmoji emotion kit (not served by any registry): keeps the image loader
 * the app hands in.
 */
package com.lqr.emoji;

import android.content.Context;

public class LQREmotionKit {

    private static IImageLoader imageLoader;

    /**
     * The context is ignored and the loader is only stored; LQREmoji's init uses the context to
     * set up its sticker files.
     */
    public static void init(Context context, IImageLoader loader) {
        imageLoader = loader;
    }
}
