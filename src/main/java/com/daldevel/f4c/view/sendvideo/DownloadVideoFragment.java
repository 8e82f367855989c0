/*
 * Shows the videos still downloading, each row with a progress bar, speed and size, and a control
 * whose icon and code follow the item's status. It sends codes 37 and 38 on every resume and on
 * each "download_video" broadcast, and code 39 on destroy after unregistering that receiver. A
 * list arrives through showVideos. The progress, speed, pause and start callbacks then find the
 * item whose wi_id equals the given value, change that item and rebind only its row, while the
 * finish callback removes the row through the adapter. setEmptyState switches between the list and
 * the empty layout.
 */
package com.daldevel.f4c.view.sendvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoFragment extends BaseFragment implements DownloadVideoView {
    private AdapterForRecyclerView adapter;
    /**
     * Starts empty so a callback that arrives before showVideos loops over nothing.
     */
    private List<SendVideoBean.DataBean> videoList = new ArrayList<>();
    private CustomRecyclerView recyclerView;
    private RelativeLayout noFinishLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_video;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView= (CustomRecyclerView) view.findViewById(R.id.recycler_view);
        noFinishLayout= (RelativeLayout) view.findViewById(R.id.re_no_finish_video);
        // The "download_video" broadcast re-sends codes 37 and 38 as onResume does; onDestroy
        // unregisters the receiver under the same key.
        BroadcastManager.getInstance(getContext()).register("download_video", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyInteraction(37);
                notifyInteraction(38);
            }
        });
    }

    @Override
    protected boolean isReadyToLoad() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(getContext()).unregister("download_video");
        notifyInteraction(39);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the list is requested again even without a
        // broadcast.
        notifyInteraction(37);
        notifyInteraction(38);
    }

    @Override
    public void showVideos(List<SendVideoBean.DataBean> videoList) {
        // The field takes the caller's list because the progress, speed, pause and start callbacks
        // search it by wi_id.
        this.videoList = videoList;
        // The adapter is made and attached once; later lists only replace its data, so the
        // RecyclerView keeps the same adapter instance.
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<SendVideoBean.DataBean>(getContext(), videoList, R.layout.item_transmission_video) {
                @Override
                public void convert(ViewHolderForRecyclerView viewHolder, final SendVideoBean.DataBean dataBean, int i) {
                    viewHolder.setText(R.id.tv_video_name, dataBean.getFile_name());
                    // The source label is filled from the who_from string and then hidden in the
                    // same chain, so it never shows in this list.
                    viewHolder.setText(R.id.tv_form,DownloadVideoFragment.this.getContext().getResources().getString(R.string.who_from,"karma")).setVisibility(R.id.tv_form,View.GONE);
                    ImageView imageView = (ImageView) viewHolder.getView(R.id.img_video);
                    ImageUtils.loadImage(DownloadVideoFragment.this.getContext(), R.drawable.img_error, dataBean.getCover_url(), imageView);
                    ProgressBar bar = (ProgressBar) viewHolder.getView(R.id.pr_video_current);
                    // The speed text is followed by "/s" and then directly by the formatted file
                    // length, with no space between them.
                    viewHolder.setText(R.id.video_size, "下载中" + dataBean.getSpeed() + "/s" + FileUtils.formatSize(dataBean.getFile_length()));
                    // The bar gets FileUtils.getProgressPercent of downloaded size and file
                    // length, cast to int, so any fraction is dropped.
                    bar.setProgress((int) FileUtils.getProgressPercent(dataBean.getDownload_size(), dataBean.getFile_length()));
                    // Made visible on every bind because rows are reused.
                    viewHolder.setVisibility(R.id.video_start_or_stop,View.VISIBLE);
                    // Only statuses 1 and 2 set the control. Status 1 shows the start icon and
                    // sends code 36 with the item's download value; status 2 shows the download
                    // icon and sends code 35 with the same value.
                    switch (dataBean.getStatus()) {
                        case 1:
                            viewHolder.getView(R.id.video_start_or_stop).setBackgroundResource(R.drawable.ic_video_start);
                            viewHolder.getView(R.id.video_start_or_stop).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notifyInteraction(36, dataBean.getDownload());
                                }
                            });
                            break;
                        case 2:
                            viewHolder.getView(R.id.video_start_or_stop).setBackgroundResource(R.drawable.ic_download);
                            viewHolder.getView(R.id.video_start_or_stop).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notifyInteraction(35, dataBean.getDownload());
                                }
                            });
                            break;
                    }
                }
            };
            adapter.setData(videoList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(videoList);
        }
    }

    @Override
    public void onDownloadProgress(int position, long size) {
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                // The argument is compared with wi_id, not used as an index, and the loop does not
                // stop at a match, so every item with that id is updated and rebound.
                if (videoList.get(i).getWi_id() == position) {
                    videoList.get(i).setDownload_size(size);
                    if (adapter != null) {
                        adapter.refreshItem(i);
                    }

                }
            }
        }
    }

    /**
     * Stores the speed text in the speed field, so it appears in the row's size line.
     */
    @Override
    public void onSpeedChanged(int position, String speed) {
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getWi_id() == position) {
                    videoList.get(i).setSpeed(speed);
                    if (adapter != null) {
                        adapter.refreshItem(i);
                    }
                }
            }
        }

    }

    @Override
    public void onDownloadPaused(int position) {
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getWi_id() == position) {
                    // Status 2 gives the row the download icon and code 35; onDownloadStarted below
                    // switches it back to status 1.
                    videoList.get(i).setStatus(2);
                    if (adapter != null) {
                        adapter.refreshItem(i);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadStarted(int position) {
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getWi_id() == position) {
                    // Status 1 restores the start icon and code 36 for this row.
                    videoList.get(i).setStatus(1);
                    if (adapter != null) {
                        adapter.refreshItem(i);
                    }
                }
            }
        }
    }

    @Override
    public void setEmptyState(boolean hasVideos) {
        if (!hasVideos) {
            // Without videos the empty layout replaces the list; with videos the reverse holds.
            noFinishLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            noFinishLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadFinished(int position) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getWi_id() == position) {

                if (adapter != null) {
                    // A finished item is not kept with a new status; its row is removed through
                    // the adapter.
                    adapter.removeItem(i);
                }

            }
        }
    }
}
