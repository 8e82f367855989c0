/*
 * Lets the user pick a local video and send it as help for a wish. Attaching scans removable and
 * external storage on io threads, merges the results into videoList and shows them sorted on the
 * main thread. A send action first registers the help with the server. Only on success is the
 * file's MD5 computed and the upload registered. The upload state is then kept in static fields,
 * an UploadInfoBean is broadcast and the activity finishes. The static fields are shared by every
 * instance and keep the last upload across presenters.
 */
package com.daldevel.f4c.presenter.heartwish;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.app.util.AppHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.RongImManager;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.HelpWishBean;
import com.daldevel.f4c.processor.bean.UploadFileBean;
import com.daldevel.f4c.processor.bean.UploadFileInfo;
import com.daldevel.f4c.processor.bean.UploadInfoBean;
import com.daldevel.f4c.processor.bean.WishHelpBean;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.FileUtil;
import com.daldevel.f4c.processor.util.JsonUtil;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.heartwish.SendVideoView;
import com.daldevel.f4c.view.heartwish.VideoBean;
import com.daldevel.f4c.view.image.FileMd5Utils;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.tencent.smtt.sdk.TbsVideo;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WishVideoPresenter extends BasePresenter {
    private List<VideoBean> videoList;
    /**
     * The static upload fields are written together, only after a successful upload registration.
     * They keep their values after the presenter is destroyed.
     */
    private static UploadFileInfo uploadInfo;
    private static String uploadFilePath;
    private static int lastHelpId;
    private static String uploadTitle;
    /**
     * Unlike the upload fields, payMode belongs to this instance. It is set alongside them from
     * the uploadVideo argument.
     */
    private int payMode;
    private static long uploadedSize;//上传文件已经大小

    @Override
    public void dispatchAction(int action, BaseView view, Object[] args) {
        // The cast selects the SendVideoView overload below, which receives args as its varargs
        // array. A view of any other type throws ClassCastException.
        dispatchAction(action, (SendVideoView) view, args);
    }

    @Override
    public void onAttach(BaseView view) {
        // The base onAttach still runs, because loadLocalVideos calls super.onAttach first.
        loadLocalVideos((SendVideoView) view);
    }

    @Override
    public void onDestroy(BaseView view) {
        // Routes through detachView, which only calls the base onDestroy.
        detachView((SendVideoView) view);
    }

    public WishVideoPresenter(SendVideoView view) {
        super(view);
    }

    public void loadLocalVideos(SendVideoView view) {
        super.onAttach(view);
        // A fresh list on each attach. Both scan callbacks read it through the field when they
        // deliver.
        videoList = new ArrayList<>();
        videoList.clear();
        ProgressDialogHelper.show(view.getActivity(), "正在搜索中,请稍后...");
        // Both scans run at once on io threads and record the paths they found here.
        final List<String> files = Collections.synchronizedList(new ArrayList<String>());
        // The removable-storage scan runs only when shouldSearchInternal allows it. Its results
        // join the same list as the external scan.
        if (shouldSearchInternal(view.getContext())) {
            Observable.create(new Observable.OnSubscribe<List<VideoBean>>() {
                @Override
                public void call(Subscriber<? super List<VideoBean>> subscriber) {
                    subscriber.onNext(AppHelper.scanFiles(files, new File(FileUtil.getRemovableStoragePath(view.getContext()))));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<VideoBean>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    ProgressDialogHelper.dismiss();
                }

                @Override
                public void onNext(List<VideoBean> videos) {
                    ProgressDialogHelper.dismiss();
                    // A null or empty result adds nothing and does not refresh the view, though
                    // the dialog is still dismissed.
                    if (videos != null && videos.size() > 0) {
                        videoList.addAll(videos);
                        showVideos();
                    }
                }
            });
        }

        // This scan always runs. Both scans add their results to videoList. Completion or failure
        // of either scan dismisses the progress dialog.
        Observable.create(new Observable.OnSubscribe<List<VideoBean>>() {
            @Override
            public void call(Subscriber<? super List<VideoBean>> subscriber) {
                subscriber.onNext(AppHelper.scanFiles(files, Environment.getExternalStorageDirectory()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<VideoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                ProgressDialogHelper.dismiss();
            }

            @Override
            public void onNext(List<VideoBean> videos) {
                ProgressDialogHelper.dismiss();
                if (videos != null && videos.size() > 0) {
                    videoList.addAll(videos);
                    showVideos();
                }
            }
        });
    }

    private void showVideos() {
        if (videoList != null && videoList.size() > 0) {
            // Each delivery sorts the whole merged list by VideoBean's own ordering and reloads
            // the view. The second scan to finish therefore replaces the first one's display with
            // the combined list.
            Collections.sort(videoList);
            ((SendVideoView) view).loadData(videoList);
        } else {
            Toast.makeText(view.getContext(), "本地暂时没有视频数据", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean shouldSearchInternal(Context context) {
        boolean isExternalStorageMounted = isExternalStorageMounted();
        // Example: with storage mounted and an empty removable path this gives false, so only the
        // external scan runs. With storage unmounted it gives true whatever the path.
        return !isExternalStorageMounted || !TextUtils.isEmpty(FileUtil.getRemovableStoragePath(context));
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void detachView(SendVideoView view) {
        super.onDestroy(view);
    }

    public void dispatchAction(int action, SendVideoView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            // Codes 137 and 140 both start the same help request with the same argument layout.
            case 137:
                requestWishHelp(args);
                break;
            case 138:
                view.showWarningDialog();
                break;
            case 139: // 预览视频
                // Preview does nothing when the TBS player is unavailable. Argument 0 is the video
                // path, argument 1 its title, and screenMode is passed as 103.
                if (TbsVideo.canUseTbsPlayer(view.getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenMode", 103);
                    bundle.putString("title", (String) ParamUtil.getParam(1, args));
                    TbsVideo.openVideo(view.getActivity(), (String) ParamUtil.getParam(0, args), bundle);
                }
                break;
            case 140:
                requestWishHelp(args);
                break;
        }
    }

    //请求帮扶，成功后上传视频
    private void requestWishHelp(final Object... args) {
        // Argument layout: 0 file path, 1 file size as a Long, 2 title, 3 short title, 4 client
        // id, 5 operate id, 6 receiver_from, 7 wish id as an Integer, 8 user id, 9 pay mode as a
        // numeric String, 10 replCode. The casts throw ClassCastException on other types.
        WishHelpBean wishHelpBean = new WishHelpBean();
        wishHelpBean.setClient_id((String) ParamUtil.getParam(4, args));
        wishHelpBean.setOperate_id((String) ParamUtil.getParam(5, args));
        wishHelpBean.setReceiver_from((String) ParamUtil.getParam(6, args));
        wishHelpBean.setWish_id((int) ParamUtil.getParam(7, args));
        // Integer.valueOf throws NumberFormatException when argument 9 is not a decimal number,
        // before any request is sent.
        wishHelpBean.setPay(Integer.valueOf((String) ParamUtil.getParam(9, args)));
        // The channel from RongImManager is sent as the request version.
        wishHelpBean.setVersion(RongImManager.getChannel(view.getContext()));
        String param = JsonUtil.toJson(wishHelpBean);
        ApiClient.getInstance().helpWish(param, new ApiCallback() {
            @Override
            public void onSuccess(Object t) {
                handleHelpResult((HelpWishBean) t);
            }

            public void handleHelpResult(HelpWishBean helpResult) {
                // The upload starts only when code is 0 and data is present. Codes 1002 and 1001
                // show their own dialogs, and any other code or a request error shows a toast.
                if (helpResult.getCode() == 0 && helpResult.getData() != null) {
                    // The help_id returned by the server, not any argument, becomes the id the
                    // upload is registered under.
                    uploadVideo((String) ParamUtil.getFirst(args), (long) ParamUtil.getParam(1, args), (String) ParamUtil.getParam(2, args), (String) ParamUtil.getParam(3, args),
                            helpResult.getData().getHelp_id(), (String) ParamUtil.getParam(8, args), Integer.valueOf((String) ParamUtil.getParam(9, args)),
                            (String) ParamUtil.getParam(10, args));
                } else if (helpResult.getCode() == 1002) {
                    ((SendVideoView) view).showSendDialog(view.getContext().getResources().getString(R.string.wish_help));
                } else if (helpResult.getCode() == 1001) {
                    ((SendVideoView) view).showSendDialog(view.getContext().getResources().getString(R.string.wish_help_1001));
                } else {
                    Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.wish_help_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String reason) {
                Toast.makeText(view.getContext(), "错误信息: " + reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传文件
     *
     * @param path  上传文件的本地路径
     * @param title 视频标题
     */
    private void uploadVideo(final String path, long fileSize, final String title, final String stitle, final int helpId, String userId, final int payMode,
                             final String replCode) {
        ProgressDialogHelper.show(view.getActivity(), "正在上传处理中,请稍后...");
        // Spaces are removed from the short title only, so "my clip 1" becomes "myclip1". The full
        // title is kept for the stored record.
        final String stvideoTitle = stitle.replace(" ", "");
        // The dialog shown above stays up while the MD5 is computed, until the upload callback
        // runs on the main thread.
        FileMd5Utils.computeMd5Async(new File(path), new FileMd5Utils.Md5Callback() {
            @Override
            public void onMd5Computed(final String md5) {
                // The upload is registered by MD5, size, stripped short title and help id. No file
                // bytes are passed in this call.
                ApiClient.getInstance().uploadFile(md5, fileSize, stvideoTitle, helpId, new ApiCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        handleUploadResult((UploadFileBean) t);
                    }

                    public void handleUploadResult(final UploadFileBean bean) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before the code is checked, so it closes
                                // on failure too.
                                ProgressDialogHelper.dismiss();
                                if (bean.getCode() == 0 && bean.getData() != null) {
                                    UploadFileInfo info = new UploadFileInfo();
                                    info.setFile_name(bean.getData().getFile_name());
                                    info.setFile_length(bean.getData().getFile_length());
                                    info.setFile_md5(bean.getData().getFile_md5());
                                    info.setHelp_id(helpId);
                                    // These writes replace the last upload state shared by all
                                    // instances. lastHelpId is set to helpId just below, so the
                                    // record built here carries the same id twice.
                                    WishVideoPresenter.uploadInfo = info;
                                    WishVideoPresenter.uploadFilePath = path;
                                    lastHelpId = helpId;
                                    uploadTitle = title;
                                    WishVideoPresenter.this.payMode = payMode;
                                    // The server's received_size is stored as the uploaded size
                                    // and passed into the record.
                                    uploadedSize = bean.getData().getReceived_size();
                                    Log.e("karma", "插入数据库文件长度 " + bean.getData().getFile_length());
                                    UploadInfoBean uploadInfoBean = UploadInfoBean.obtain(stvideoTitle, path, title, md5,
                                            fileSize, uploadedSize, payMode, helpId, lastHelpId);
                                    // The record goes out as a "send_video" broadcast, and
                                    // conversations are told to update, before the activity
                                    // finishes. Both broadcasts are therefore sent while the
                                    // view's activity is still open.
                                    BroadcastManager.getInstance(view.getContext()).sendParcelable("send_video", uploadInfoBean);
                                    BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
                                    view.getActivity().finish();
                                } else {
                                    Toast.makeText(view.getContext(), "错误信息 code=" + bean.getCode() + " " + bean.getMsg(), Toast
                                            .LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    ;

                    @Override
                    public void onError(final String reason) {
                        // Errors are posted to the main looper too, where the toast shows and the
                        // dialog is dismissed. The help already granted by the server is left as
                        // it is.
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(view.getContext(), "错误信息: " + reason, Toast.LENGTH_SHORT).show();
                                        ProgressDialogHelper.dismiss();

                                    }
                                });
                    }

                });

            }
        });

    }
}
