/*
 * Validates a new wish (video name and optional reward), sends it through ApiClient and reacts to
 * the server's reply. dispatchAction routes view actions: 33 publishes, 34 shows a warning dialog
 * and 35 opens the recommend-user screen. publishWish stops early with a toast on an empty name or
 * on a reward above the logged-in user's coins; otherwise the request's callback dismisses the
 * progress dialog and either shows the released wish or a toast for the error.
 */
package com.daldevel.f4c.presenter.releasewish;

import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.presenter.matchvideo.MatchVideo;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.ReleaseBean;
import com.daldevel.f4c.processor.util.MediaKeys;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.ui.newwish.NewRecommendUserActivity;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.releasewish.ReleaseWishView;

public class ReleaseWishPresenter extends BasePresenter<ReleaseWishView> {

    public ReleaseWishPresenter(ReleaseWishView view) {
        super(view);
    }

    @Override
    public void onAttach(ReleaseWishView view) {
        super.onAttach(view);
        // Called on every attach, so the statistic is reported each time the view is bound again.
        ApiClient.getInstance().reportStatistics(12 , "");
    }

    @Override
    public void dispatchAction(int actionID, ReleaseWishView view, Object... params) {
        super.dispatchAction(actionID, view, params);
        switch (actionID) {
            case 33:
                // Params are read by position: first is the video name, second the description and
                // last the reward amount, each turned into a string, so a null param throws here.
                publishWish(ParamUtil.getFirst(params).toString(), ParamUtil.getParam(1, params).toString(), ParamUtil.getLast(params).toString());
                break;
            case 34:
                view.showWarningDialog();
                break;
            case 35:
                // The five params are cast as String, String, Integer, String, Integer; a param of
                // another type throws ClassCastException.
                NewRecommendUserActivity.startActivity(view.getActivity(), (String) ParamUtil.getParam(0, params), (String) ParamUtil.getParam(1, params), (Integer) ParamUtil.getParam(2, params), (String) ParamUtil.getParam(3, params), (Integer) ParamUtil.getParam(4, params));
                break;
        }

    }


    /**
     * 发布心愿
     */
    public void publishWish(final String videoNameString, String videoDescString, final String rewardAmountString) {
        //视频名字
        if (StringUtils.isEmpty(videoNameString)) {
            Toast.makeText(view.getContext(), "请输入视频名称！", Toast.LENGTH_LONG).show();
            return;
        }
        // An empty reward skips the coin check and the wish is sent with that empty amount.
        if (!StringUtils.isEmpty(rewardAmountString)) {  //对比输入的数额是否足够
            LoginBean loginBean = LoginManager.getInstance().getLogin(view.getContext());  //是否登录
            // The check runs only when someone is logged in; the reward must parse as an integer
            // or Integer.valueOf throws NumberFormatException. Example: reward "50" with 30 coins
            // shows the toast and returns without a request.
            if (loginBean != null && Integer.valueOf(rewardAmountString) > loginBean.getData().getCoin()) {
                Toast.makeText(view.getContext(), "抱歉，当前无法发布大于自己D币值的悬赏金额数", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ApiClient.getInstance().publishWish(videoNameString, videoDescString, rewardAmountString, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRelease((ReleaseBean) response);
            }

            @Override
            public void onError(String errorMsg) {
                // The progress dialog is dismissed on a network error as well as on a reply.
                ProgressDialogHelper.dismiss();
                Toast.makeText(view.getContext(), "错误信息:" + errorMsg, Toast.LENGTH_SHORT).show();
            }

            public void handleRelease(ReleaseBean releaseBean) {
                // Code 0 is success and 1002 means sensitive words. Any other code shows the
                // server's code and message.
                if (releaseBean.getCode() == 0) {
                    // Only when the reply's amo is 1 and MediaKeys.enabled is set does it search
                    // videos by the wish's name, passing the new wish id as a string.
                    if(releaseBean.getData().getAmo() == 1){
                        if(MediaKeys.enabled){
                            MatchVideo.searchVideos(videoNameString , String.valueOf(releaseBean.getData().getWish_id()));
                        }
                    }
                    ProgressDialogHelper.dismiss();
                    AnalyticsManager.getInstance().trackEvent(view.getContext(), "WishRelease");
                    //显示心愿页面
                    view.showReleaseWishDialog(videoNameString, rewardAmountString, releaseBean.getData().getRec_url(), releaseBean.getData().getWish_id());
                } else if (releaseBean.getCode() == 1002) {
                    Toast.makeText(view.getContext(), "发布失败,该心愿含有非法敏感词，请重新发布心愿", Toast.LENGTH_LONG).show();
                } else {
                    ProgressDialogHelper.dismiss();
                    Toast.makeText(view.getContext(), "错误信息：code=" + releaseBean.getCode() + "  " + releaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
