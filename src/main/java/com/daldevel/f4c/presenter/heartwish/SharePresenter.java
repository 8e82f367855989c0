/*
 * Fetches the share text once when the view attaches and keeps its title, subtitle, image URL and
 * link in four fields that every share action later reads. dispatchAction sends each click code to
 * one of three things: drawing the bundled share image at the size the view reports, a statistics
 * report, or a share call. QQ and QZone go through shareToQQ, which first checks that the QQ
 * package is installed. The two WeChat targets differ only in the boolean passed to
 * WXEntryActivity.
 */
package com.daldevel.f4c.presenter.heartwish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.daldevel.app.util.AppHelper;
import com.daldevel.app.util.ShareHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.ShareTextBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.heartwish.AvatarView;
import com.daldevel.wishshare.wxapi.WXEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Invite screen of the wish pages: the share image sized to the view (61), every click counted
 * (62), then QQ (57), QZone (58), WeChat session (59) and WeChat timeline (60) with the server's
 * share text.
 */
public class SharePresenter extends BasePresenter<AvatarView> {
    /**
     * Only the success path of the fetch in onAttach sets these. All four stay null if the server
     * fails or answers with a non-zero code, and a share made in that state passes nulls on.
     */
    private String shareTitle;
    private String shareSubTitle;
    private String shareImageUrl;
    private String shareUrl;

    public SharePresenter(AvatarView view) {
        super(view);
    }

    @Override
    public void onAttach(AvatarView view) {
        super.onAttach(view);
        ApiClient.getInstance().fetchShareText(new ShareTextCallback() {
            @Override
            void onShareText(ShareTextBean.DataBean text) {
                shareTitle = text.getTitle();
                shareSubTitle = text.getSubTitle();
                shareImageUrl = text.getImg();
                shareUrl = text.getUrl();
            }
        });
    }

    @Override
    public void dispatchAction(int action, AvatarView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            case 61:
                // args must carry the width and then the height as Integer objects; any other type
                // throws ClassCastException here.
                int width = (Integer) args[0];
                int height = (Integer) args[1];
                Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.img_share);
                // A zero or negative size keeps the drawable at its decoded size, so a 0 by 0
                // report loads the unscaled image. A null decode skips scaling and is passed to
                // loadBitmap as it is.
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                view.loadBitmap(bitmap);
                break;
            case 62:
                ApiClient.getInstance().reportStatistics(5, "");
                break;
            case 57:
                shareToQQ(view, SHARE_MEDIA.QQ);
                break;
            case 58:
                shareToQQ(view, SHARE_MEDIA.QZONE);
                break;
            case 59:
                // true here and false in case 60 is the only thing that tells the two WeChat
                // targets apart.
                WXEntryActivity.shareToWeiXin(view.getContext(), true, shareUrl, shareTitle, shareSubTitle, shareImageUrl);
                break;
            case 60:
                WXEntryActivity.shareToWeiXin(view.getContext(), false, shareUrl, shareTitle, shareSubTitle, shareImageUrl);
                break;
        }
    }

    private void shareToQQ(AvatarView view, SHARE_MEDIA media) {
        // The check is by package name. Without that app installed the user gets a toast and
        // ShareHelper is never called.
        if (AppHelper.isPackageInstalled(view.getContext(), "com.tencent.mobileqq")) {
            ShareHelper.share(view.getActivity(), shareUrl, shareTitle, shareSubTitle, shareImageUrl, R.drawable.img_share, media, false);
        } else {
            Toast.makeText(view.getContext(), "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands on the server's share text when the server answers with one; without it nothing is set. */
    abstract static class ShareTextCallback implements ApiCallback<ShareTextBean> {
        @Override
        public void onSuccess(ShareTextBean bean) {
            // Only code 0 with data is handed on. Any other code, null data and onError all leave
            // the presenter's fields as they were.
            if (bean.getCode() == 0 && bean.getData() != null) {
                onShareText(bean.getData());
            }
        }

        @Override
        public void onError(String error) {
        }

        abstract void onShareText(ShareTextBean.DataBean text);
    }
}
