/*
 * Chat session screen backed by a NewMessagePresenter and entered through six launchers. Every
 * launcher sets "id" and "name", and each adds at most one mode-specific group of extras. These
 * groups are a session type, a video info bean, a video request with its send flag, an add-friend
 * flag, or a start-video flag with a help id. A launcher that leaves out a key leaves the reader's
 * default in place, so the session mode shows only in which keys are present.
 */
package com.daldevel.f4c.ui.newmessage;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.message.NewMessagePresenter;
import com.daldevel.f4c.processor.bean.VideoInfoBean;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;

public class SessionActivity extends com.daldevel.f4c.view.newmessage.SessionActivity {
    @Override
    protected void initView() {
        new NewMessagePresenter(SessionActivity.this);
    }

    public static void startActivity(Activity activity, String id, String name) {
        Intent intent = new Intent(activity, SessionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String id, int sessionType,
                                     String name) {
        Intent intent = new Intent(activity, SessionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        // An int extra, so a getIntExtra read from a launch by any other overload returns the
        // reader's default.
        intent.putExtra("sessionType", sessionType);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, VideoInfoBean bean,
                                     String id, String name) {
        Intent intent = new Intent(activity, SessionActivity.class);
        // Which putExtra overload runs depends on whether VideoInfoBean is Serializable or
        // Parcelable; it must be one of the two for this call to compile.
        intent.putExtra("video_info", bean);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String id, String name,
                                     VideoRequestMessage message, boolean sendVideoRequest) {
        Intent intent = new Intent(activity, SessionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("video_request", message);
        // These two keys are set only by this launcher.
        intent.putExtra("send_video_request", sendVideoRequest);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String id, String name,
                                     boolean isAddFriend) {
        Intent intent = new Intent(activity, SessionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        // Present only on this path; the other launchers leave "isAddFriend" unset.
        intent.putExtra("isAddFriend", isAddFriend);
        activity.startActivity(intent);
    }

    public static void startVideoActivity(Activity activity,
                                          boolean isStartVideo, String id, String name, int helpId) {
        Intent intent = new Intent(activity, SessionActivity.class);
        intent.putExtra("isStartVideo", isStartVideo);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        // helpId is an int, so a getIntExtra read returns its supplied default when another
        // launcher was used.
        intent.putExtra("helpId", helpId);
        activity.startActivity(intent);
    }
}
