/*
 * Stand-in for LQREmoji's add/setting button callback (not served by any registry).
 */
package com.lqr.emoji;

import android.view.View;

public interface IEmotionExtClickListener {
    void onEmotionAddClick(View view);

    void onEmotionSettingClick(View view);
}
