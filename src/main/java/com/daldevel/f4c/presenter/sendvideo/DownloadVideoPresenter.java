/*
 * Lists the locally stored video downloads with one status and drives their resume, pause and
 * progress display. dispatchAction routes view actions: 35 resumes, 36 pauses, 37 reloads the
 * list, 38 and 39 add and remove this presenter as a listener of VideoDownloadManager. While
 * registered, the MessageListener callbacks forward each download id to the view, and progress
 * callbacks also compute a download speed at most once per interval.
 */
package com.daldevel.f4c.presenter.sendvideo;

import android.util.Log;
import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.listener.MessageListener;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.uploadvideo.VideoDownloadManager;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.sendvideo.DownloadVideoView;

import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoPresenter extends BasePresenter<DownloadVideoView> implements MessageListener {

    /**
     * Reused across loads and cleared at the start of each one, so reloading with action 37 does
     * not duplicate rows.
     */
    private List<SendVideoBean.DataBean> downloadList = new ArrayList<>();

    public DownloadVideoPresenter(DownloadVideoView view) {
        super(view);
    }

    private void loadData() {
        ProgressDialogHelper.show(view.getActivity(), "正在加载数据中......");
        // The manager is initialised before the stored rows are read.
        VideoDownloadManager.getInstance().initDataManager(view.getContext());
        List<DownloadData> downloadDataList = DownloadDao.getInstance(view.getActivity()).queryAll();
        Log.e("karma", "loadData:下载数据： " + downloadDataList);
        // A null result from queryAll only dismisses the dialog and leaves the view as it was.
        if (downloadDataList != null) {
            ProgressDialogHelper.dismiss();
            if (downloadList != null) {
                downloadList.clear();
            }
            if (downloadDataList.size() > 0) {
                for (int i = 0; i < downloadDataList.size(); i++) {
                    // Only rows whose status equals 4098 are listed; each becomes a bean copied
                    // from the stored row with status set to 1.
                    if (downloadDataList.get(i).getStatus() == 4098) {
                        SendVideoBean.DataBean dataBean = new SendVideoBean.DataBean();
                        dataBean.setWi_id(downloadDataList.get(i).getWishId());
                        dataBean.setFile_name(downloadDataList.get(i).getFileName());
                        dataBean.setCover_url(downloadDataList.get(i).getCoverUrl());
                        dataBean.setFile_length(downloadDataList.get(i).getTotalLength());
                        dataBean.setDownload(downloadDataList.get(i).getUrl());
                        dataBean.setStatus(1);
                        downloadList.add(dataBean);
                    }
                }
                if (downloadList.size() > 0) {
                    view.showVideos(downloadList);
                    // setEmptyState gets true when at least one row matched and false when none
                    // did or the table was empty.
                    view.setEmptyState(true);
                } else {
                    view.setEmptyState(false);
                }

            } else {
                view.setEmptyState(false);
            }
        } else {
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    public void dispatchAction(int actionID, DownloadVideoView view, Object... params) {
        super.dispatchAction(actionID, view, params);
        switch (actionID) {
            // Action 35 resumes the row's download and 36 pauses it; an empty address only shows a toast.
            case 35:
                String path = (String) ParamUtil.getFirst(params);
                if (StringUtils.isEmpty(path)) {
                    Toast.makeText(view.getContext(), "下载地址为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored entry found for this address supplies the name, wish id, cover
                    // and total length for restarting the download.
                    DownloadData data = VideoDownloadManager.getInstance().getDownloadData(path);
                    VideoDownloadManager.getInstance().startDownload(view.getContext(), path, data.getName(),
                            data.getWishId(), data.getCoverUrl(), data.getTotalLength());
                }
                break;
            case 36:
                Log.e("karma", "执行暂停下载onInteraction: " );
                path = (String) ParamUtil.getFirst(params);
                if (StringUtils.isEmpty(path)) {
                    Toast.makeText(view.getContext(), "下载地址为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Pausing is done by updating the state of the download found for this
                    // address, keyed also by its wish id.
                    VideoDownloadManager.getInstance().updateDownloadState(path,
                            VideoDownloadManager.getInstance().getDownloadData(path).getWishId());
                }
                break;
            case 37:
                loadData();
                break;
            case 38:
                // Actions 38 and 39 must be paired, since callbacks reach this presenter only
                // while it is registered.
                VideoDownloadManager.getInstance().addListener(this);
                break;
            case 39:
                VideoDownloadManager.getInstance().removeListener(this);
                break;
        }

    }


    /**
     * 下载开始
     */
    @Override
    public void onMessageProgress(int id, long curr, long count, float rate) {
        // This progress callback is forwarded to the view as the start of the download with this
        // id.
        view.onDownloadStarted(id);
    }

    /**
     * 下载的进度更新
     */
    @Override
    public void onMessageProgressDetail(final int id, final long bytesWritten, long totalSize, float progress, Message fileDownloadMsg) {
        // Bytes written go to the view on every callback; only the speed below is throttled.
        view.onDownloadProgress(id, bytesWritten);
        long curTime = System.currentTimeMillis();
        // Speed is in bytes per millisecond, then scaled by 1000 to bytes per second. Example:
        // last update at 1000 ms with 200000 bytes, now 2500 ms with 800000 bytes gives 600000 /
        // 1500 = 400, shown as 400000 per second. Integer division drops the fraction.
        if (curTime - lastUpdateTime >= updateIntervalMs) {
            long diffTime = curTime - lastUpdateTime;
            // With the one-second interval the elapsed time is already at least 1000; this guard
            // keeps the division defined if the interval is set to 0.
            if (diffTime == 0) diffTime++;
            long diffBytes = bytesWritten - lastBytes;
            long speed = diffBytes / diffTime;
            view.onSpeedChanged(id, FileUtils.formatSize(speed * 1000));
            lastUpdateTime = System.currentTimeMillis();
            lastBytes = bytesWritten;
        }
    }

    @Override
    public void onMessageError(int id, String url, Exception e, Message fileDownloadMsg) {

    }

    /**
     * 下载暂停
     */
    @Override
    public void onMessageStatus(int id, Message fileDownloadMsg) {
        view.onDownloadPaused(id);
    }

    /**
     * 下载成功
     */
    @Override
    public void onMessageFinish(int id, File savePath, Message fileDownloadMsg) {
        view.onDownloadFinished(id);
    }

    /**
     * One timestamp and byte count are shared by every download id, so progress from two downloads
     * at once is measured against each other. Both start at 0, so the first progress callback
     * always passes the interval check.
     */
    long lastUpdateTime = 0, lastBytes = 0;
    int updateIntervalMs = 1000;
}
