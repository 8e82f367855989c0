/*
 * Backs the send-video list. Action 89 lists stored uploads still marked as uploading, and 91
 * resumes one stored upload by asking the server about the file and starting UploadManager with
 * the received size the server returns. Action 92 registers this presenter as the static
 * UploadRunnable callback, so progress, finish and pause events reach the view. The resume state
 * lives in static fields shared by every instance, and the progress callback keeps the previous
 * sample to turn byte counts into a speed.
 */
package com.daldevel.f4c.presenter.sendvideo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.bean.UploadFileBean;
import com.daldevel.f4c.processor.bean.UploadFileInfo;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.dutil.uploadvideo.UplaodData;
import com.daldevel.f4c.processor.bean.UploadInfoBean;
import com.daldevel.f4c.processor.upload.UploadCallback;
import com.daldevel.f4c.processor.upload.UploadManager;
import com.daldevel.f4c.processor.upload.UploadRunnable;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.sendvideo.SendVideoView;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 管理发送视频界面的相关逻辑
 */
public class UploadListPresenter extends BasePresenter<SendVideoView> implements UploadCallback {

    /**
     * These fields are static, so the last resumed upload's id, info, cover, URL and received size
     * are shared by all presenters and outlive this one.
     */
    private static int uploadId;
    private static UploadFileInfo uploadInfo;
    private static String coverUrl;
    private static String uploadUrl;
    private static long receivedSize;
    private List<SendVideoBean.DataBean> dataList = new ArrayList<>();

    public UploadListPresenter(SendVideoView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int code, SendVideoView view, Object... param) {
        super.dispatchAction(code, view, param);
        switch (code) {
            case 89:
                loadUploadList();
                break;
            case 91:
                // The first parameter is the stored upload's id; with no matching record, nothing
                // is sent to the server.
                UplaodData uplaodData = DownloadDao.getInstance(view.getContext()).getUploadData((Integer) ParamUtil.getFirst(param));
                Log.e("karma", "onInteraction: 数据库上传数据=" + uplaodData);
                if (uplaodData != null) {
                    uploadId = (Integer) ParamUtil.getFirst(param);
                    // uplaodData is captured by the callbacks below, and the server receives the
                    // record's MD5, total length, file name and help id.
                    ApiClient.getInstance().uploadFile(uplaodData.getFileMd5(), uplaodData.getTotalLength(), uplaodData.getFileName(), uplaodData.getHelpId(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onUploadResult((UploadFileBean) data);
                        }

                        @Override
                        public void onError(String error) {
                        }

                        public void onUploadResult(final UploadFileBean bean) {
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                // Posting to the main looper runs the state updates and the
                                // UploadManager start on the UI thread, whatever thread delivers
                                // the reply.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadUrl = uplaodData.getUploadUrl();
                                        receivedSize = bean.getData().getReceived_size();
                                        coverUrl = uplaodData.getFileImg();
                                        uploadInfo = new UploadFileInfo(bean.getData().getFile_name(), bean.getData().getFile_length(), bean.getData().getFile_md5(), uploadId);
                                        // The message id is the static uploadId read when the
                                        // posted task runs. The server's received size goes into
                                        // the upload info next to the record's file path and
                                        // cover.
                                        UploadManager.getBuilder()
                                                .setUploadInfo(UploadInfoBean.obtain(bean.getData().getFile_name(), uplaodData.getFilePath(),
                                                        coverUrl, bean.getData().getFile_md5(), bean.getData().getFile_length(),
                                                        receivedSize, 0, uplaodData.getHelpId(), uplaodData.getHelpId()))
                                                .setMessageId(uploadId)
                                                .start(view.getContext());
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case 92:
                UploadRunnable.setUploadCallback(this);
                break;
        }
    }

    private void loadUploadList() {
        // The database read runs on the calling thread, between showing and dismissing the
        // progress dialog.
        ProgressDialogHelper.show(view.getActivity(),"正在加载数据中......");
        List<UplaodData> uplaodDataList = DownloadDao.getInstance(view.getContext()).getAllUploads();
        Log.e("karma", "查询上传数据库 " + uplaodDataList);
        ProgressDialogHelper.dismiss();
        if (uplaodDataList != null) {
            if (uplaodDataList.size() > 0) {
                // The list is cleared only when the database returns rows, so a null or empty
                // result leaves earlier entries in place, and only an empty result changes the
                // view.
                if (dataList != null) {
                    dataList.clear();
                }
                for (int i = 0; i < uplaodDataList.size(); i++) {
                    // Only records in STATE_UPLOADING are listed; each record's current length
                    // becomes the received size shown for it.
                    if (uplaodDataList.get(i).getUploadStatus() == UploadRunnable.STATE_UPLOADING) {
                        SendVideoBean.DataBean bean = new SendVideoBean.DataBean();
                        bean.setFile_name(uplaodDataList.get(i).getFileName());
                        bean.setFile_length(uplaodDataList.get(i).getTotalLength());
                        bean.setCover_url(uplaodDataList.get(i).getFileImg());
                        bean.setReceived_size(uplaodDataList.get(i).getCurrentLength());
                        bean.setWi_id(uplaodDataList.get(i).getWishId());
                        bean.setUpload_url(uplaodDataList.get(i).getUploadUrl());
                        dataList.add(bean);
                    }
                }
                // setEmptyState gets true when at least one entry is shown and false otherwise.
                if (dataList.size() > 0) {
                    view.showVideos(dataList);
                    view.setEmptyState(true);
                } else {
                    view.setEmptyState(false);
                }
            } else {
                view.setEmptyState(false);
            }
        }
    }

    @Override
    public void onUploadError(int callbackFlag, Exception exception, Message msg) {

    }

    @Override
    public void onUploadProgress(int callbackFlag, long soFarBytes, long totalBytes, Message msg) {
        // Speed is the bytes since the last callback divided by the milliseconds since it, times
        // 1000 for bytes per second. For example, 500,000 bytes in 250 ms gives 2,000 per ms and
        // 2,000,000 per second, while integer division turns 999 bytes in 1,000 ms into 0.
        long costTime = System.currentTimeMillis() - lastTime;
        // Two callbacks in the same millisecond would divide by zero, so the gap is raised to 1.
        if (costTime == 0) {
            costTime++;
        }
        long speed = (soFarBytes - lastReceived) / costTime;
        view.onUploadProgress(callbackFlag, soFarBytes, FileUtils.formatSize(speed * 1000));
        lastTime = System.currentTimeMillis();
        lastReceived = soFarBytes;
    }

    /**
     * Time and byte count of the previous progress callback, kept as one pair for all uploads
     * rather than one per callbackFlag.
     */
    long lastTime = 0, lastReceived = 0;
    int refreshIntervalMs = 1000;

    @Override
    public void onFinished(int callbackFlag, Message msg) {
        view.onUploadFinished(callbackFlag);
    }

    @Override
    public void onPaused(int callbackFlag, Message msg) {
        // A pause is passed on to the view with 0 as the second argument.
        view.onUploadPaused(callbackFlag, 0);
    }

}
