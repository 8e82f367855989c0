/*
 * Drives the screen that lists the signed-in user's published wishes and the videos received for
 * them. bindView registers the presenter with VideoDownloadManager and fetches the first page.
 * Each returned DataBean goes through wishMapper to a WishBean, picks up any saved local download
 * state, and is handed to the DownloadView, while the next-page link is kept in nextPage for
 * action 912. dispatchAction turns numbered view actions into accept, remove, report, download,
 * play, reload and navigation steps, and gets back each row's DataBean from its WishBean through
 * wishMapper. Download callbacks arrive through MessageListener and are forwarded to the view by
 * the number in messageWhat, with a throttled speed figure computed from fields shared across
 * calls.
 */
package com.daldevel.f4c.presenter.heartwish;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.app.util.AppHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.presenter.args.BindingPresenter;
import com.daldevel.f4c.presenter.args.UiBizPresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.AcceptCoinBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.PublishWishBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.dutil.task.DownloadTaskManager;
import com.daldevel.f4c.processor.dutil.listener.MessageListener;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.uploadvideo.VideoDownloadManager;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.ui.complain.ComplainResourceActivity;
import com.daldevel.f4c.ui.heartwish.RecommendUserActivity;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.ui.receivecoin.ReceiveCoinActivity;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.heartwish.DownloadView;
import com.daldevel.f4c.view.heartwish.WishBean;
import com.daldevel.f4c.view.heartwish.WishBean.WishStatus;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.image.ProgressDialogHelper;

import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the presenter for a DownloadView and as a download listener; the inherited view
 * field is cast to DownloadView wherever it is used, so attaching any other BaseView fails with
 * ClassCastException.
 */
public class MyWishPresenter extends BasePresenter implements MessageListener {

    /**
     * Link to the next page of published wishes, taken from ext_link.next. The first-page load
     * writes it when it returns rows, and each non-empty loadMore page writes it too. Action 912
     * reads it, and a null or empty value makes loadMore stop without sending a request.
     */
    private String nextPage;
    private long lastSpeedTime = 0;//上次更新下载速度的时间

    /**
     * Byte count at the last speed sample, subtracted from the next sample's receive_bytes; one
     * value is held for the presenter as a whole.
     */
    private long lastDownloadedSize = 0;
    private int updateIntervalMs = 1000;//下载速度更新间隔（毫秒）

    /**
     * Links each server DataBean to the WishBean shown in the list. The loaders call update and
     * then getUi for each item, and the row actions call getBiz to recover the DataBean behind a
     * row, so those actions rely on rows that came through this mapper.
     */
    private BindingPresenter<WishBean, PublishWishBean.DataBean> wishMapper
            = new UiBizPresenter<WishBean, PublishWishBean.DataBean>(new WishBeanMapper());


    /**
     * Routes through dispatchAction, which calls the base dispatchAction first. The cast means the
     * view must be a DownloadView.
     */
    @Override
    public void dispatchAction(int action, BaseView view, Object... params) {
        dispatchAction(action, (DownloadView) view, params);
    }

    /**
     * Framework attach hook; it delegates to bindView, which runs the base onAttach before doing
     * anything else.
     */
    @Override
    public void onAttach(BaseView view) {
        bindView((DownloadView) view);
    }

    @Override
    public void onDetach(BaseView view) {
        unbindView((DownloadView) view);
    }

    /**
     * Hands the view to the base constructor; the asynchronous callbacks below read the inherited
     * view field.
     */
    public MyWishPresenter(DownloadView view) {
        super(view);
    }

    /**
     * Order matters here. The base attach runs first, and the download manager is initialised and
     * this presenter registered as its listener before the first page is requested, because the
     * page handler looks up saved download records in that manager. The progress dialog shown here
     * is dismissed by loadWishes' success or error handler.
     */
    public void bindView(DownloadView view) {
        super.onAttach(view);
        VideoDownloadManager.getInstance().initDataManager(view.getContext());
        VideoDownloadManager.getInstance().addListener(this);
        LoginBean userInfo = LoginManager.getInstance().getLogin(view.getContext());
        view.getUserInfo(userInfo);
        ProgressDialogHelper.show(view.getActivity(), "正在加载数据中....");
        loadWishes();
    }

    /**
     * 加载已发布的心愿列表
     */
    private void loadWishes() {
        // Requests the fixed published-wishes endpoint. On success, handleWishes builds the first
        // page and passes it to loadData; on error, the dialog is dismissed and the view shows its
        // no-response state.
        ApiClient.getInstance().fetchPublishWish(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleWishes((PublishWishBean) result);
            }

            @Override
            public void onError(String error) {
                ProgressDialogHelper.dismiss();
                ((DownloadView) view).isNoResponse(true);
                ProgressDialogHelper.dismiss();
            }

            public void handleWishes(PublishWishBean wishBean) {
                // Posting to the main looper runs the dialog, view and Toast calls on the UI
                // thread, whichever thread delivers the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismiss();
                        ((DownloadView) view).hideRefresh();
                        // Code 0 with at least one item fills the list, and code 0 with null or no
                        // data shows the no-response state. Any other code shows that state plus a
                        // Toast carrying the code and message, for example "错误信息：code=401  ...".
                        if (wishBean.getCode() == 0) {
                            if (wishBean.getData() != null && wishBean.getData().size() > 0) {
                                List<PublishWishBean.DataBean> data = wishBean.getData();
                                List<WishBean> newBeanList = new ArrayList<>();
                                //保存这一页接口返回的分页信息 下次滑动到底部需要用获取数据
                                nextPage = wishBean.getExt_link().getNext();
                                // Each item is mapped in server order and added once; its response
                                // status only decides which extra local state is copied onto the
                                // WishBean.
                                for (PublishWishBean.DataBean item : data) {
                                    wishMapper.update(item);
                                    WishBean ui = wishMapper.getUi(item);
                                    // Finished items get the local file path (directory plus file
                                    // name) stored as localPath, which the play action (910) reads.
                                    // Without a saved record, localPath is left as the mapper set
                                    // it.
                                    if (item.getResponse().getStatus() == WishStatus.OVER_DOWNLOAD.getCode()) {
                                        /**
                                         * VideoDownloadManager拿到视频播放地址
                                         */
                                        DownloadData vDownInfo =
                                                VideoDownloadManager.getInstance().getDownloadData(item.getResponse().getRel_link().getDownload());
                                        if (vDownInfo != null) {
                                            File file = new File(vDownInfo.getPath(), vDownInfo.getName());
                                            ui.setLocalPath(file.getPath());
                                        }
                                        newBeanList.add(ui);
                                    } else if (item.getResponse().getStatus() == WishStatus.ACCEPT_NOT_DOWNLOAD.getCode()) {
                                        // Accepted but unfinished items look up the
                                        // DownloadTaskManager record keyed by the same download
                                        // URL, so a reload reflects a transfer that is running or
                                        // was stopped part-way.
                                        DownloadData vDownInfo =
                                                DownloadTaskManager.getInstance(((DownloadView) view).getContext()).getDownloadData(
                                                        item.getResponse().getRel_link().getDownload());
                                        if (vDownInfo != null) {
                                            // A record status of 4098 sets the row to DOWNLOADING.
                                            // A status of 4099 sets it to CONTINUE and copies the
                                            // bytes reached, so a record at 3,000,000 of
                                            // 10,000,000 bytes gives the row a downloaded size of
                                            // 3,000,000. Any other record status keeps whatever
                                            // the mapper set.
                                            if (vDownInfo.getStatus() == 4098) {
                                                ui.setResStatus(WishStatus.DOWNLOADING.getCode());
                                            } else if (vDownInfo.getStatus() == 4099) {
                                                ui.setResStatus(WishStatus.CONTINUE.getCode());
                                                ui.setDownloadedSize(vDownInfo.getCurrentLength());
                                            }
                                        }
                                        newBeanList.add(ui);
                                    } else {
                                        newBeanList.add(ui);
                                    }
                                }
                                ((DownloadView) view).loadData(newBeanList);
                                ((DownloadView) view).isNoResponse(false);
                            } else {
                                ((DownloadView) view).isNoResponse(true);
                            }
                        } else {
                            ((DownloadView) view).isNoResponse(true);
                            Toast.makeText(((DownloadView) view).getContext(), "错误信息：code=" + wishBean.getCode() + "  " + wishBean.getMsg()
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, ApiClient.url("http://203.0.113.10/fs4/api/published_wishes"));
    }

    /**
     * Unregisters from VideoDownloadManager after the base detach, so download callbacks stop
     * reaching this presenter; bindView and unbindView must stay paired.
     */
    public void unbindView(DownloadView view) {
        super.onDetach(view);
        VideoDownloadManager.getInstance().removeListener(this);
    }

    /**
     * Runs the base handling first, then the action code picks one branch; codes not listed get
     * only the base handling. Most row actions expect params[0] to be the WishBean and params[1]
     * an Integer position. Action 905 instead reads the WishBean from params[1], and 906 also
     * needs the not-interested URL as a String in params[2].
     */
    public void dispatchAction(int action, DownloadView view, Object... params) {
        super.dispatchAction(action, view, params);
        switch (action) {
            /**
             * 接收资源
             */
            case 907:
                acceptWish(view, params);
                break;
            /**
             * 删除不感兴趣的视频资源
             */
            case 906:
                removeWish(view, params);
                break;
            /**
             * 举报资源
             */
            case 908:
                // Takes the report link from the row's DataBean and opens the complaint screen
                // with it; params[1] is still cast to int, so anything other than an Integer
                // throws.
                WishBean wishBean = (WishBean) params[0];
                int postion = (int) params[1];
                String report = wishMapper.getBiz(wishBean).getResponse().getRel_link().getReport();
                ComplainResourceActivity.startActivity(view.getActivity(), report);
                break;
            /**
             * 继续下载
             */
            case 914:
                resumeDownload(view, params);
                break;
            /**
             * 暂停下载
             */
            case 913:
                pauseDownload(view, params);
                break;
            /**
             * 开始下载
             */
            case 909:
                downloadVideo(view, params);
                break;
            // Play action. localPath carries the local file path set while finished items were
            // loaded.
            case 910:
                String path = ((WishBean) params[0]).getLocalPath();
                if (StringUtils.isEmpty(path)) {
                    Toast.makeText(view.getContext(), "播放地址为空！", Toast.LENGTH_SHORT).show();
                } else {
                    AppHelper.playVideo(view.getContext(), path);
                }
                break;
            // Reloads the first page from the fixed endpoint; its handler hides the refresh
            // indicator and sets nextPage again.
            case 911:
                loadWishes();
                break;
            // Uses whatever link the last successful load stored in nextPage.
            case 912:
                loadMore(nextPage);
                break;
            // Opens the coin screen; no params are read.
            case 915:
                ReceiveCoinActivity.startActivity(view.getActivity());
                break;
            case 905:
                // Unlike the other row actions, this one takes the WishBean from params[1] and
                // reads the recommended-users link from the request side of the DataBean.
                WishBean wishBean2 = (WishBean) params[1];
                PublishWishBean.DataBean dataBean3 = wishMapper.getBiz(wishBean2);
                String url = dataBean3.getRequest().getRel_link().getWi_recommend_users();
                RecommendUserActivity.startActivity(view.getActivity(), url);
                break;
        }
    }

    /**
     * 请求接收地址，根据结果弹出对应的对话框
     */
    private void acceptWish(DownloadView view, Object[] params) {
        final WishBean wishBean = (WishBean) params[0];
        int postion = (int) params[1];
        PublishWishBean.DataBean dataBean = wishMapper.getBiz(wishBean);
        // The accept link comes from the response part of the row's DataBean and is sent unchanged
        // to fetchAcceptCoin.
        String accept = dataBean.getResponse().getRel_link().getAccept();
        Log.e("MyWishPresenter", ".接收的地址 accept = " + accept);
        ApiClient.getInstance().fetchAcceptCoin(accept, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAccept((AcceptCoinBean) result);
            }

            @Override
            public void onError(String error) {
            }

            public void handleAccept(AcceptCoinBean bean) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 asks the view to confirm, unless the data status is 900, which
                        // opens showNotEnoughDialog instead; a code-0 reply with no data still
                        // asks to confirm. Any other code shows the accept_error string.
                        if (bean.getCode() == 0) {
                            if (bean.getData() != null) {
                                if (bean.getData().getStatus() == 900) {
                                    //金币不足
                                    view.showNotEnoughDialog();
                                } else {
                                    view.showReceiveOrNot(wishBean, postion);
                                }
                            } else {
                                view.showReceiveOrNot(wishBean, postion);
                            }

                        } else {
                            Toast.makeText(view.getContext(), R.string.accept_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * 校验继续下载的资源地址并记录日志
     */
    private void resumeDownload(DownloadView view, Object[] params) {
        WishBean wishBean = (WishBean) params[0];
        PublishWishBean.DataBean dataBean = wishMapper.getBiz(wishBean);
        if (dataBean != null) {
            String url = dataBean.getResponse().getRel_link().getDownload();
            String wishId = dataBean.getResponse().getId();
            // Integer.parseInt runs before the URL check, so a wish id that is not a decimal
            // integer throws NumberFormatException even when the URL is empty.
            int mWishId = Integer.parseInt(wishId);
            if (StringUtils.isEmpty(url)) {
                Toast.makeText(((DownloadView) this.view).getActivity(), "找不到该视频资源，无法继续", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("devuser", "downloadFileAction: 继续地址是：" + url + ",,wishId = " + mWishId);
            }
        } else {
            Toast.makeText(view.getContext(), "视频资源出错，无法继续", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 校验暂停下载的资源地址并记录日志
     */
    private void pauseDownload(DownloadView view, Object[] params) {
        WishBean wishBean = (WishBean) params[0];
        PublishWishBean.DataBean dataBean = wishMapper.getBiz(wishBean);
        if (dataBean != null) {
            String url = dataBean.getResponse().getRel_link().getDownload();
            String wishId = dataBean.getResponse().getId();
            // As in resume, the id is parsed before the URL is checked, so a non-numeric id throws
            // first.
            int mWishId = Integer.parseInt(wishId);
            if (StringUtils.isEmpty(url)) {
                Toast.makeText(((DownloadView) this.view).getActivity(), "找不到该视频资源，无法暂停", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("devuser", "downloadFileAction: 开始暂停啦");
                Log.e("devuser", "downloadFileAction: 暂停地址是：" + url + ",,wishId = " + mWishId);
            }
        } else {
            Toast.makeText(view.getContext(), "视频资源出错，无法暂停", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始下载视频
     */
    private void downloadVideo(DownloadView view, Object[] params) {
        // Starts a download through VideoDownloadManager with the response's download URL, video
        // name, numeric wish id, cover URL and size; this presenter receives that manager's
        // callbacks once bindView has registered it.
        WishBean bean = (WishBean) params[0];
        int position = (int) params[1];
        PublishWishBean.DataBean recomEntity = wishMapper.getBiz(bean);
        if (recomEntity != null) {
            String url = recomEntity.getResponse().getRel_link().getDownload();
            String videoName = recomEntity.getResponse().getVideo_name();
            String wishId = recomEntity.getResponse().getId();
            String coverUrl = recomEntity.getResponse().getCover_url();
            // Parsed before the URL is checked, so a non-numeric id throws NumberFormatException
            // even when no URL exists.
            int mWishId = Integer.parseInt(wishId);
            if (StringUtils.isEmpty(url)) {
                Toast.makeText(((DownloadView) this.view).getActivity(), "找不到该视频资源，无法下载", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("devuser", "downloadFileAction: 开始下载啦");
                Log.e("devuser", "downloadFileAction: 下载地址是：" + url + ",,wishId = " + mWishId);
                //保存到manager列表中
                VideoDownloadManager.getInstance().startDownload(view.getContext(), url, videoName, mWishId, coverUrl,
                        recomEntity.getResponse().getSize());
            }
        } else {
            Toast.makeText(view.getContext(), "视频资源出错，无法下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载下一页数据
     */
    private void loadMore(String url) {
        // An empty or null link shows the no-more-data toast and sends no request. The loading
        // footer is ended once the refresh layout has entered its loading state.
        if (StringUtils.isEmpty(url)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((DownloadView) view).refreshData(new ArrayList<WishBean>());
                }
            });
            Toast.makeText(((DownloadView) view).getActivity(), "暂时没有更多数据", Toast.LENGTH_SHORT).show();
        } else {
            // A non-empty link shows the progress dialog and then requests that link directly;
            // both the success and the error callbacks dismiss the dialog.
            ProgressDialogHelper.show(((DownloadView) view).getActivity(), "正在加载数据中......");
            ApiClient.getInstance().fetchPublishWish(new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleWishes((PublishWishBean) result);
                }

                @Override
                public void onError(String error) {
                    // A failed page still calls refreshData with an empty list so the view leaves
                    // its loading state, then shows the error text.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogHelper.dismiss();
                            List<WishBean> data = new ArrayList<>();
                            ((DownloadView) view).refreshData(data);
                            Toast.makeText(((DownloadView) view).getContext(), "错误信息:" + error, Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                // Works like the first-page handler with three differences: rows go to refreshData
                // instead of loadData, hideRefresh is not called, and nextPage changes only after
                // a non-empty page. An empty or failed page therefore keeps the old link, and the
                // next 912 asks for the same page again.
                public void handleWishes(PublishWishBean wishBean) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogHelper.dismiss();
                            if (wishBean.getCode() == 0) {
                                if (wishBean.getData() != null && wishBean.getData().size() > 0) {
                                    ((DownloadView) view).isNoResponse(false);
                                    List<PublishWishBean.DataBean> data = wishBean.getData();
                                    List<WishBean> newBeanList = new ArrayList<>();
                                    for (PublishWishBean.DataBean item : data) {
                                        Log.e("devuser", "onResult: dataBean.toString() = " + item.toString());
                                        wishMapper.update(item);
                                        WishBean ui = wishMapper.getUi(item);
                                        // Same status handling as the first-page loader: finished
                                        // items get their local file path, and accepted items get
                                        // their running or paused download state.
                                        if (item.getResponse().getStatus() == WishStatus.OVER_DOWNLOAD.getCode()) {
                                            /*VideoDownloadManager下载管理类中的视频信息*/
                                            DownloadData vDownInfo =
                                                    VideoDownloadManager.getInstance().getDownloadData(item.getResponse().getRel_link().getDownload());
                                            if (vDownInfo != null) {
                                                Log.e("devuser", "视频播放地址" + vDownInfo.getPath());
                                                File file = new File(vDownInfo.getPath(), vDownInfo.getName());
                                                ui.setLocalPath(file.getPath());
                                            }
                                            newBeanList.add(ui);
                                        } else if (item.getResponse().getStatus() == WishStatus.ACCEPT_NOT_DOWNLOAD.getCode()) {
                                            DownloadData vDownInfo =
                                                    DownloadTaskManager.getInstance(((DownloadView) view).getContext()).getDownloadData(
                                                            item.getResponse().getRel_link().getDownload());
                                            if (vDownInfo != null) {
                                                if (vDownInfo.getStatus() == 4098) {
                                                    ui.setResStatus(WishStatus.DOWNLOADING.getCode());
                                                } else if (vDownInfo.getStatus() == 4099) {
                                                    ui.setResStatus(WishStatus.CONTINUE.getCode());
                                                    ui.setDownloadedSize(vDownInfo.getCurrentLength());
                                                }
                                            }
                                            newBeanList.add(ui);
                                        } else {
                                            newBeanList.add(ui);
                                        }
                                    }
                                    ((DownloadView) view).refreshData(newBeanList);
                                    // Stored after the rows are handed over; a page whose next
                                    // link is null or empty makes the next 912 end with the
                                    // no-more-data Toast.
                                    nextPage = wishBean.getExt_link().getNext();
                                } else {
                                    // An empty page adds no rows and ends the loading footer.
                                    ((DownloadView) view).refreshData(new ArrayList<WishBean>());
                                }
                            } else {
                                ((DownloadView) view).refreshData(new ArrayList<WishBean>());
                                Toast.makeText(((DownloadView) view).getContext(), "错误信息：code=" + wishBean.getCode() + "  " +
                                        wishBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }, url);
        }
    }

    /**
     * 不感兴趣的情况
     */
    private void removeWish(final DownloadView view, Object[] params) {
        // Expects params as (WishBean, Integer position, String not-interested URL). An empty URL,
        // or a row whose DataBean getBiz returns as null, only logs; neither sends a request nor
        // changes the list.
        final WishBean wishBean = (WishBean) params[0];
        final int postion = (int) params[1];
        final String not_interested = (String) params[2];

        if (StringUtils.isEmpty(not_interested)) {
            Log.e("devuser", "handleRemoveAction: not_interested = null");
        } else {
            Log.e("devuser", "handleRemoveAction: 删除的postion = " + postion);
            Log.e("devuser", "handleRemoveAction: 删除的MyWishNewBean = " + wishBean.toString());
            Log.e("devuser", "handleRemoveAction: 不感兴趣的url = " + not_interested);
            PublishWishBean.DataBean wishBeanData = wishMapper.getBiz(wishBean);
            if (wishBeanData != null) {
                Log.e("devuser", "handleRemoveAction: " + wishBeanData.toString());
                wishBeanData.getRequest().getRel_link();
                Log.e("MyWishPresenter", ".不感兴趣的url = " + "not_interested = " + not_interested);
                // The not-interested URL is posted with an empty parameter map.
                HashMap<String, Object> params2 = new HashMap<>();
                //这里进行服务器网络请求

                ApiClient.getInstance().postWithParams(not_interested, params2, new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResp((BaseResp) result);
                    }

                    @Override
                    public void onError(String error) {
                    }

                    public void handleResp(BaseResp baseResp) {
                        // On code 0 the pair is first removed from wishMapper, and then the view
                        // removes the row at the position passed in with the action.
                        if (baseResp.getCode() == 0) {
                            wishMapper.remove(wishBean);
                            view.removeItem(wishBean, postion);
                        } else if (baseResp.getCode() == 401) {
                            // Code 401 clears the saved login, stores false under a preference
                            // key, shows the expired-login Toast and sends the user to login;
                            // other non-zero codes show can_not_delete.
                            LoginManager.getInstance().clearLogin(view.getContext());
                            SharePrefs.put(view.getContext(), "t0uBrKHkyHx6Sgrx", false);
                            Toast.makeText(view.getContext(), "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
                            HomeActivity.goToLogin();
                        } else {
                            Toast.makeText(view.getContext(), R.string.can_not_delete, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                Log.e("devuser", "handleRemoveAction: dataBean == null , 无法删除");
            }
        }
    }

    /**
     * Only messageWhat is used: the view switches that row to its downloading display.
     */
    @Override
    public void onMessageProgress(int messageWhat, long receive_bytes, long showLength, float pro) {
        Log.e("devuser", "onStart: " + messageWhat);
        ((DownloadView) view).showDownloading(messageWhat);
    }

    /**
     * Forwards every byte count to the view for the row named by messageWhat, then refreshes the
     * speed at most once per updateIntervalMs.
     */
    @Override
    public void onMessageProgressDetail(int messageWhat, long receive_bytes, long showLength, float pro,
                                        Message message) {
        Log.e("devuser", "onProgress: wishID = " + messageWhat + ",currentSize = " + receive_bytes + ",totalSize = " + showLength
                + ",progress = " + pro);
        ((DownloadView) view).notifyProgress(messageWhat, receive_bytes);

        int intervalMs = updateIntervalMs;
        // Multiplier that turns bytes per millisecond into bytes per second.
        long sampleUS = 1000;

        //实时显示当前下载速度
        long currentTime = System.currentTimeMillis();
        // Because lastSpeedTime starts at 0, the first detail callback passes this check.
        if ((currentTime - lastSpeedTime) >= intervalMs) {
            long sampleTime = currentTime - lastSpeedTime;
            // Keeps the divisor at least 1, so the integer division cannot throw
            // ArithmeticException even with an interval of 0.
            if (sampleTime == 0) {
                sampleTime += 1;
            }
            long sampleSize = receive_bytes - lastDownloadedSize;
            // Worked example: 1,500 ms after the last sample, receive_bytes has grown from
            // 2,000,000 to 3,500,000. sampleSize is then 1,500,000, the speed is 1,000 bytes per
            // ms, and 1,000,000 bytes per second is formatted for the view. Integer division drops
            // any fraction of a byte per ms.
            long lastSecondSpeed = sampleSize / sampleTime;
            String formatSize = FileUtils.formatSize(lastSecondSpeed * sampleUS);
            ((DownloadView) view).updateSpeed(messageWhat, formatSize);

            Log.e("devuser", "下载速度onProgress:------》 " + FileUtils.formatSize(lastSecondSpeed * sampleUS));
            // Both sample fields are reset only when a speed is shown, so the next delta spans
            // everything received since this sample.
            lastSpeedTime = System.currentTimeMillis();
            lastDownloadedSize = receive_bytes;
        }

    }

    /**
     * Any status message is shown as a pause of the row named by messageWhat; the Message argument
     * is not read.
     */
    @Override
    public void onMessageStatus(int messageWhat, Message message) {
        Log.e("devuser", "onPause: " + messageWhat);
        ((DownloadView) view).showPaused(messageWhat);
    }

    @Override
    public void onMessageFinish(int messageWhat, File file, Message message) {
        // Reports the id through cancelDownload first, then passes the finished file's path to the
        // view for that row.
        cancelDownload(messageWhat);
        Log.e("devuser", "onFinish: 下载完成播放地址" + file.getPath());
        ((DownloadView) view).downloadFinish(messageWhat, file.getPath());

    }

    /**
     * An error puts the row in its paused display and shows the error text in a Toast.
     */
    @Override
    public void onMessageError(int messageWhat, String error, Exception e, Message message) {
        ((DownloadView) view).showPaused(messageWhat);
        Toast.makeText(((DownloadView) view).getContext(), "下载失败，错误信息：" + error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the id to ApiClient.reportVideo; both callbacks are empty, so the outcome does not
     * affect the view.
     */
    private void cancelDownload(int wishId) {

        ApiClient.getInstance().reportVideo(wishId, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

}
