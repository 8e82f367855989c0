/*
 * Stand-in for LQRAudio's playback callback (not served by any registry).
 */
package com.lqr.audio;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri audioPath);

    void onStop(Uri audioPath);

    void onComplete(Uri audioPath);
}
