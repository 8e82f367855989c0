/*
 * Runs the unlocked-video page. Action 392 asks the server for unlocked videos and shows them.
 * Action 391 starts a download or switches the VideoFragment page. Action 390 plays a URL in the
 * TBS player when it can be used, and in PlayActivity otherwise. Between the constructor's
 * registration with VideoDownloadManager and the removal in onDestroy, this presenter receives
 * download callbacks. Progress and finish become broadcasts, finish also reports the video to the
 * server, and errors become a toast that names the kind of failure.
 */
package com.daldevel.f4c.presenter.sendvideo;

import android.os.Bundle;
import android.widget.Toast;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.listener.MessageListener;
import com.daldevel.f4c.processor.uploadvideo.VideoDownloadManager;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.newmessage.PlayActivity;
import com.daldevel.f4c.view.sendvideo.UnlockVideoView;
import com.daldevel.f4c.view.sendvideo.VideoFragment;
import com.tencent.smtt.sdk.TbsVideo;

import io.rong.imlib.model.Message;

import java.io.File;
import java.util.Locale;

/**
 * info: 管理下载列表界面的相关逻辑
 */
public class UnlockVideoPresenter extends BasePresenter<UnlockVideoView> implements MessageListener {

    /**
     * Holds the wish id from the latest progress detail. onMessageStatus and onMessageFinish set
     * it back to 0.
     */
    private int currentDownloadId;

    public UnlockVideoPresenter(UnlockVideoView view) {
        super(view);
        // Registration happens at construction, so download events can arrive before any view
        // action has been dispatched.
        VideoDownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy(UnlockVideoView view) {
        super.onDestroy(view);
        // pairs with the constructor's addListener: a gone page gets no more download events
        VideoDownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void dispatchAction(int code, UnlockVideoView view, Object... param) {
        super.dispatchAction(code, view, param);
        switch (code) {
            case 392:
                queryUnlockedVideos();
                break;
            case 391:
                // 391 expects six params in order: URL, keywords, wish id, cover URL, coin as a
                // long, and a mode. The int and long casts unbox, so a null wish id, coin or mode
                // throws NullPointerException.
                String downloadUrl = (String) ParamUtil.getParam(0, param);
                String keywords = (String) ParamUtil.getParam(1, param);
                int wid = (int) ParamUtil.getParam(2, param);
                String coverUrl = (String) ParamUtil.getParam(3, param);
                long wishCoin = (long) ParamUtil.getParam(4, param);
                int isSoft = (int) ParamUtil.getParam(5, param);
                // Mode 2 starts the download and moves to page 1. Mode 3 only moves to page 2. Any
                // other mode does nothing.
                if (isSoft == 2) {
                    VideoDownloadManager.getInstance().startDownload(view.getContext(), downloadUrl, keywords, wid, coverUrl, wishCoin);
                    VideoFragment.selectPage(1);
                } else if (isSoft == 3) {
                    VideoFragment.selectPage(2);
                }
                break;
            case 390:
                // An empty URL shows a toast and returns straight out of dispatchAction, so
                // neither player starts and no statistic is reported.
                if (StringUtils.isEmpty((String) ParamUtil.getParam(0, param))) {
                    UiUtil.showToast("播放地址为空，该视频已经不存在");
                    return;
                }
                // The statistic depends on the player: 20 after opening with TbsVideo, 19 after
                // falling back to PlayActivity, which also gets param 2 as the cover.
                if (TbsVideo.canUseTbsPlayer(view.getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenMode", 104);
                    bundle.putString("title", (String) ParamUtil.getParam(1, param));
                    TbsVideo.openVideo(view.getActivity(), (String) ParamUtil.getParam(0, param), bundle);
                    ApiClient.getInstance().reportStatistics(20, "");
                } else {
                    PlayActivity.startActivity(view.getActivity(), (String) ParamUtil.getParam(0, param), (String) ParamUtil.getParam(1, param), (String) ParamUtil.getParam(2, param));
                    ApiClient.getInstance().reportStatistics(19, "");
                }

                break;
        }
    }

    private void queryUnlockedVideos() {
        ApiClient.getInstance().sendVideoTransfer("unlocked", new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUnlockedVideos((SendVideoBean) data);
            }

            @Override
            public void onError(String error) {
            }

            public void handleUnlockedVideos(SendVideoBean bean) {
                // Only code 0 with a non-empty list calls showVideos and passes true. Every other
                // case, including null or empty data, passes false. onError does nothing, so a
                // failed request leaves the page as it was.
                if (bean.getCode() == 0) {
                    if (bean.getData() != null) {
                        if (bean.getData().size() > 0) {
                            view.showVideos(bean.getData());
                            view.setEmptyState(true);
                        } else {
                            view.setEmptyState(false);
                        }
                    } else {
                        view.setEmptyState(false);
                    }
                } else {
                    view.setEmptyState(false);
                }
            }
        });
    }

    @Override
    public void onMessageProgress(int wid, long received, long total, float progress) {
        // Every progress tick sends one broadcast. Nothing is sent once the view has no activity.
        if (view.getActivity() != null) {
            BroadcastManager.getInstance(view.getActivity()).send("download_video");
        }
    }

    @Override
    public void onMessageProgressDetail(int wid, long recieve, long all, float progress, Message message) {
        this.currentDownloadId = wid;
    }

    @Override
    public void onMessageStatus(int wid, Message message) {
        currentDownloadId = 0;
    }

    @Override
    public void onMessageFinish(int wid, File file, Message message) {
        if (view.getActivity() != null) {
            // the finished page reloads on this broadcast
            BroadcastManager.getInstance(view.getActivity()).send("download_video_finsh");
        }
        // The report is sent whether or not the activity remains, and both of its outcomes are
        // ignored.
        ApiClient.getInstance().reportVideo(wid, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String error) {
            }
        });
        currentDownloadId = 0;
    }

    @Override
    public void onMessageError(int wid, String url, Exception e, Message message) {
        // The download_error string is a format pattern whose single slot is filled with the
        // reason chosen below.
        String errorStr = view.getContext().getString(R.string.download_error);
        String errorReason;
        // The instanceof checks run in this order, so the first match wins. Any type not listed
        // gets the download_error_un reason.
        if (e instanceof ServerError) {
            errorReason = view.getContext().getString(R.string.download_error_server);
        } else if (e instanceof NetworkError) {
            errorReason = view.getContext().getString(R.string.download_error_network);
        } else if (e instanceof StorageReadWriteError) {
            errorReason = view.getContext().getString(R.string.download_error_storage);
        } else if (e instanceof StorageSpaceNotEnoughError) {
            errorReason = view.getContext().getString(R.string.download_error_space);
        } else if (e instanceof TimeoutError) {
            errorReason = view.getContext().getString(R.string.download_error_timeout);
        } else if (e instanceof UnKnownHostError) {
            errorReason = view.getContext().getString(R.string.download_error_un_know_host);
        } else if (e instanceof URLError) {
            errorReason = view.getContext().getString(R.string.download_error_url);
        } else {
            errorReason = view.getContext().getString(R.string.download_error_un);
        }

        errorStr = String.format(Locale.getDefault(), errorStr, errorReason);
        Toast.makeText(view.getContext(), errorStr, Toast.LENGTH_LONG).show();
    }

}
