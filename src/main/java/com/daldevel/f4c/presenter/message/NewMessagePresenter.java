package com.daldevel.f4c.presenter.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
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
import com.daldevel.f4c.processor.api.StatusCallback;
import com.daldevel.f4c.processor.bean.UnlockVideoBean;
import com.daldevel.f4c.processor.bean.UploadFileBean;
import com.daldevel.f4c.processor.bean.UploadInfoBean;
import com.daldevel.f4c.processor.bean.VideoInfoBean;
import com.daldevel.f4c.processor.bean.VideoMessageStatusBean;
import com.daldevel.f4c.processor.bean.message.AddFriendMessage;
import com.daldevel.f4c.processor.bean.message.CoinMessage;
import com.daldevel.f4c.processor.bean.message.VideoMessage;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.dutil.listener.MessageListener;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.dutil.uploadvideo.UplaodData;
import com.daldevel.f4c.processor.net.NetStateChangeReceiver;
import com.daldevel.f4c.processor.net.NetStateListener;
import com.daldevel.f4c.processor.upload.UploadCallback;
import com.daldevel.f4c.processor.upload.UploadManager;
import com.daldevel.f4c.processor.upload.UploadRunnable;
import com.daldevel.f4c.processor.upload.UploadServiceConnector;
import com.daldevel.f4c.processor.uploadvideo.VideoDownloadManager;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.complain.ReportActivity;
import com.daldevel.f4c.ui.heartwish.VideoSendActivity;
import com.daldevel.f4c.ui.newmessage.PlayActivity;
import com.daldevel.f4c.ui.receivecoin.ObtainCoinActivity;
import com.daldevel.f4c.ui.sendvideo.VideoFragment;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.me.X5WebViewActivity;
import com.daldevel.f4c.view.newmessage.ChatView;
import com.belvenex.http.download.DownloadManager;
import com.daldevel.wish.TestFragmentActivity;
import com.tencent.smtt.sdk.TbsVideo;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives download events as a MessageListener of VideoDownloadManager, added in bindView and
 * removed in unbindView, and upload events as the UploadCallback set on UploadRunnable in
 * bindView. Every use of the view casts it to ChatView, so the view passed in must be one.
 */
public class NewMessagePresenter extends BasePresenter implements MessageListener, UploadCallback {

    /**
     * Stays a private conversation until action 475940 supplies another type; every RongIMClient
     * call here passes it together with targetId.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Null until action 475940, 475946, 475951, 475952 or 475957 sets it. Sends, drafts, unread
     * clearing and history loading all read it at call time, so a later action changes where every
     * following message goes.
     */
    private String targetId;

    /**
     * 消息的推送内容，用于在状态栏显示
     */
    private String pushContent = "";

    /**
     * 消息推送时可以携带的额外信息
     */
    private String pushData = "";

    /**
     * Each local or remote history request asks for at most this many messages, so one
     * pull-to-refresh prepends up to five.
     */
    private int pageSize = 5;


    /**
     * Start of the current speed window, used by both upload progress (onUploadProgress) and download
     * progress (onMessageProgressDetail). Both fields start at 0, so the first tick divides by the
     * whole epoch time in milliseconds and reports a speed of 0.
     */
    long lastTickTime=0;
    /**
     * Byte count at the start of the current speed window; the next accepted tick divides (bytes
     * now − this value) by the elapsed milliseconds and then stores its own count here.
     */
    long lastTransferredBytes=0;
    /**
     * Download progress ticks that arrive closer together than this are dropped. Upload progress
     * in onUploadProgress is not throttled.
     */
    int minRefreshIntervalMs=1000;

    /**
     * 历史信息数据
     */
    private List<Message> messageList = new ArrayList();

    /**
     * The network listener of each video upload or download started here, by message id. A new
     * one for the same message replaces the old, and all are removed when the view is unbound.
     */
    private Map<Integer, NetStateListener> netStateListeners = new HashMap<>();

    /**
     * Only hands the view to BasePresenter; no listener, callback or receiver is registered until
     * bindView runs.
     */
    public NewMessagePresenter(ChatView view) {
        super(view);
    }

    /**
     * Routed through bindView, which calls the base onAttach itself before registering listeners
     * and receivers, so the base attach still happens.
     */
    @Override
    public void onAttach(BaseView view) {
        bindView((ChatView) view);
    }

    /**
     * Routed through unbindView, which runs the base onDetach and then removes this presenter's
     * listeners and receivers.
     */
    @Override
    public void onDetach(BaseView view) {
        unbindView((ChatView) view);
    }

    /**
     * Runs the base detach first, then removes this presenter from VideoDownloadManager,
     * unregisters send_video, and drops every network listener added through addNetStateListener.
     */
    public void unbindView(ChatView chatView) {
        super.onDetach(chatView);
        VideoDownloadManager.getInstance().removeListener(this);
        unregisterReceivers();
        for (NetStateListener listener : netStateListeners.values()) {
            // The listeners capture the view or a message, so removing them from the shared
            // NetStateChangeReceiver keeps network changes from reaching a detached screen.
            NetStateChangeReceiver.removeListener(listener);
        }
        // Emptied so that a later bindView starts with no stale message ids in the map.
        netStateListeners.clear();
    }

    /**
     * Hooks this presenter into uploads, downloads and the two local broadcasts; upload and
     * download events reach the view only after this call.
     */
    public void bindView(ChatView chatView) {
        super.onAttach(chatView);
        // Upload progress, pause, error and finish events from UploadRunnable come to this
        // presenter through this static setter.
        UploadRunnable.setUploadCallback(this);
        VideoDownloadManager.getInstance().addListener(this);
        registerReceivers();
    }

    /**
     * Keeps at most one live listener per message id. put stores the new listener and returns the
     * one it replaced, or null for a new id; that old listener is removed from
     * NetStateChangeReceiver before the new one is added. Example: resuming message 7 twice leaves
     * only the second listener registered.
     */
    private void addNetStateListener(int messageId, NetStateListener listener) {
        NetStateChangeReceiver.removeListener(netStateListeners.put(messageId, listener));
        NetStateChangeReceiver.addListener(listener);
    }

    /**
     * Both receivers are registered by name on the view's context through BroadcastManager.
     * send_video carries an UploadInfoBean under the "result" extra and starts the
     * insert-then-upload flow of sendVideoUpload.
     */
    private void registerReceivers() {
        BroadcastManager.getInstance(((ChatView) this.view).getContext())
                        .register("send_video", new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                UploadInfoBean data = intent.getParcelableExtra("result");
                                sendVideoUpload(data);
                            }
                        });


        BroadcastManager.getInstance(((ChatView) this.view).getContext())
                        .register("no_network", new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Writes the static state shared with UploadRunnable, so a
                                // no_network broadcast marks uploads paused without going through
                                // UploadManager.pauseTask.
                                UploadRunnable.state = UploadRunnable.STATE_PAUSED;
                                Log.e("karma", "onReceive: 没有网络广播");
                            }
                        });
    }

    /**
     * Removes the send_video receiver by its name on the view's context.
     */
    private void unregisterReceivers() {
        BroadcastManager.getInstance(((ChatView) this.view).getContext())
                        .unregister("send_video");
    }

    /**
     * Casts to ChatView and forwards; a BaseView of any other type throws ClassCastException here.
     */
    @Override
    public void dispatchAction(int action, BaseView view, Object[] objects) {
        handleEvent(action, (ChatView) view, objects);
    }

    /**
     * The base presenter sees every action first, then the codes below are handled. objects is
     * positional and each case casts its entries, so a wrong type or order fails with
     * ClassCastException, and a code not listed gets only the base handling.
     */
    public void handleEvent(int action, ChatView view, Object... objects) {
        super.dispatchAction(action, view, objects);
        switch (action) {
            case 475936: // 发送文本消息
                // The text is the first parameter; the edit box is cleared right away, before
                // RongIMClient reports whether the send worked.
                sendTextMessage((String) ParamUtil.getFirst(objects));
                view.clearEditText();
                break;
            case 475937: // 发送图片消息
                File thumbFile = (File) ParamUtil.getFirst(objects);
                // The thumbnail is the first parameter and the original is the last; if either is
                // null, sendImageMessage sends nothing.
                File originFile = (File) ParamUtil.getLast(objects);
                sendImageMessage(thumbFile, originFile);
                break;
            case 475938: // 发送语音消息
                Uri uri = (Uri) ParamUtil.getFirst(objects);
                // The duration is unboxed from the last parameter, so it must be an Integer; a
                // null there throws NullPointerException.
                int second = (int) ParamUtil.getLast(objects);
                sendVoiceMessage(uri, second);
                break;
            case 475939: // 打开视频发送页面
                // Three string parameters, a fixed 0 and the current targetId are handed to the
                // send screen.
                VideoSendActivity.startActivity(view.getActivity(),
                                                (String) ParamUtil.getParam(0, objects),
                                                (String) ParamUtil.getParam(1, objects),
                                                (String) ParamUtil.getParam(2, objects),
                                                0,
                                                targetId);
                break;
            case 475940: // 设置会话目标和类型
                // Sets the conversation that every later send, draft and history call uses.
                // Actions 475943 and 475944 read both fields, so they act on whatever this call
                // last set.
                targetId = (String) ParamUtil.getFirst(objects);
                conversationType = (Conversation.ConversationType) ParamUtil.getParam(1, objects);
                break;
            case 475941: { // 收到新消息
                Message message = (Message) ParamUtil.getFirst(objects);
                onReceiveMessage(message);
                break;
            }
            case 475942: { // 保存草稿
                String content = (String) ParamUtil.getFirst(objects);
                saveDraft(content);
                break;
            }
            case 475943: // 加载草稿
                loadDraft();
                break;
            case 475944: // 加载消息
                // Parameter 0 is the isLoadmore flag, passed through unchanged to the view's
                // loadMessage.
                refreshMessages((boolean) ParamUtil.getParam(0, objects));
                break;
            case 475945: // 解锁视频
                // Parameter 0 is the list position. Parameter 1 goes through String.valueOf, so a
                // null becomes "null". Parameter 2 is the coin amount, and parameter 3 is the
                // message id as a decimal string.
                unlockVideo((int) ParamUtil.getFirst(objects),
                            String.valueOf((Object) ParamUtil.getParam(1, objects)),
                            (String) ParamUtil.getParam(2, objects),
                            (String) ParamUtil.getParam(3, objects));
                break;
            case 475946: // 发送添加好友消息
                // Overwrites targetId, so every later send in this screen also goes to this id.
                targetId = (String) ParamUtil.getParam(0, objects);
                sendAddFriendMessage("对方添加你为好友");
                break;
            case 475947: // 播放视频
                // Counted before the URL check, so a tap on a video whose address is empty is
                // still reported.
                ApiClient.getInstance().reportStatistics(14, "");
                if (StringUtils.isEmpty((String) ParamUtil.getParam(0, objects))) {
                    UiUtil.showToast("播放地址为空，该视频已经不存在");
                    return;
                }
                // The TBS player is used when it is available, otherwise PlayActivity; each branch
                // reports its own statistics code after opening.
                if (TbsVideo.canUseTbsPlayer(view.getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenMode", 104);
                    bundle.putString("title", (String) ParamUtil.getParam(1, objects));
                    TbsVideo.openVideo(view.getActivity(),
                                       (String) ParamUtil.getParam(0, objects),
                                       bundle);
                    ApiClient.getInstance().reportStatistics(20, "");
                } else {
                    PlayActivity.startActivity(view.getActivity(),
                                               (String) ParamUtil.getParam(0, objects),
                                               (String) ParamUtil.getParam(1, objects),
                                               (String) ParamUtil.getParam(2, objects));
                    ApiClient.getInstance().reportStatistics(19, "");
                }
                break;
            case 475948: // 下载视频
                // The dialog stays up until a download callback that calls
                // ProgressDialogHelper.dismiss arrives.
                ProgressDialogHelper.show(view.getActivity(),
                                          "下载视频中。。。");
                ApiClient.getInstance().reportStatistics(15, "");
                startDownload((Message) ParamUtil.getParam(0, objects));
                break;
            case 475949: // 举报视频
                ReportActivity.startActivity(view.getActivity(), (int) ParamUtil.getParam(0, objects));
                break;
            case 475950: // 视频管理
                TestFragmentActivity.start(view.getActivity(), VideoFragment.class.getName(), "视频管理", null);
                break;
            case 475951: // 请求视频
                targetId = (String) ParamUtil.getParam(1, objects);
                VideoInfoBean bean = (VideoInfoBean) ParamUtil.getFirst(objects);
                break;
            case 475952: // 发送视频请求
                targetId = (String) ParamUtil.getParam(1, objects);
                // targetId is set first because Message.obtain inside sendVideoRequest reads it.
                sendVideoRequest((VideoRequestMessage) ParamUtil.getParam(0, objects));
                break;
            case 475953: // 添加好友
                // The parameters are the chat id, the token and the source, in that order; they
                // become the rc_id, rc_token and friend_from fields of the request.
                addFriend((String) ParamUtil.getParam(0, objects),
                          (String) ParamUtil.getParam(1, objects),
                          (String) ParamUtil.getParam(2, objects));
                break;
            case 475954: // 打开心愿视频发送页面
                VideoSendActivity.startActivity(view.getActivity(),
                                                (int) ParamUtil.getParam(0, objects),
                                                (String) ParamUtil.getParam(1, objects),
                                                (String) ParamUtil.getParam(2, objects),
                                                (String) ParamUtil.getParam(2, objects));
                break;
            case 475955: // 确认心愿完成
                // Only code 0 shows the success toast; any other code shows the server's message,
                // and a network error shows nothing.
                ApiClient.getInstance().confirmWishSuccess((String) ParamUtil.getParam(0, objects),
                                                           new ApiCallback() {
                                                               @Override
                                                               public void onSuccess(Object response) {
                                                                   handleResult((BaseResp) response);
                                                               }

                                                               private void handleResult(BaseResp resp) {
                                                                   if (resp.getCode()==0) {
                                                                       UiUtil.showToast("心愿确认完成成功");
                                                                   } else {
                                                                       UiUtil.showToast(resp.getMsg());
                                                                   }
                                                               }

                                                               @Override
                                                               public void onError(String errorMessage) {

                                                               }
                                                           });
                break;
            case 475957: // 为指定目标打开视频发送页面
                // The target comes from parameter 0 and the number handed to the send screen from
                // parameter 1.
                targetId = (String) ParamUtil.getParam(0, objects);
                VideoSendActivity.startActivity(view.getActivity(), targetId, (int) ParamUtil.getParam(1, objects));
                break;
            case 475958: // 暂停上传视频
                Log.e("karma", "onInteraction: 暂停上传视频");
                ProgressDialogHelper.show(view.getActivity(), "暂停上传视频中。。。");
                // With no upload service bound, the dialog is closed at once, the view shows
                // parameter 1 as paused, and its stored record is updated with 0 and STATE_PAUSED;
                // pauseTask is called after this either way. With a service bound, the dialog
                // stays open until onPaused or another upload callback closes it.
                if (UploadServiceConnector.getInstance().getService()==null) {
                    ProgressDialogHelper.dismiss();
                    view.uploadVideoPause((Message) ParamUtil.getParam(1, objects));
                    DownloadDao.getInstance(view.getContext())
                               .updateProgress(0,
                                               UploadRunnable.STATE_PAUSED,
                                               ((Message) ParamUtil.getParam(1, objects)).getMessageId());
                }
                // Parameter 0 is the task id the upload was started with.
                UploadManager.pauseTask((int) ParamUtil.getParam(0, objects));
                break;
            case 475959: // 重新上传视频
                Log.e("karma", "onInteraction: 重新上传视频");
                ProgressDialogHelper.show(view.getActivity(), "重新上传视频中。。。");
                Message message = (Message) ParamUtil.getParam(0, objects);
                // Parameter 0 must be a Message whose content is a VideoMessage, or this cast
                // throws.
                VideoMessage content = (VideoMessage) message.getContent();
                // The message's network listener is replaced on every resume request. For net types
                // 2, 3 or 4 the view shows its no-Wi-Fi prompt for this message.
                addNetStateListener(message.getMessageId(), new NetStateListener() {
                    @Override
                    public void onNetworkUnavailable() {
                        ProgressDialogHelper.dismiss();
                        view.uploadVideoPause(message);
                    }

                    @Override
                    public void onNetworkChanged(int netType) {
                        if (netType==4
                                || netType==3
                                || netType==2) {
                            view.showSendVideoNoWifi(message);
                        }
                    }
                });
                // Before restarting, asks the server about the file by md5, size, name and help
                // id. On code 0, the reply supplies the file name, cover, md5, length and received
                // size that go into the new UploadInfoBean.
                ApiClient.getInstance().uploadFile(content.getMd5(),
                                                   content.getSize(),
                                                   content.getVideoName(),
                                                   content.getHelpId(),
                                                   new ApiCallback() {
                                                       @Override
                                                       public void onSuccess(Object response) {
                                                           handleResult((UploadFileBean) response);
                                                       }

                                                       public void handleResult(UploadFileBean bean) {
                                                           if (bean.getCode()==0) {
                                                               UploadFileBean.DataBean data = bean.getData();
                                                               // The local path and the coin come from the message
                                                               // content; every other field comes from the server's
                                                               // reply.
                                                               UploadInfoBean uploadInfoBean = UploadInfoBean.obtain(data.getFile_name(),
                                                                                                                     content.getPath(),
                                                                                                                     data.getCover_url(),
                                                                                                                     data.getFile_md5(),
                                                                                                                     data.getFile_length(),
                                                                                                                     data.getReceived_size(),
                                                                                                                     content.getCoin(),
                                                                                                                     content.getHelpId(),
                                                                                                                     content.getHelpId());
                                                               // The upload restarts under the same message id, so
                                                               // its progress, pause and finish callbacks update
                                                               // the existing bubble; the dialog is closed by the
                                                               // first onUploadProgress.
                                                               UploadManager.getBuilder()
                                                                            .setUploadInfo(uploadInfoBean)
                                                                            .setMessage(message)
                                                                            .setMessageId(message.getMessageId())
                                                                            .start(view.getContext());
                                                           } else {
                                                               // A refused resume leaves the upload paused.
                                                               ProgressDialogHelper.dismiss();
                                                               view.uploadVideoPause(message);
                                                               UiUtil.showToast(bean.getMsg());
                                                           }
                                                       }

                                                       @Override
                                                       public void onError(String errorMessage) {
                                                           // A failed request leaves the upload shown as
                                                           // paused, closes the dialog, and shows the error
                                                           // text.
                                                           ProgressDialogHelper.dismiss();
                                                           view.uploadVideoPause(message);
                                                           UiUtil.showToast(errorMessage);
                                                       }
                                                   });
                break;
            case 475960: // 暂停下载视频
                Log.e("karma", "onInteraction: 暂停下载视频");
                ProgressDialogHelper.show(view.getActivity(), "暂停下载视频中。。。");
                Message msg_ = (Message) ParamUtil.getParam(0, objects);
                // With no current download task, the dialog closes and the view gets status 4099
                // at once; otherwise the dialog stays open until a download callback closes it.
                if (DownloadManager.getInstance().getTask()==null) {
                    ProgressDialogHelper.dismiss();
                    view.downloadVideoStatus(msg_.getMessageId(), 4099);
                }
                // The stored record for this message id is updated with 0, 0 and status 4099
                // whether or not a task was running.
                DownloadDao.getInstance(view.getContext())
                           .updateProgress(0,
                                           0,
                                           4099,
                                           msg_.getMessageId());
                // VideoDownloadManager is given the video URL and the message id so it can change
                // this download's state.
                VideoDownloadManager.getInstance().updateDownloadState(((VideoMessage) msg_.getContent()).getUrl(),msg_.getMessageId());
                break;
            case 475961: // 重新下载视频
                Log.e("karma", "onInteraction: 重新下载视频");
                ProgressDialogHelper.show(view.getActivity(), "重新下载视频中。。。");
                Message msg = (Message) ParamUtil.getParam(0, objects);
                // As with an upload resume, this replaces the message's earlier network listener.
                // Losing the network reports status 4099 and closes the dialog, and net types 2, 3
                // or 4 show the download no-Wi-Fi prompt.
                addNetStateListener(msg.getMessageId(), new NetStateListener() {
                    @Override
                    public void onNetworkUnavailable() {
                        view.downloadVideoStatus(msg.getMessageId(), 4099);
                        ProgressDialogHelper.dismiss();
                    }

                    @Override
                    public void onNetworkChanged(int netType) {
                        if (netType==4
                                || netType==3
                                || netType==2) {
                            view.showDownLoadNoWifi(msg);
                        }
                    }
                });
                // Reads the same parameter 0 as msg above, so the download starts for the message
                // whose listener was just added.
                startDownload((Message) ParamUtil.getParam(0, objects));
                break;
            case 475962: // 领取金币
                ObtainCoinActivity.startActivity(view.getActivity());
                break;
            case 475965: // 打开网页
                X5WebViewActivity.startActivity(view.getActivity(), (String) ParamUtil.getParam(0, objects));
                break;
            case 475966: // 播放心愿视频
                // Unlike action 475947, this checks no player, always opens PlayActivity, and
                // reports no statistics.
                if (StringUtils.isEmpty((String) ParamUtil.getParam(0, objects))) {
                    UiUtil.showToast("播放地址为空，该视频已经不存在");
                    return;
                }
                PlayActivity.startActivity(view.getActivity(),
                                           (String) ParamUtil.getParam(0, objects),
                                           (String) ParamUtil.getParam(1, objects),
                                           (String) ParamUtil.getParam(2, objects));
                break;
        }
    }

    /**
     * Builds the request map from the three values. On code 0 the add-friend control is hidden,
     * three broadcasts go out, and an add-friend message is sent. On any other code the control
     * stays visible and the code is shown in a toast. A network error changes nothing.
     */
    private void addFriend(String rc_id, String rc_token, String friend_from) {
        Map<String, Object> map = new HashMap<>();
        map.put("rc_id", rc_id);
        map.put("rc_token", rc_token);
        map.put("friend_from", friend_from);
        ApiClient.getInstance().addFriend(map, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((BaseResp) response);
            }

            private void handleResult(BaseResp resp) {
                if (resp.getCode()==0) {
                    ((ChatView) view).setAddFriendVisible(false);
                    // update_conversations is sent through the application context from UiUtil;
                    // the other two broadcasts go through the view's context.
                    BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
                    BroadcastManager.getInstance(((ChatView) view).getContext()).send("update_friend");
                    BroadcastManager.getInstance(((ChatView) view).getContext()).send("add_frined");
                    // Sent to the current targetId, which action 475953 does not change.
                    sendAddFriendMessage("对方添加你为好友");
                } else {
                    ((ChatView) view).setAddFriendVisible(true);
                    UiUtil.showToast("添加好友失败,错误码：" + resp.getCode());
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Every field comes from the message's VideoMessage content, and the message id is handed over
     * as the download's id; onMessageFinish matches the callbacks' taskId against message ids.
     */
    private void startDownload(Message message) {
        VideoMessage videoMessage = (VideoMessage) message.getContent();
        String url = videoMessage.getUrl();
        String videoName = videoMessage.getVideoName();
        int messageId = message.getMessageId();
        String coverUrl = videoMessage.getCoverUrl();
        long size = videoMessage.getSize();
        VideoDownloadManager.getInstance().startDownload(((ChatView) view).getContext(),
                                                         url,
                                                         videoName,
                                                         messageId,
                                                         coverUrl,
                                                         size);
    }

    /**
     * loadHistoryMessages only starts an asynchronous request, so the view is given messageList as
     * it stands now; the fetched page is added later by prependMessages.
     */
    private void refreshMessages(boolean isLoadmore) {
        loadHistoryMessages();
        ((ChatView) view).loadMessage(messageList, isLoadmore);
    }

    /**
     * 收到新消息
     *
     * @param message
     */
    public void onReceiveMessage(final Message message) {
        Log.e("karma", "receiveNewMessage: 接收到新信息" + message);
        // A video message is appended at once but shown only after checkWishHelp returns code 0
        // with data. Other messages are shown immediately. The position sent is the message's
        // index at append time; history prepended meanwhile moves it, so the callback looks the
        // message up again.
        if (message.getContent() instanceof VideoMessage) {
            // Appended before the request, so size() − 1 below is the message's index at that
            // moment.
            messageList.add(message);
            final VideoMessage videoMessage = (VideoMessage) message.getContent();
            ApiClient.getInstance()
                     .checkWishHelp(String.valueOf(videoMessage.getHelpId()),
                                    messageList.size() - 1,
                                    new StatusCallback<VideoMessageStatusBean>() {
                                        @Override
                                        public void onStatus(final VideoMessageStatusBean statusBean,
                                                             final int position) {
                                            // The list and the view are updated on the main
                                            // thread, whatever thread onStatus is called on.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (statusBean.getCode()==0 && statusBean.getData()!=null) {
                                                        final int position = positionOf(message.getMessageId());
                                                        final Message message = messageList.get(position);
                                                        if (message.getContent() instanceof VideoMessage) {
                                                            // The content captured on receipt takes the server's
                                                            // status, cover and download URL. It is then set
                                                            // back on the list's current message for that id
                                                            // before the whole list is reloaded in the view.
                                                            videoMessage.setRightStatus(statusBean.getData()
                                                                                           .getStatus());
                                                            videoMessage.setCoverUrl(statusBean.getData()
                                                                                        .getCover_url());
                                                            videoMessage.setUrl(statusBean.getData()
                                                                                   .getDownload_url());
                                                            // The help id is copied from the message now in the
                                                            // list, which can be a different object for the same
                                                            // id than the one captured.
                                                            videoMessage.setHelpId(((VideoMessage) message.getContent()).getHelpId());
                                                            message.setContent(videoMessage);
                                                            messageList.set(position, message);
                                                            ((ChatView) view).loadMessage(messageList, false);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
        } else {
            messageList.add(message);
            ((ChatView) view).loadMessage(messageList, false);
        }

        // Runs for every received message, video or not; the result and any error are ignored.
        RongIMClient.getInstance()
                    .clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            handleResult((Boolean) object);
                        }

                        public void handleResult(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
    }

    /**
     * 加载草稿
     */
    public void loadDraft() {
        // A draft is shown once. When a non-empty draft exists, it goes into the edit box and the
        // stored copy is cleared, so reopening the screen finds none. Errors from either call are
        // ignored.
        RongIMClient.getInstance()
                    .getTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            handleResult((String) object);
                        }

                        public void handleResult(String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                ((ChatView) view).showDraf(msg);
                                RongIMClient.getInstance()
                                            .clearTextMessageDraft(conversationType,
                                                                   targetId,
                                                                   new RongIMClient.ResultCallback() {

                                                                       @Override
                                                                       public void onSuccess(Object object) {
                                                                           handleResult((Boolean) object);
                                                                       }

                                                                       public void handleResult(Boolean aBoolean) {

                                                                       }

                                                                       @Override
                                                                       public void onError(RongIMClient.ErrorCode errorCode) {

                                                                       }
                                                                   });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
    }

    /**
     * 保存草稿
     */
    public void saveDraft(String text) {
        // TextUtils.isEmpty is true for null and for "", so an empty box saves nothing.
        if (!TextUtils.isEmpty(text)) {
            RongIMClient.getInstance()
                        .saveTextMessageDraft(conversationType,
                                              targetId,
                                              text,
                                              new RongIMClient.ResultCallback() {

                                                  @Override
                                                  public void onSuccess(Object object) {
                                                      handleResult((Boolean) object);
                                                  }

                                                  public void handleResult(Boolean aBoolean) {

                                                  }

                                                  @Override
                                                  public void onError(RongIMClient.ErrorCode errorCode) {

                                                  }
                                              });
        }
    }

    public void loadHistoryMessages() {
        // Dismissed by either callback below, on success or on error.
        ProgressDialogHelper.show(((ChatView) view).getActivity(), "加载中.....");
        // The oldest loaded message, at index 0, anchors the page; with an empty list, -1 is
        // passed instead of an id.
        int messageId = messageList.size()>0 ? messageList.get(0).getMessageId() : -1;
        RongIMClient.getInstance()
                    .getHistoryMessages(conversationType,
                                        targetId,
                                        messageId,
                                        pageSize,
                                        new RongIMClient.ResultCallback() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                handleResult((List<Message>) object);
                                            }

                                            // The parameter shadows the field: inside this method,
                                            // messageList is the fetched page, not the presenter's
                                            // list.
                                            public void handleResult(List<Message> messageList) {
                                                ProgressDialogHelper.dismiss();
                                                ((ChatView) view).endRefreshing();
                                                // An empty or null local page falls back to the
                                                // remote history, anchored on the oldest sent time.
                                                if (messageList==null || messageList.size()==0) {
                                                    loadRemoteHistory();
                                                } else {
                                                    prependMessages(messageList);
                                                }
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                ((ChatView) view).endRefreshing();
                                                logLoadError(errorCode);
                                                ProgressDialogHelper.dismiss();
                                            }
                                        });
    }

    public void loadRemoteHistory() {
        // Anchored on the sent time of the message at index 0, or on 0 when the list is empty.
        long sentTime = messageList.size()>0 ? messageList.get(0).getSentTime() : 0;
        RongIMClient.getInstance()
                    .getRemoteHistoryMessages(conversationType,
                                              targetId,
                                              sentTime,
                                              pageSize,
                                              new RongIMClient.ResultCallback() {
                                                  @Override
                                                  public void onSuccess(Object object) {
                                                      handleResult((List<Message>) object);
                                                  }

                                                  // Here too the parameter is the fetched page, not
                                                  // the field; prependMessages ignores a null or empty
                                                  // page.
                                                  public void handleResult(List<Message> messageList) {
                                                      prependMessages(messageList);
                                                  }

                                                  @Override
                                                  public void onError(RongIMClient.ErrorCode errorCode) {
                                                      // Only logged; the dialog and the refresh indicator
                                                      // were already ended by the local-history callback.
                                                      logLoadError(errorCode);
                                                  }
                                              });
    }

    /**
     * 向头插入消息
     *
     * @param messages
     */
    private void prependMessages(List<Message> messages) {
        // Each message goes to index 0 in page order, so the page ends up reversed at the front:
        // list [X] with page [A, B] becomes [A, X] and then [B, A, X]. After each insert, the view
        // is asked to move to the last index.
        if (messages!=null && messages.size()>0) {
            for (Message message : messages) {
                messageList.add(0, message);
                ((ChatView) view).moveToPosition(messageList.size() - 1);
            }
            // Every video message in the whole list is checked, not only the new page, so each
            // page re-requests the status of all loaded videos.
            for (int i = 0; i < messageList.size(); i++) {
                MessageContent content = messageList.get(i).getContent();
                if (content instanceof VideoMessage) {
                    final VideoMessage videoMessage = (VideoMessage) content;
                    // The message object is kept so that its index can be looked up again by id
                    // when the reply arrives.
                    final Message requested = messageList.get(i);
                    ApiClient.getInstance()
                             .checkWishHelp(String.valueOf(videoMessage.getHelpId()),
                                            i,
                                            new StatusCallback<VideoMessageStatusBean>() {
                                                @Override
                                                public void onStatus(final VideoMessageStatusBean statusBean,
                                                                     final int pos) {
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Pages prepended since the request moved the
                                                            // message, so its index is looked up again.
                                                            final int pos = positionOf(requested.getMessageId());
                                                            if (statusBean.getCode()==0 && statusBean.getData() != null) {
                                                                final Message newMsg = messageList.get(pos);

                                                                // Outgoing and incoming videos each merge a
                                                                // different local record with the server status.
                                                                if (newMsg.getMessageDirection()==Message.MessageDirection.SEND) {
                                                                    // A server status of 1 is taken as it is. For any
                                                                    // other value, the upload record stored for this
                                                                    // message id, when there is one, supplies both the
                                                                    // status and the uploaded length.
                                                                    if (statusBean.getData()
                                                                           .getStatus()==1) {
                                                                        videoMessage.setRightStatus(statusBean.getData()
                                                                                                       .getStatus());
                                                                    } else {
                                                                        UplaodData uploadData = DownloadDao.getInstance(((ChatView) view).getContext())
                                                                                                           .getUploadData(newMsg.getMessageId());
                                                                        if (uploadData!=null) {
                                                                            videoMessage.setRightStatus(uploadData.getUploadStatus());
                                                                            videoMessage.setCurrentSize(uploadData.getCurrentLength());
                                                                        } else {
                                                                            videoMessage.setRightStatus(statusBean.getData()
                                                                                                           .getStatus());
                                                                        }
                                                                    }
                                                                } else {
                                                                    // For a received video, the local download record
                                                                    // wins over the server status. The partial file is
                                                                    // the record's file plus ".nohttp" (a.mp4 becomes
                                                                    // a.mp4.nohttp). While that file exists its length
                                                                    // is the current size; otherwise the stored length
                                                                    // is used.
                                                                    DownloadData downloadData = DownloadDao.getInstance(((ChatView) view).getContext())
                                                                                                           .getDownloadData(newMsg.getMessageId());
                                                                    if (downloadData!=null) {
                                                                        videoMessage.setRightStatus(downloadData.getStatus());
                                                                        videoMessage.setPath(downloadData.getSavePath());
                                                                        File tempFile = new File(downloadData.getSavePath()
                                                                                                         + ".nohttp");
                                                                        if (tempFile.exists()) {
                                                                            videoMessage.setCurrentSize(tempFile.length());
                                                                        } else {
                                                                            videoMessage.setCurrentSize(downloadData.getCurrentLength());
                                                                        }
                                                                    } else {
                                                                        videoMessage.setRightStatus(statusBean.getData()
                                                                                                       .getStatus());
                                                                    }
                                                                }
                                                                videoMessage.setCoverUrl(statusBean.getData()
                                                                                            .getCover_url());
                                                                videoMessage.setUrl(statusBean.getData()
                                                                                       .getDownload_url());
                                                                videoMessage.setHelpId(((VideoMessage) newMsg.getContent()).getHelpId());
                                                                // videoMessage is the content object of the message
                                                                // requested, written back onto it at pos.
                                                                messageList.get(pos).setContent(videoMessage);
                                                                messageList.set(pos, newMsg);
                                                                ((ChatView) view).updateMessageStatus(newMsg);
                                                            } else {
                                                                ((ChatView) view).updateMessageStatus(messageList.get(pos));
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                }
            }
        }

    }

    /**
     * The current index in messageList of the message with that id: the view swaps in other
     * objects for the same message, and prepended pages move it.
     */
    private int positionOf(int messageId) {
        // Linear scan in list order; the first message with the id wins, and -1 means no loaded
        // message has it.
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shared by both history loaders; the failure is only logged and nothing is shown to the user.
     */
    private void logLoadError(RongIMClient.ErrorCode errorCode) {
        Log.e("karma", "拉取历史消息失败，errorCode = " + errorCode);
    }


    /**
     * ##########################向对方发送消息##########################
     */

    /**
     * 向服务端发送文本消息
     *
     * @param text
     */
    private void sendTextMessage(String text) {
        // onAttached adds the bubble once the message is stored locally; success and failure both
        // refresh the bubble from the message passed back.
        RongIMClient.getInstance()
                    .sendMessage(conversationType,
                                 targetId,
                                 TextMessage.obtain(text),
                                 pushContent,
                                 pushData,
                                 new IRongCallback.ISendMessageCallback() {
                                     @Override
                                     public void onAttached(Message message) {
                                         ((ChatView) view).addLastItem(message);
                                     }

                                     @Override
                                     public void onSuccess(Message message) {
                                         ((ChatView) view).updateMessageStatus(message);
                                     }

                                     @Override
                                     public void onError(Message message, RongIMClient.ErrorCode e) {
                                         ((ChatView) view).updateMessageStatus(message);
                                     }
                                 });
    }

    /**
     * 发送语音消息
     *
     * @param uri
     * @param duration
     */
    private void sendVoiceMessage(Uri uri, int duration) {
        // A null URI sends nothing, and a URI whose path names a missing or empty file only logs
        // the send_audio_fail string.
        if (uri!=null) {
            // The URI's path is read as a local file path.
            File f = new File(uri.getPath());
            if (!f.exists() || f.length()==0) {
                Log.e("karma", UiUtil.getString(R.string.send_audio_fail));
            } else {
                VoiceMessage voiceMessage = VoiceMessage.obtain(uri, duration);
                RongIMClient.getInstance()
                            .sendMessage(Message.obtain(targetId, conversationType, voiceMessage),
                                         pushContent,
                                         pushData,
                                         new IRongCallback.ISendMessageCallback() {
                                             @Override
                                             public void onAttached(Message message) {
                                                 ((ChatView) view).addLastItem(message);
                                             }

                                             @Override
                                             public void onSuccess(Message message) {
                                                 ((ChatView) view).updateMessageStatus(message);
                                             }

                                             @Override
                                             public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                 ((ChatView) view).updateMessageStatus(message);
                                             }
                                         });
            }
        }
    }

    /**
     * 发送图片消息
     *
     * @param thumbFile
     * @param originFile
     */
    private void sendImageMessage(File thumbFile, File originFile) {
        // Both files are required; if either is missing, nothing is sent or added to the view.
        if (originFile==null || thumbFile==null) {
            return;
        }
        ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(thumbFile),
                                                        Uri.fromFile(originFile),
                                                        false);
        Message message = Message.obtain(targetId, conversationType, imageMessage);
        RongIMClient.getInstance()
                    .sendImageMessage(message, pushContent, pushData, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                            ((ChatView) view).addLastItem(message);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            ((ChatView) view).updateMessageStatus(message);
                        }

                        @Override
                        public void onSuccess(Message message) {
                            ((ChatView) view).updateMessageStatus(message);
                        }

                        @Override
                        public void onProgress(Message message, int progress) {
                            // The progress number is stored as text in the message's extra before
                            // the refresh, so 42 becomes "42".
                            message.setExtra("" + progress);
                            ((ChatView) view).updateMessageStatus(message);
                        }
                    });
    }

    /**
     * Called from onFinished: the message stored by sendVideoUpload is marked STATE_FINISHED and
     * then sent. Its callbacks leave the view alone because onFinished has already updated it.
     */
    private void sendVideoMessage(Message message) {
        VideoMessage messageContent = (VideoMessage) message.getContent();
        messageContent.setRightStatus(UploadRunnable.STATE_FINISHED);
        message.setContent(messageContent);
        RongIMClient.getInstance()
                    .sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        }
                    });
    }

    private void sendVideoUpload(final UploadInfoBean info) {
        // The content is built from the send_video broadcast's data, including the local file path
        // and the md5 that a later resume sends to the server.
        VideoMessage messageContent = VideoMessage.obtain(info.getFile_img(),
                                                          info.getFile_name(),
                                                          info.getFile_length(),
                                                          "",
                                                          info.getHelp_id(),
                                                          info.getCoin(),
                                                          -1,
                                                          info.getFile_md5(),
                                                          info.getFile_path());
        // The message is only stored locally here, marked as sent; it reaches the other side
        // through sendVideoMessage once the upload finishes.
        RongIMClient.getInstance()
                    .insertOutgoingMessage(conversationType,
                                           targetId,
                                           Message.SentStatus.SENT,
                                           messageContent,
                                           new RongIMClient.ResultCallback() {
                                               @Override
                                               public void onSuccess(Object object) {
                                                   handleResult((Message) object);
                                               }

                                               // The bubble is added, the upload starts keyed by
                                               // the new message id, and a network listener for
                                               // that id is added. If the insert fails, none of
                                               // this happens and no upload starts.
                                               public void handleResult(final Message message) {
                                                   ((ChatView) view).addLastItem(message);
                                                   ((ChatView) view).updateMessageStatus(message);
                                                   UploadManager.getBuilder()
                                                                .setUploadInfo(info)
                                                                .setMessageId(message.getMessageId())
                                                                .setMessage(message)
                                                                .start(((ChatView) view).getContext());
                                                   // Every started upload adds its own network
                                                   // listener, removed when the view is unbound.
                                                   addNetStateListener(message.getMessageId(), new NetStateListener() {
                                                       @Override
                                                       public void onNetworkUnavailable() {
                                                           ((ChatView) view).uploadVideoPause(message);
                                                       }

                                                       @Override
                                                       public void onNetworkChanged(int netType) {
                                                           if (netType==4
                                                                   || netType==3
                                                                   || netType==2) {
                                                               ((ChatView) view).showSendVideoNoWifi(message);
                                                           }
                                                       }
                                                   });
                                               }

                                               @Override
                                               public void onError(RongIMClient.ErrorCode errorCode) {

                                               }
                                           });
    }

    /**
     * 发送金币信息
     *
     * @param price
     */
    private void sendCoinMessage(String price) {
        // Used after a successful unlock; the amount goes to the current target as a string, and a
        // send error leaves the view unchanged.
        RongIMClient.getInstance()
                    .sendMessage(Message.obtain(targetId,
                                                conversationType, CoinMessage.obtain(price)),
                                 pushContent,
                                 pushData,
                                 new IRongCallback.ISendMessageCallback() {
                                     @Override
                                     public void onAttached(Message message) {
                                         ((ChatView) view).addLastItem(message);
                                     }

                                     @Override
                                     public void onSuccess(Message message) {
                                         ((ChatView) view).updateMessageStatus(message);
                                     }

                                     @Override
                                     public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                     }
                                 });
    }

    /**
     * 添加好友
     */
    private void sendAddFriendMessage(String addContent) {
        // Sent to the current targetId, either from action 475946 or after addFriend gets code 0.
        RongIMClient.getInstance()
                    .sendMessage(Message.obtain(targetId,
                                                conversationType,
                                                AddFriendMessage.obtain(addContent)),
                                 pushContent,
                                 pushData,
                                 new IRongCallback.ISendMessageCallback() {
                                     @Override
                                     public void onAttached(Message message) {
                                         ((ChatView) view).addLastItem(message);
                                     }

                                     @Override
                                     public void onSuccess(Message message) {
                                         ((ChatView) view).updateMessageStatus(message);
                                         // Only target ids starting with "op" are also reported to
                                         // the server through sendFriendMessage; the outcome of
                                         // that call is ignored.
                                         if (targetId.startsWith("op")) {
                                             ApiClient.getInstance().sendFriendMessage(targetId, new ApiCallback() {
                                                 @Override
                                                 public void onSuccess(Object response) {

                                                 }

                                                 @Override
                                                 public void onError(String errorMessage) {

                                                 }
                                             });
                                         }
                                     }

                                     @Override
                                     public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                         ((ChatView) view).updateMessageStatus(message);
                                     }
                                 });
    }

    //发送视频请求
    private void sendVideoRequest(VideoRequestMessage videoRequestMessage) {
        // Follows the same attach-then-update flow as text messages; the request object comes
        // ready-made from the view.
        RongIMClient.getInstance()
                    .sendMessage(Message.obtain(targetId, conversationType, videoRequestMessage),
                                 pushContent,
                                 pushData,
                                 new IRongCallback.ISendMessageCallback() {
                                     @Override
                                     public void onAttached(Message message) {
                                         ((ChatView) view).addLastItem(message);
                                     }

                                     @Override
                                     public void onSuccess(Message message) {
                                         ((ChatView) view).updateMessageStatus(message);
                                     }

                                     @Override
                                     public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                         ((ChatView) view).updateMessageStatus(message);
                                     }
                                 });
    }

    //解锁视频
    private void unlockVideo(final int position,
                             String videoId,
                             final String coin,
                             String messageId) {
        // The server is sent the coin amount the user confirmed, not the local message id.
        ApiClient.getInstance().unlockVideo(videoId, coin, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((UnlockVideoBean) response);
            }

            // messageId must be a decimal int string, since Integer.parseInt throws
            // NumberFormatException for anything else.
            public void handleResult(UnlockVideoBean videoBean) {
                // Code 0 with data updates the message with that id, wherever history prepended
                // since the tap moved it, sends the coin message with the paid amount and
                // broadcasts unlock_video. Code 1111 opens the not-enough dialog. Any other code,
                // and network errors, change nothing.
                if (videoBean.getCode()==0 && videoBean.getData()!=null) {
                    ((ChatView) view).updateVideoUnlock(positionOf(Integer.parseInt(messageId)), videoBean.getData()
                                                                           .getStatus());
                    // Sent only after the server accepted the unlock, carrying the coin string the
                    // user confirmed, to the current targetId.
                    sendCoinMessage(coin);
                    // unlock_video is broadcast by name through BroadcastManager after the coin
                    // message has been handed to RongIMClient.
                    BroadcastManager.getInstance(((ChatView) view).getContext())
                                    .send("unlock_video");
                } else if (videoBean.getCode()==1111) {
                    ((ChatView) view).showNotEnoughDialog();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Reports a finished download to the server by help id; success and failure are both ignored.
     */
    private void reportDownloaded(int helpId) {
        ApiClient.getInstance().reportVideo(helpId, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * 上传异常的回调。
     *
     * @param what      标志位。
     * @param exception 异常信息。
     */
    @Override
    public void onUploadError(int what, Exception exception, Message message) {
        // The toast texts come from the processor module's resources, read through the view's
        // context.
        Context context = ((ChatView) view).getContext();
        // The checks run in this order and the first match wins; ProtocolException and
        // ConnectException come from java.net, and the other types come from NoHttp.
        if (exception instanceof NetworkError)// 没有连接网络
            UiUtil.showToast(context.getResources()
                                    .getString(com.daldevel.f4c.processor.R.string.error_please_check_network));
        else if (exception instanceof TimeoutError)// 服务器响应超时
            UiUtil.showToast(context.getResources().getString(com.daldevel.f4c.processor.R.string.error_timeout));
        else if (exception instanceof UnKnownHostError)// 服务器的domain找不到
            UiUtil.showToast(context.getResources().getString(com.daldevel.f4c.processor.R.string.error_not_found_server));
        else if (exception instanceof URLError)// url可能不合法
            UiUtil.showToast(context.getResources().getString(com.daldevel.f4c.processor.R.string.error_url_error));
        else if (exception instanceof NotFoundCacheError)// 指定路径没有找到文件
            UiUtil.showToast(context.getResources().getString(com.daldevel.f4c.processor.R.string.error_not_found_cache));
        else if (exception instanceof ProtocolException)// 系统不支持的请求方法
            UiUtil.showToast(context.getResources()
                                    .getString(com.daldevel.f4c.processor.R.string.error_system_unsupport_method));
        else if (exception instanceof ConnectException)
            UiUtil.showToast(context.getResources().getString(com.daldevel.f4c.processor.R.string.error_no_service));
        else { // 其它错误。
            // Exceptions not matched above produce no toast. The exception, then each stack frame,
            // is passed to Logger.e one line at a time.
            Logger.e("NoHttpUtils捕获异常：" + exception.toString());
            StackTraceElement[] stackTraceElements = exception.getStackTrace();
            if (stackTraceElements!=null) {
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    Logger.e("NoHttpUtils捕获异常：" + stackTraceElement.toString());
                }
            }
        }

        // Runs for every exception, matched or not: the dialog closes and the view shows the
        // upload as paused.
        ProgressDialogHelper.dismiss();
        ((ChatView) view).uploadVideoPause(message);
    }

    /**
     * 上传进度的回调。
     *
     * @param what           标志位。
     * @param downloadSize   已上传的大小。
     * @param allCountLength 总大小。
     */
    @Override
    public void onUploadProgress(int what, long downloadSize, long allCountLength, Message message) {
        // The first progress tick closes the dialog opened by a pause or resume action.
        ProgressDialogHelper.dismiss();
        // Worked example: 1,000,000 bytes at the last tick and 1,512,000 bytes 500 ms later give
        // 512,000 / 500 = 1024 bytes per ms, shown as formatSize(1,024,000) per second.
        long diffntervalTime = System.currentTimeMillis()-lastTickTime;
        // A long compared with 0.0f is true only for a zero interval, which is then raised to 1
        // ms.
        if (diffntervalTime==0.0f) {diffntervalTime++;}//避免被除数为0
        // A count below lastTransferredBytes, for example one left by a download tick, makes this
        // difference negative.
        long diffDownloadedSize = downloadSize-lastTransferredBytes;
        // Integer division truncates, so 999 bytes over 1000 ms gives 0.
        long speedPerMS = diffDownloadedSize/diffntervalTime  ;
        ((ChatView) view).updateVideoStatus(message,FileUtils.formatSize(speedPerMS*1000), downloadSize);
        Log.e("karma","--->心愿实现上传进度"+FileUtils.formatSize(speedPerMS*1000)+" 大小："+downloadSize);
        // The time is read again after the view update, so the next window starts once the view
        // call has returned.
        lastTickTime=System.currentTimeMillis();
        lastTransferredBytes=downloadSize;
    }

    /**
     * 上传完成时调用
     *
     * @param taskId 任务Id
     */
    @Override
    public void onFinished(int taskId, Message message) {
        // The view shows the finished state first, and then the stored message is sent to the
        // other side.
        Log.e("karma", "upLoadFinsh: 上传完成");
        ProgressDialogHelper.dismiss();
        ((ChatView) view).uploadVideoFinsh(message);
        sendVideoMessage(message);
    }

    /**
     * 暂停时调用
     *
     * @param taskId 任务Id
     */
    @Override
    public void onPaused(int taskId, Message message) {
        // Closes the dialog opened by action 475958 once the upload reports that it has paused,
        // and shows the bubble as paused.
        Log.e("karma", "upLoadFinsh: 上传暂停");
        ProgressDialogHelper.dismiss();
        ((ChatView) view).uploadVideoPause(message);
    }

    /**
     * Left empty; progress is handled in onMessageProgressDetail, which also receives the message.
     */
    @Override
    public void onMessageProgress(int taskId, long current, long total, float progress) {
    }
    @Override
    public void onMessageProgressDetail(int taskId, long current, long total, float progress,Message message) {
        // Closes the dialog on every tick, including ticks dropped by the throttle below.
        ProgressDialogHelper.dismiss();
        long currentTime=System.currentTimeMillis();
        // Example: with the last accepted tick at 10,000 ms, a tick at 10,600 ms gives 600 < 1000
        // and is dropped, with the window left as it is. A tick at 11,200 ms then measures 1,200
        // ms and all bytes received since 10,000.
        if (currentTime-lastTickTime<minRefreshIntervalMs) {
            return;
        }
        long diffntervalTime = currentTime-lastTickTime;
        if (diffntervalTime==0.0f) {diffntervalTime++;}//避免被除数为0
        long diffDownloadedSize = current-lastTransferredBytes;
        // Same arithmetic as onUploadProgress. The check above keeps the interval at 1000 ms or more
        // here.
        long speedPerMS = diffDownloadedSize/diffntervalTime;
        ((ChatView) view).updateDownloadProgress(taskId,FileUtils.formatSize(speedPerMS*1000), current);
        lastTickTime=System.currentTimeMillis();
        lastTransferredBytes=current;
    }

    @Override
    public void onMessageStatus(int taskId, Message msg) {
        // Every status event is shown to the view as 4099, the same value the pause and error
        // paths use.
        ProgressDialogHelper.dismiss();
        ((ChatView) view).downloadVideoStatus(taskId, 4099);
    }

    /**
     * The view gets the saved path, then a finish dialog given the path, the file name and the
     * path again.
     */
    @Override
    public void onMessageFinish(int taskId, File saveFile, Message msg) {
        ((ChatView) view).downloadVideoFinish(taskId, saveFile.getPath());
        ((ChatView) view).showDownLoadFinshDialog(saveFile.getPath(),
                                                  saveFile.getName(),
                                                  saveFile.getPath());
        // This runs after the view has shown the finish dialog. The server knows the video by the
        // help id that the message with this task id carries; the outcome is ignored.
        for (Message message : messageList) {
            // Each loaded video message with this id is reported once, using its own help id.
            if (message.getMessageId() == taskId && message.getContent() instanceof VideoMessage) {
                reportDownloaded(((VideoMessage) message.getContent()).getHelpId());
            }
        }
    }

    @Override
    public void onMessageError(int taskId, String saveFile, Exception e, Message msg) {
        // The dialog closes and the bubble gets status 4099 before the toast text is built.
        ProgressDialogHelper.dismiss();
        ((ChatView) view).downloadVideoStatus(taskId, 4099);
        // download_error is used as a format string whose single argument is the detail chosen
        // below.
        String errorString = ((ChatView) view).getContext().getString(R.string.download_error);
        String errorDetail = "";
        // The first match wins: ServerError is tested before the network, storage, time-out, host
        // and URL types, and any other exception gets the generic download_error_un text.
        if (e instanceof ServerError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_server);
        } else if (e instanceof NetworkError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_network);
        } else if (e instanceof StorageReadWriteError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_storage);
        } else if (e instanceof StorageSpaceNotEnoughError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_space);
        } else if (e instanceof TimeoutError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_timeout);
        } else if (e instanceof UnKnownHostError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_un_know_host);
        } else if (e instanceof URLError) {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_url);
        } else {
            errorDetail = ((ChatView) view).getContext().getString(R.string.download_error_un);
        }
        // Formatted with the device's default locale.
        errorString = String.format(Locale.getDefault(), errorString, errorDetail);
        // Shown as a long toast on the view's context after the bubble has already been updated.
        Toast.makeText(((ChatView) view).getContext(), errorString, Toast.LENGTH_LONG)
             .show();
    }
}
