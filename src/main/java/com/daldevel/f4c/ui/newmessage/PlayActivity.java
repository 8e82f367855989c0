/*
 * Video playback screen paired with an InviteFriendsPresenter. It is started with the video URL,
 * title and image URL as extras.
 */
package com.daldevel.f4c.ui.newmessage;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.message.InviteFriendsPresenter;

public class PlayActivity extends com.daldevel.f4c.view.newmessage.PlayActivity {
    @Override
    protected void initView() {
        new InviteFriendsPresenter(PlayActivity.this);
    }

    public static void startActivity(Activity activity, String playUrl, String videoName, String imgUrl) {
        Intent intent = new Intent(activity, PlayActivity.class);
        intent.putExtra("play_url", playUrl);
        intent.putExtra("video_name", videoName);
        intent.putExtra("img_url", imgUrl);
        // Always false from this launcher, so the "TRANSITION" flag is present on the Intent
        // rather than left to the reader's default.
        intent.putExtra("TRANSITION", false);
        activity.startActivity(intent);
    }
}
