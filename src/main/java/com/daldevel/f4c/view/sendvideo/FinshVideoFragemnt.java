/*
 * Lists finished downloads, each row showing a frame taken from the local video file, its size and
 * name, and a delete control. Code 88 asks for the list once the view is built and again on each
 * "download_video_finsh" broadcast, whose receiver is removed in onDestroyView. Tapping a row
 * sends code 89 with the file path, name and cover url. Tapping delete opens a confirm dialog
 * that, when the file exists, removes the row, deletes the DownloadDao record by wi_id and deletes
 * the file.
 */
package com.daldevel.f4c.view.sendvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import java.io.File;
import java.util.List;

public class FinshVideoFragemnt extends BaseFragment implements VideoListView {
    private AdapterForRecyclerView adapter;
    private CustomRecyclerView recyclerView;
    private RelativeLayout noFinishLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_video;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.recycler_view);
        noFinishLayout = (RelativeLayout) view.findViewById(R.id.re_no_finish_video);
        BroadcastManager.getInstance(getContext()).register("download_video_finsh", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyInteraction(88);
            }
        });
        // Requests the list straight away rather than waiting for the first broadcast.
        notifyInteraction(88);
    }

    @Override
    protected boolean isReadyToLoad() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews under the same key, which runs again when the
        // view is made again.
        BroadcastManager.getInstance(getContext()).unregister("download_video_finsh");
    }

    @Override
    public void showVideos(List<SendVideoBean.DataBean> videoList) {
        // The adapter is created once, but every call still sets the new data and attaches the
        // adapter to the RecyclerView again.
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<SendVideoBean.DataBean>(getContext(), videoList, R.layout.item_transmission_video) {
                @Override
                public void convert(ViewHolderForRecyclerView viewHolder, final SendVideoBean.DataBean dataBean, final int i) {
                    // The thumbnail is read from the downloaded file at getDownload() on each
                    // bind, not loaded from the cover url.
                    Bitmap bitmap = ImageUtils.extractVideoFrame(dataBean.getDownload(), 2);
                    ((ImageView) viewHolder.getView(R.id.img_video)).setImageBitmap(bitmap);
                    // Finished items have no progress bar, and the shared control shows the delete
                    // icon instead of start or pause.
                    viewHolder.setVisibility(R.id.pr_video_current, View.GONE);
                    viewHolder.setVisibility(R.id.video_start_or_stop, View.VISIBLE).setBackgroundRes(R.id.video_start_or_stop, R.drawable.delete);
                    viewHolder.setText(R.id.video_size, FileUtils.formatSize(dataBean.getFile_length()));
                    viewHolder.setText(R.id.tv_video_name, dataBean.getFile_name());
                    // The requester label is filled from who_request and hidden in the same chain,
                    // so it never shows.
                    viewHolder.setText(R.id.tv_form, FinshVideoFragemnt.this.getContext().getResources().getString(R.string.who_request, "karma")).setVisibility(R.id.tv_form, View.GONE);
                    // Set on every bind, so the listener always refers to the item this row
                    // currently shows.
                    viewHolder.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewHolder viewHolder, ViewGroup viewGroup, View view, int i) {
                            notifyInteraction(89, dataBean.getDownload(), dataBean.getFile_name(), dataBean.getCover_url());
                        }
                    });

                    viewHolder.getView(R.id.video_start_or_stop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the adapter position the row had when it was bound; the
                            // dialog later removes the data entry at that index.
                            showDeleteDialog(dataBean, i);

                        }
                    });

                }
            };
        }
        adapter.setData(videoList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void setEmptyState(boolean hasVideos) {
        if (!hasVideos) {
            noFinishLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noFinishLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    private void showDeleteDialog(final SendVideoBean.DataBean dataBean, final int position) {
        // The fragment's own fragment manager hosts the dialog, which is centred and 80% of the
        // screen wide.
        TDialog.TDialogBuilder builder = new TDialog.TDialogBuilder(getFragmentManager());
        builder.setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(getContext(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, "是否删除视频");
                        viewHolder.setText(R.id.tv_left, getResources().getString(R.string.cancel));
                        viewHolder.setText(R.id.tv_right, getResources().getString(R.string.sure));
                        viewHolder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_666666));
                        viewHolder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_333333));
                    }
                }).addOnClickListener(new int[]{R.id.tv_left, R.id.tv_right, R.id.img_close}).
                setOnViewClickListener(new DialogClickListener() {

                    @Override
                    public void onViewClick(BindViewHolder holder, View view, TDialog dialog) {
                        // Cancel and the close icon only dismiss, leaving the file, the record and
                        // the row as they were.
                        if (view.getId() == R.id.tv_left) {

                            dialog.dismiss();
                        } else if (view.getId() == R.id.img_close) {

                            dialog.dismiss();
                        } else if (view.getId() == R.id.tv_right) {
                            // The dialog is dismissed first; when no file exists at the path
                            // nothing else happens, so the row and the database record stay.
                            dialog.dismiss();
                            File file = new File(dataBean.getDownload());
                            if (file.exists()) {
                                // Removes the entry from the adapter's own data and then redraws
                                // the whole list, not just the one row.
                                adapter.getData().remove(position);
                                adapter.notifyDataChanged();
                                // The DownloadDao record is deleted by wi_id before the file
                                // itself, and the toast follows both steps.
                                DownloadDao.getInstance(getContext()).delete(dataBean.getWi_id());
                                file.delete();
                                UiUtil.showToast("删除成功");
                            }
                        }

                    }
                }).

                create().show();
    }
}
