/*
 * Runs the home wish screen. On attach it builds a two-tab pager holding the upload fragment and
 * the match-friend fragment, then sends a statistics report. The publish action needs a login,
 * rejects empty content before any request, and on success can start a video search, logs
 * analytics, refreshes the wish list and shows a success dialog. A second action opens the
 * recommended-users screen.
 */
package com.daldevel.f4c.presenter.homewish;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.matchvideo.MatchVideo;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.ReleaseBean;
import com.daldevel.f4c.processor.util.MediaKeys;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.ui.fragment.FragmentFactory;
import com.daldevel.f4c.ui.homewish.MatchFriendFragment;
import com.daldevel.f4c.ui.homewish.NewUploadFragment;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.newwish.NewRecommendUserActivity;
import com.daldevel.f4c.view.homewish.WishHomeView;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.daldevel.f4c.view.image.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class WishReleasePresenter extends BasePresenter<WishHomeView> {

    public WishReleasePresenter(WishHomeView view) {
        super(view);
    }

    @Override
    public void onAttach(WishHomeView view) {
        super.onAttach(view);
        // titles and fragments are filled in the same order, so the title at index i labels the
        // fragment at index i.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<Fragment>();
        titles.add("");
        titles.add("");
        fragments.add( FragmentFactory.createFragment(view.getContext(), NewUploadFragment.class));
        fragments.add(FragmentFactory.createFragment(view.getContext(), MatchFriendFragment.class));
        view.setupViewPager(fragments, titles);
        // Sent each time the presenter attaches, not only on first launch.
        ApiClient.getInstance().reportStatistics(8, "");
    }

    @Override
    public void dispatchAction(int action, WishHomeView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action){
            // publish a wish
            case 157840:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    // Only argument 0, the wish content, is read here; publishWish is public, so
                    // other callers can pass avatar and sender themselves.
                    publishWish((String) ParamUtil.getParam(0, args),"","");
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            // open recommended users
            case 157842:
                // Reads arguments 0, 1 and 4; the third and fourth parameters are fixed values
                // rather than arguments. Argument 4 is unboxed to int, so a null there throws
                // NullPointerException.
                NewRecommendUserActivity.startActivity(view.getActivity(),
                        (String) ParamUtil.getParam(0, args),
                        (String) ParamUtil.getParam(1, args),
                        0,"", (Integer) ParamUtil.getParam(4, args));
                break;
        }
    }

    /**
     * When StringUtils.isEmpty reports the content empty, only a toast is shown and no request is
     * sent. Otherwise the result is sorted by code: 0 is success, 1002 shows the sensitive-word
     * rejection message, and any other code shows the code and message.
     */
    public void publishWish(final String wishContent, String avatar, final String senderId) {
        if (StringUtils.isEmpty(wishContent)) {
            Toast.makeText(view.getContext(), "", Toast.LENGTH_LONG).show();
        } else {
            ApiClient.getInstance().publishWish(
                    wishContent,
                    avatar,
                    senderId,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResult((ReleaseBean) o);
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(view.getContext(), "错误信息:" + error, Toast.LENGTH_SHORT).show();
                        }

                        public void handleResult(ReleaseBean releaseBean) {
                            if (releaseBean.getCode() == 0) {
                                // The video search runs only when the server returns amo 1 and
                                // MediaKeys.enabled is set; the numeric wish id is converted to a
                                // String for it. On code 0 the response is expected to carry data.
                                if (releaseBean.getData().getAmo() == 1 &&
                                        MediaKeys.enabled
                                        ) {
                                    MatchVideo.searchVideos(wishContent, String.valueOf(releaseBean.getData().getWish_id()));
                                }
                                AnalyticsManager.getInstance().trackEvent(view.getContext(),"WishRelease");
                                // The list is refreshed before the dialog opens, so the new wish
                                // is already loaded behind it.
                                view.refreshWishes();
                                view.showReleaseSuccessDialog(wishContent, senderId,
                                        releaseBean.getData().getRec_url(),
                                        releaseBean.getData().getWish_id());
                            } else if (releaseBean.getCode() == 1002) {
                                Toast.makeText(view.getContext(), "发布失败,该心愿含有非法敏感词，请重新发布心愿", Toast.LENGTH_LONG).show();
                            } else {
                                // The network error callback also shows a toast, so each failure
                                // path tells the user something.
                                Toast.makeText(view.getContext(), "错误信息：code=" + releaseBean.getCode() + "  " + releaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
