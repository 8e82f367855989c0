/*
 * Launches the video-send screen, which is backed by a WishVideoPresenter, through four
 * startActivity overloads. Each overload fills a different set of Intent extras. The help_wish_url
 * and help_wish_id keys belong only to some overloads, while rcId and sessionId recur, so the
 * overload that was used shows only in which keys are present.
 */
package com.daldevel.f4c.ui.heartwish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldevel.f4c.presenter.heartwish.WishVideoPresenter;

public class VideoSendActivity extends com.daldevel.f4c.view.heartwish.VideoSendActivity {
    @Override
    protected void initView() {
        new WishVideoPresenter(VideoSendActivity.this);
        setPageName("视频发送");
    }

    public static void startActivity(Context context, String helpWishUrl) {
        Intent intent = new Intent(context, VideoSendActivity.class);
        intent.putExtra("help_wish_url", helpWishUrl);
        // Needed because a plain Context, such as an Application or Service, cannot start an
        // activity without NEW_TASK. The other overloads take an Activity and leave it out.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, String clientId, String operateId, String friendFrom, int wishId, String sessionId) {
        Intent intent = new Intent(activity, VideoSendActivity.class);
        intent.putExtra("clientId", clientId);
        intent.putExtra("operateId", operateId);
        intent.putExtra("friendFrom", friendFrom);
        // Stored as an int. A receiver that reads it with getIntExtra gets its own default value
        // when this overload was not used.
        intent.putExtra("wishId", wishId);
        intent.putExtra("sessionId", sessionId);
        activity.startActivity(intent);
    }
    public static void startActivity(Activity activity, int helpWishId, String name, String rcId, String sessionId) {
        Intent intent = new Intent(activity, VideoSendActivity.class);
        intent.putExtra("help_wish_id", helpWishId);
        intent.putExtra("name",name);
        intent.putExtra("rcId", rcId);
        intent.putExtra("sessionId", sessionId);

        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String rcId, int helpWishId) {
        Intent intent = new Intent(activity, VideoSendActivity.class);
        intent.putExtra("rcId", rcId);
        intent.putExtra("help_wish_id", helpWishId);
        activity.startActivity(intent);
    }
}
