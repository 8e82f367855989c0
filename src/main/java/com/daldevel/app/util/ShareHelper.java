/*
 * Builds one Umeng ShareAction for the given platform and starts it, with a toast for result,
 * error and cancel and nothing on start. The image comes from imageUrl or the fallback resource;
 * in web mode it is the thumbnail of a UMWeb for url with title and description, while imageOnly
 * sends the image alone and ignores url, title and description.
 */
package com.daldevel.app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page (or, with imageOnly, just its image) to a platform through Umeng share.
 */
public class ShareHelper {

    public static void share(final Activity activity, String url, String title, String description,
                             String imageUrl, int defaultImageRes, SHARE_MEDIA platform, boolean imageOnly) {
        // A null or empty imageUrl uses defaultImageRes.
        UMImage image = TextUtils.isEmpty(imageUrl) ? new UMImage(activity, defaultImageRes) : new UMImage(activity, imageUrl);
        // The listener keeps the activity so it can show its toasts.
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        if (imageOnly) {
            action.withMedia(image);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(description);
            web.setThumb(image);
            action.withMedia(web);
        }
        // Called last, after the media has been attached.
        action.share();
    }
}
