/*
 * Drives the home video feed: integer action codes from the view start feed requests, open
 * screens, or send a video request to another user, and most of them require a login. The
 * presenter keeps paging state in nextLink and a map of every video id seen so far. A refresh
 * shows the list, stores the next-page link and records the ids. Load-more follows the stored
 * link, drops videos whose ids were already recorded, and stops paging once the server returns no
 * link. A refresh must therefore succeed before load-more can fetch anything, because nextLink
 * starts out null.
 */
package com.daldevel.f4c.presenter.homewish;

import android.widget.Toast;

import com.daldevel.app.util.AppHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.HomeVideoBean;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.coin.TaskManager;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.ui.heartwish.InviteConstactsFriendActivity;
import com.daldevel.f4c.ui.homewish.ReportContentActivity;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.ui.newwish.InviteFriendsDownloadActivity;
import com.daldevel.f4c.ui.receivecoin.ObtainCoinActivity;
import com.daldevel.f4c.view.homewish.HomeVideoView;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.me.X5WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeVideoPresenter extends BasePresenter<HomeVideoView> {
    /**
     * URL of the next page, copied from ext_link on the last successful response; null before the
     * first refresh, and when StringUtils.isEmpty reports it empty, load-more stops.
     */
    private String nextLink;
    /**
     * Maps video id to name for every video shown by this presenter and is used only to filter
     * duplicates. It is never cleared, so after a second refresh the old ids still block those
     * videos from being appended again by load-more.
     */
    private Map<String,String> videoNames = new HashMap<>();
    public HomeVideoPresenter(HomeVideoView view) {
        super(view);
    }

    @Override
    public void onAttach(HomeVideoView view) {
        super.onAttach(view);
    }

    @Override
    public void dispatchAction(int action, HomeVideoView view, Object... args) {
        // The base class receives every action before the switch below runs.
        super.dispatchAction(action, view, args);
        switch(action) {
            // refresh the video list
            case 670:
                fetchHomeVideos();
                break;
            // load the next page of videos
            case 671:
                loadMoreVideos();
                break;
            // daily attendance
            case 666:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    checkAttendance();
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 667:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    InviteFriendsDownloadActivity.startActivty(view.getActivity());
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 668:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    InviteConstactsFriendActivity.startActivity(view.getActivity());
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 669:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    ObtainCoinActivity.startActivity(view.getActivity());
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
               break;
            case 672:
                AppHelper.playVideo(view.getActivity(),"");
                break;
            // request a video from another user
            case 665:
                // Opens the chat carrying a VideoRequestMessage, then sends the claim request
                // without waiting for it; neither claim callback touches the UI, so the chat opens
                // whatever the server returns.
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    String targetId = (String) ParamUtil.getParam(0, args);
                    String want = (String) ParamUtil.getParam(1, args);
                    String desc = (String) ParamUtil.getParam(2, args);
                    // wishId and coin are unboxed from Integer, so a missing or null argument at
                    // index 3 or 4 throws NullPointerException.
                    int wishId = (Integer) ParamUtil.getParam(3, args);
                    int coin = (Integer) ParamUtil.getParam(4, args);
                    String videoId = (String) ParamUtil.getParam(5, args);

                    VideoRequestMessage message = VideoRequestMessage.obtain(want, desc, wishId, coin);
                    SessionActivity.startActivity(view.getActivity(), targetId, "",message,true);
                    ApiClient.getInstance().claimVideo(targetId, videoId, new ApiCallback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });

                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            // report content
            case 664:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    // Arguments 0 and 1 are passed to the report screen unchanged.
                    ReportContentActivity.startActivity(view.getActivity(),(String) ParamUtil.getParam(0, args),(String)ParamUtil.getParam(1,args));
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 673:
                // Opens the first argument as a web page; this action needs no login.
                X5WebViewActivity.startActivity(view.getActivity(), (String) ParamUtil.getFirst(args));
                break;


        }
    }

    /**
     * Refresh path: onRefreshComplete runs on success and on error. The list, nextLink and the id
     * map change only when code is 0 and the data is non-empty, so a failed or empty refresh keeps
     * the previous paging link.
     */
    private void fetchHomeVideos() {
        ApiClient.getInstance().fetchHomeVideo(ApiClient.url("http://203.0.113.10/fs4/api/home/video_rec"),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((HomeVideoBean) o);
                    }

                    @Override
                    public void onError(String error) {
                        view.onRefreshComplete();
                    }

                    public void handleResult(HomeVideoBean homeVideoBean) {
                        view.onRefreshComplete();
                        if (homeVideoBean.getCode() == 0 &&
                                homeVideoBean.getData()!=null &&
                                homeVideoBean.getData().size() > 0
                                ) {
                            view.showVideos(homeVideoBean.getData());
                            // Replaces any earlier link, so paging restarts from the page after
                            // this refresh.
                            nextLink = homeVideoBean.getExt_link();
                            for (int i = 0; i < homeVideoBean.getData().size(); i ++) {
                                // Records ids without filtering; a refresh always shows the full
                                // list it receives.
                                videoNames.put(homeVideoBean.getData().get(i).getVideo_id(), homeVideoBean.getData().get(i).getVideo_name());
                            }
                        }
                    }
                });
    }

    private void loadMoreVideos() {
        // No link means no further page, so this shows the no-more-data toast without making a
        // request.
        if (StringUtils.isEmpty(nextLink)) {
            view.setLoading(false);
            Toast.makeText(view.getContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
        } else {
            ApiClient.getInstance().fetchHomeVideo(nextLink,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResult((HomeVideoBean) o);
                        }

                        @Override
                        public void onError(String error) {
                            view.setLoading(false);
                        }

                        // With code 0 and data, only unseen ids are appended. For example, if the
                        // refresh showed A, B, C and this page returns B, D, only D is appended
                        // and added to the map. If every id is a duplicate, an empty list is
                        // appended, and paging continues as long as a new link came back.
                        public void handleResult(HomeVideoBean homeVideoBean) {
                            if (homeVideoBean.getCode() == 0) {
                                if (homeVideoBean.getData() != null &&
                                        homeVideoBean.getData().size() > 0
                                        ) {

                                    // keep only videos not shown yet
                                    List<HomeVideoBean.DataBean> lists = new ArrayList<>();
                                    for (int i = 0; i < homeVideoBean.getData().size(); i ++) {
                                        if (!videoNames.containsKey(homeVideoBean.getData().get(i).getVideo_id())) {
                                            videoNames.put(homeVideoBean.getData().get(i).getVideo_id(), homeVideoBean.getData().get(i).getVideo_name());
                                            lists.add(homeVideoBean.getData().get(i));
                                        }
                                    }
                                    view.appendVideos(lists);
                                    // The link is updated even when every item was a duplicate, so
                                    // the next load-more moves on to a new page.
                                    nextLink = homeVideoBean.getExt_link();
                                    if (StringUtils.isEmpty(nextLink)) {
                                        view.setLoading(false);
                                    } else {
                                        view.setLoading(true);
                                    }

                                } else {
                                    view.setLoading(false);
                                    Toast.makeText(view.getContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-zero code stops loading but keeps nextLink, so a later
                                // load-more retries the same page.
                                view.setLoading(false);
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as the friends screen: shows the sign-in dialog (true when num is 1), starts task
     * 1 and logs Attendance on code 0 with data; otherwise shows the code and message.
     */
    private void checkAttendance() {
        ApiClient.getInstance().fetchHomeTask(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((HomeTaskBean) o);
            }

            @Override
            public void onError(String error) {

            }

            public void handleResult(HomeTaskBean homeTaskBean) {
                if (homeTaskBean.getCode() == 0 &&
                        homeTaskBean.getData()!=null
                        ) {

                    HomeTaskBean.DataBean bean = homeTaskBean.getData();
                    view.showSignDialog(bean.getNum() == 1,
                            bean.getSign(),
                            bean.getCoin());
                    TaskManager.getInstance().startTask(1);
                    AnalyticsManager.getInstance().trackEvent(view.getContext(),"Attendance");
                } else {
                    Toast.makeText(view.getContext(),"" + homeTaskBean.getCode() + "  " + homeTaskBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
