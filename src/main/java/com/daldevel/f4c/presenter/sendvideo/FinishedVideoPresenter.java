/*
 * Reads the download records from VideoDownloadManager on action 88, keeps those in status 4103 as
 * SendVideoBean rows in uploadList, and shows them. Action 89 opens one local file in
 * PlayActivity. A progress dialog is shown at the start of loading and dismissed on both the null
 * and the non-null path. The same uploadList object is reused across loads and is the one handed
 * to the view.
 */
package com.daldevel.f4c.presenter.sendvideo;

import android.util.Log;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.uploadvideo.VideoDownloadManager;
import com.daldevel.f4c.ui.newmessage.PlayActivity;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.sendvideo.VideoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists local videos in state 4103 and opens them for playback.
 */
public class FinishedVideoPresenter extends BasePresenter<VideoListView> {

    /**
     * Filled only by loadData and passed to view.showVideos as this same list object.
     */
    private List<SendVideoBean.DataBean> uploadList = new ArrayList<>();

    public FinishedVideoPresenter(VideoListView view) {
        super(view);
    }

    @Override
    public void onAttach(VideoListView view) {
        super.onAttach(view);
    }


    @Override
    public void dispatchAction(int actionID, VideoListView view, Object... params) {
        super.dispatchAction(actionID, view, params);
        switch (actionID) {
            case 88:
                loadData();
                break;
            case 89:
                // Action 89 expects path, title and cover as the first three String params.
                String path = (String) ParamUtil.getParam(0, params);
                String title = (String) ParamUtil.getParam(1, params);
                String cover = (String) ParamUtil.getParam(2, params);
                Log.e("karma", "本地播放路径: " + path);
                // Action 89 does not read uploadList; the caller supplies everything PlayActivity
                // needs.
                PlayActivity.startActivity(view.getActivity(), path, title, cover);
                break;
        }
    }

    /**
     * 加载本地数据
     */
    private void loadData() {
        ProgressDialogHelper.show(view.getActivity(), "正在加载数据中......");
        // The init and the read that follows both run on the calling thread, so the dialog stays
        // up for the whole read.
        VideoDownloadManager.getInstance().initDataManager(view.getContext());
        // The data manager is initialised first, and getAllDownloadData is read right after that
        // call.
        List<DownloadData> downloadDataList = VideoDownloadManager.getInstance().getAllDownloadData();
        Log.e("karma", "loadData:下载数据： " + downloadDataList);
        if (downloadDataList != null) {
            ProgressDialogHelper.dismiss();
            // uploadList is cleared only when the source is non-empty. An empty source sets the
            // empty state but keeps the old entries in uploadList.
            if (downloadDataList.size() > 0) {
                if (uploadList != null) {
                    uploadList.clear();
                }
                for (int i = 0; i < downloadDataList.size(); i++) {
                    // Only records with status 4103 become rows. A source that holds only other
                    // statuses empties uploadList and ends in the false branch below.
                    if (downloadDataList.get(i).getStatus() == 4103) {
                        SendVideoBean.DataBean dataBean = new SendVideoBean.DataBean();
                        dataBean.setWi_id(downloadDataList.get(i).getWishId());
                        dataBean.setFile_name(downloadDataList.get(i).getFileName());
                        dataBean.setCover_url(downloadDataList.get(i).getCoverUrl());
                        dataBean.setFile_length(downloadDataList.get(i).getTotalLength());
                        // The download field holds the local save path rather than the URL, so
                        // playback reads the file on the device.
                        dataBean.setDownload(downloadDataList.get(i).getSavePath());
                        uploadList.add(dataBean);
                    }
                }
                if (uploadList.size() > 0) {
                    view.showVideos(uploadList);
                    // The flag is true when at least one row is shown and false otherwise, here
                    // and in the outer else.
                    view.setEmptyState(true);
                } else {
                    view.setEmptyState(false);
                }

            } else {
                view.setEmptyState(false);
            }
        } else {
            // A null source only dismisses the dialog; the view's list and empty state stay as
            // they were.
            ProgressDialogHelper.dismiss();
        }
    }

}
