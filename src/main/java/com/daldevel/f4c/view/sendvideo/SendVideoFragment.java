/*
 * Lists videos being sent, each row with a cover, a name, a progress bar of received size over
 * file length, and a status label and control. Lifecycle steps report through notifyInteraction:
 * code 92 on create, 89 when loadData runs and 93 on destroy. Each showVideos call stores the
 * given list and builds a new adapter for it. Upload callbacks find items by wi_id in that list.
 * Progress stores size and speed and sets status 1, pause stores size and sets status 2, and
 * finish removes the row.
 */
package com.daldevel.f4c.view.sendvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SendVideoFragment extends BaseFragment implements SendVideoView {
    private AdapterForRecyclerView adapter;
    /**
     * Starts empty so upload callbacks that come before showVideos find nothing to change.
     */
    private List<SendVideoBean.DataBean> videoList = new ArrayList<>();
    private CustomRecyclerView recyclerView;
    private RelativeLayout noVideoLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_video;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.recycler_view);
        // This fragment's empty view uses the re_no_video id within the shared layout.
        noVideoLayout = (RelativeLayout) view.findViewById(R.id.re_no_video);
    }


    @Override
    protected void loadData() {
        super.loadData();
        notifyInteraction(89);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyInteraction(92);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyInteraction(93);
    }

    @Override
    public void showVideos(List<SendVideoBean.DataBean> videoList) {
        this.videoList = videoList;
        // A new adapter is built and attached on every call, so the whole list is bound again from
        // the new data.
        adapter = new AdapterForRecyclerView<SendVideoBean.DataBean>(getContext(), videoList, R.layout.item_transmission_video) {
            @Override
            public void convert(ViewHolderForRecyclerView viewHolder, final SendVideoBean.DataBean dataBean, int i) {
                viewHolder.setText(R.id.tv_video_name, dataBean.getFile_name());
                ImageView imageView = (ImageView) viewHolder.getView(R.id.img_video);
                ImageUtils.loadImage(SendVideoFragment.this.getContext(), R.drawable.img_error, dataBean.getCover_url(), imageView);
                ProgressBar bar = (ProgressBar) viewHolder.getView(R.id.pr_video_current);
                // Progress comes from received size, not download size, over file length,
                // truncated to int.
                bar.setProgress((int) FileUtils.getProgressPercent(dataBean.getReceived_size(), dataBean.getFile_length()));

                switch (dataBean.getStatus()) {
                    // Status 1 shows "sending" and taps send code 90 with received size and id.
                    // Status 2 shows "paused" and taps send code 91 with id. Any other status
                    // clears the label and control, as on a new row, so a reused row keeps nothing
                    // of the item it showed before.
                    case 1:
                        // A null speed gives just "发送中0B" with no size, because the null check
                        // covers the rest of the concatenation; speed "300KB" gives "发送中300KB/s "
                        // followed by the formatted file length.
                        viewHolder.setText(R.id.video_size,  "发送中"+( dataBean.getSpeed()==null?"0B":dataBean.getSpeed() + "/s " + FileUtils.formatSize(dataBean.getFile_length())));
                        viewHolder.getView(R.id.video_start_or_stop).setBackgroundResource(R.drawable.ic_video_start);
                        viewHolder.getView(R.id.video_start_or_stop).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads received size and id when tapped, so it sends the values
                                // from the latest progress or pause callback.
                                notifyInteraction(90, dataBean.getReceived_size(), dataBean.getWi_id());
                            }
                        });
                        break;
                    case 2:
                        viewHolder.setText(R.id.video_size,  "发送暂停");
                        viewHolder.getView(R.id.video_start_or_stop).setBackgroundResource(R.drawable.ic_video_stop);
                        viewHolder.getView(R.id.video_start_or_stop).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notifyInteraction(91, dataBean.getWi_id());
                            }
                        });
                        break;
                    default:
                        viewHolder.setText(R.id.video_size, "");
                        viewHolder.getView(R.id.video_start_or_stop).setBackgroundResource(0);
                        viewHolder.getView(R.id.video_start_or_stop).setOnClickListener(null);
                        break;
                }

            }
        };
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onUploadProgress(int wiId, long receivedSize, String speed) {

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getWi_id() == wiId) {
                SendVideoBean.DataBean dataBean = videoList.get(i);
                dataBean.setReceived_size(receivedSize);
                // Any progress report sets status 1, so a paused row switches back to the sending
                // label and the code 90 control.
                dataBean.setStatus(1);
                dataBean.setSpeed(speed);
                adapter.refreshItem(i);
            }
        }
    }

    @Override
    public void onUploadFinished(int wiId) {
        // Finds the finished item by wi_id and removes its row through the adapter.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getWi_id() == wiId) {
                adapter.removeItem(i);
                adapter.refreshItem(i);
            }
        }

    }

    @Override
    public void onUploadPaused(int wiId, long receivedSize) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getWi_id() == wiId) {
                SendVideoBean.DataBean dataBean = videoList.get(i);
                dataBean.setReceived_size(receivedSize);
                // Pause keeps the last speed, but the status 2 label shows none of it.
                dataBean.setStatus(2);
                adapter.refreshItem(i);
            }
        }


    }

    @Override
    public void setEmptyState(boolean hasVideos) {
        if (!hasVideos) {
            // Without videos the empty view replaces the list; with videos the reverse holds.
            noVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
