/*
 * Shows the unlocked videos as a list and reports what the user does through numbered
 * interactions: 392 goes out on each resume and on each "unlock_video" broadcast, 390 from a row's
 * watch button and 391 from its download button. The list is filled through showVideos, which
 * builds the adapter the first time and after each resume, and swaps the data otherwise.
 * setEmptyState switches between the list and its empty layout. A row whose invalid flag is 1
 * hides its watch button and shows a grey, disabled download button.
 */
package com.daldevel.f4c.view.sendvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allen.library.SuperTextView;
import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.List;

/**
 * 已解锁
 */

public class UnlockVideoFragment extends BaseFragment implements UnlockVideoView {


    /**
     * Layout shown instead of the list when setEmptyState reports no videos.
     */
    private RelativeLayout emptyView;
    private CustomRecyclerView recyclerView;
    /**
     * Built lazily by showVideos and set back to null in onResume, so null means the next
     * showVideos call must build it and attach it to the list.
     */
    private AdapterForRecyclerView<SendVideoBean.DataBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unlock_video;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        emptyView = (RelativeLayout) view.findViewById(R.id.re_no_video);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.recycler_view);

        // An "unlock_video" broadcast sends the same refresh request as onResume, so the list reloads
        // whenever the unlocked data changes while this fragment is registered.
        BroadcastManager.getInstance(getContext()).register("unlock_video", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //列表数据发生变化-- 刷新数据
                notifyInteraction(392);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, which runs again when the view is made again.
        BroadcastManager.getInstance(getContext()).unregister("unlock_video");
    }

    // Requests a refresh and drops the adapter so it is rebuilt on the next load
    @Override
    public void onResume() {
        super.onResume();
        notifyInteraction(392);
        adapter = null;
    }

    @Override
    protected boolean isReadyToLoad() {
        return false;
    }

    @Override
    public void showVideos(List<SendVideoBean.DataBean> datas) {
        // The row binding is defined only when the adapter is built. Later calls just swap the
        // data. As onResume clears the adapter, the next call builds a new one and sets it on the
        // list again.
        if (adapter == null) {
            //首次加载
            adapter = new AdapterForRecyclerView<SendVideoBean.DataBean>(getContext(), datas, R.layout.item_unlock_video) {

                @Override
                public void convert(ViewHolderForRecyclerView viewHolder, final SendVideoBean.DataBean bean, int position) {
                    ImageView imgVideo = (ImageView) viewHolder.getView(R.id.img_video);
                    ImageUtils.loadImage(UnlockVideoFragment.this.getContext(), R.drawable.img_error, bean.getCover_url(), imgVideo);
                    viewHolder.setText(R.id.tv_video_name, bean.getFile_name());
                    // The raw file_length is passed through FileUtils.formatSize for display.
                    viewHolder.setText(R.id.tv_size, FileUtils.formatSize(bean.getFile_length()));
                    SuperTextView watchView = (SuperTextView) viewHolder.getView(R.id.tv_watch);
                    final SuperTextView downloadView = (SuperTextView) viewHolder.getView(R.id.tv_download);
                    // Only the value 1 counts as invalid; any other value, including 0, takes the
                    // normal branch.
                    if (bean.getInvalid() == 1) {
                        //已失效
                        watchView.setVisibility(View.GONE);
                        downloadView
                                .setCenterString("已失效")
                                .setShapeSolidColor(Color.parseColor("#AAAAAA"))
                                .setUseShape();
                        // A disabled view does not deliver clicks, so the listener set below stays
                        // inert for invalid rows.
                        downloadView.setEnabled(false);
                    } else {
                        // Visibility and the enabled flag are restored here because a recycled row
                        // may have been invalid before.
                        watchView.setVisibility(View.VISIBLE);
                        downloadView
                                .setCenterString("下载")
                                .setShapeSolidColor(Color.parseColor("#1BA8C1"))
                                .setShapeSelectorPressedColor(Color.parseColor("#999999"))
                                .setUseShape();
                        downloadView.setEnabled(true);
                    }
                    // Listeners are replaced on every bind; the final bean captured here makes
                    // each click act on the row it was last bound to.
                    watchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Watch passes the download value, file name and cover URL.
                            notifyInteraction(390, bean.getDownload(), bean.getFile_name(), bean.getCover_url());
                        }
                    });
                    downloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Download passes more of the bean than watch does: also the message
                            // id, file length and status.
                            notifyInteraction(391, bean.getDownload(), bean.getFile_name(), bean.getMsg_id(), bean.getCover_url(), bean.getFile_length(), bean.getStatus());
                        }
                    });
                }
            };
            // Attached only when a new adapter is built; the else branch reuses the one already on
            // the list.
            recyclerView.setAdapter(adapter);
        } else {
            //刷新数据
            adapter.setData(datas);
        }
    }

    @Override
    public void setEmptyState(boolean hasVideos) {
        if (hasVideos) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
