/*
 * Backs the invite-friend screen. Attaching fires three independent requests, for invite data, a
 * download link and share text, and each result is stored or shown only on a zero response code.
 * The share fields are filled asynchronously while dispatchAction reads them at tap time, so a
 * share started before fetchShareText succeeds passes null values. Numeric actions share to
 * WeChat, QQ or Qzone, copy text, or report a statistic. The BaseResp in the WeChat callbacks is
 * the WeChat SDK type, not the app's own response class.
 */
package com.daldevel.f4c.presenter.newwish;

import android.widget.Toast;

import com.daldevel.wishshare.wxapi.WXEntryActivity;
import com.daldevel.app.util.AppHelper;
import com.daldevel.app.util.ShareHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.DownAppUrlBean;
import com.daldevel.f4c.processor.bean.InviteFriendDownloadBean;
import com.daldevel.f4c.processor.bean.ShareTextBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.daldevel.f4c.view.newwish.InviteFriendView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePresenter extends BasePresenter<InviteFriendView> {
    /**
     * Title, subtitle, image and link of the shared page. applyShareText writes them together, and
     * every share action reads them.
     */
    private String shareTitle;
    private String shareSubTitle;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * Default download link, replaced by applyAppUrl when the server returns one.
     */
    private String appUrl = "http://download.example/app.apk";

    public SharePresenter(InviteFriendView view) {
        super(view);
    }

    @Override
    public void onAttach(InviteFriendView view) {
        super.onAttach(view);
        // None of the three requests depends on another's result, so their order here does not
        // affect what is stored.
        loadInviteInfo();
        loadAppUrl();
        loadShareText();
    }

    private void loadShareText() {
        ApiClient.getInstance().fetchShareText(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyShareText((ShareTextBean) data);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void applyShareText(ShareTextBean bean) {
        // Only a zero code updates the fields, and then all four at once. A failed fetch keeps the
        // earlier values, which are null on first attach.
        if (bean.getCode() == 0) {
            shareTitle = bean.getData().getTitle();
            shareSubTitle = bean.getData().getSubTitle();
            shareImageUrl = bean.getData().getImg();
            shareUrl = bean.getData().getUrl();
        }
    }

    private void loadAppUrl() {
        ApiClient.getInstance().fetchAppDownloadUrl(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyAppUrl((DownAppUrlBean) data);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void applyAppUrl(DownAppUrlBean bean) {
        if (bean.getCode() == 0) {
            // A successful fetch overwrites the default link; on failure the default stays.
            appUrl = bean.getData().getUrl();
        }
    }

    @Override
    public void dispatchAction(int action, InviteFriendView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            case 4660:
                // This action differs from 4661 only in the boolean passed second; the shared
                // content is identical.
                WXEntryActivity.shareToWeiXin(view.getContext(), true, shareUrl, shareTitle, shareSubTitle, shareImageUrl);
                // A new response callback is registered on every tap, after the share call. It
                // returns true only when errCode is 0, the WeChat SDK's success code, and then
                // shows a toast and records a ShareApp analytics event.
                WXEntryActivity.addRespCallBack(new WXEntryActivity.ResponseCallback() {
                    @Override
                    public boolean handleResponse(BaseResp baseResp) {
                        if (baseResp.errCode == 0) {
                            Toast.makeText(view.getContext(), "分享微信好友成功", Toast.LENGTH_SHORT).show();
                            AnalyticsManager.getInstance().trackEvent(view.getActivity(), "ShareApp");

                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 4661:
                WXEntryActivity.shareToWeiXin(view.getContext(), false, shareUrl, shareTitle, shareSubTitle, shareImageUrl);
                WXEntryActivity.addRespCallBack(new WXEntryActivity.ResponseCallback() {
                    @Override
                    public boolean handleResponse(BaseResp baseResp) {
                        if (baseResp.errCode == 0) {
                            Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT).show();
                            AnalyticsManager.getInstance().trackEvent(view.getActivity(), "ShareApp");
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 4662:
                // QQ and Qzone sharing both require the QQ package to be installed; otherwise only
                // a toast is shown and no share starts.
                if (AppHelper.isPackageInstalled(view.getContext(), "com.tencent.mobileqq")) {
                    // Sends the same four share fields as the WeChat actions, plus the img_share
                    // drawable, through ShareHelper targeting SHARE_MEDIA.QQ.
                    ShareHelper.share(view.getActivity(), shareUrl, shareTitle, shareSubTitle, shareImageUrl, R.drawable.img_share, SHARE_MEDIA.QQ, false);
                } else {
                    Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4663:
                if (AppHelper.isPackageInstalled(view.getContext(), "com.tencent.mobileqq")) {
                    ShareHelper.share(view.getActivity(), shareUrl, shareTitle, shareSubTitle, shareImageUrl, R.drawable.img_share, SHARE_MEDIA.QZONE, false);
                } else {
                    Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4664:
                // The text to copy comes from the caller as the first argument, not from the
                // fetched share fields.
                AppHelper.copyText(view.getContext(), (String) ParamUtil.getFirst(args));
                break;
            case 4665:
                ApiClient.getInstance().reportStatistics(5, "");
                break;
        }
    }

    private void loadInviteInfo() {
        ApiClient.getInstance().fetchInviteCode(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyInviteInfo((InviteFriendDownloadBean) data);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void applyInviteInfo(InviteFriendDownloadBean bean) {
        // The whole bean, not only its data, goes to the view, and only when the code is zero and
        // data is present.
        if (bean.getCode() == 0 && bean.getData() != null) {
            view.loadData(bean);
        }
    }
}
