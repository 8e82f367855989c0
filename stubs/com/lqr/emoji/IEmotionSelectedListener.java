/*
 * Stand-in for LQREmoji's selection callback (not served by any registry).
 */
package com.lqr.emoji;

public interface IEmotionSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath);
}
