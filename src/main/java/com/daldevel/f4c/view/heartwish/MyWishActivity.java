/*
 * Shows the wishes this screen lists under the title 我发布的心愿 in a pull-to-refresh list, drawing
 * each row from a WishBean according to the WishStatus its resStatus code maps to. Data arrives
 * through the overridden callbacks: loadData replaces the list and builds a fresh WishAdapter,
 * refreshData appends a page, and the download callbacks find rows in items by resId, rewrite
 * their status, progress, speed or local path, and redraw that row. User actions leave through
 * notifyInteraction with numeric codes, sent from row buttons, the pull gestures and the confirm
 * dialogs. The adapter is created only in loadData, so the row-level callbacks and refreshData
 * rely on loadData having run first.
 */
package com.daldevel.f4c.view.heartwish;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.NumberHighlighter;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh delegate, so pull gestures come back here as interaction codes and their
 * results return through the overridden list callbacks below.
 */
public class MyWishActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, DownloadView {

    private TextView titleView;
    private View backButton;
    private CustomRecyclerView recyclerView;
    /**
     * Work arrives only as messages with what equal to 2, each of which removes one row.
     */
    private MyWishActivity.WishHandler handler;
    /**
     * Starts empty and is replaced by reference in loadData. The download callbacks scan it by
     * resId and pass the matching index straight to adapter.refreshItem, so they assume an index
     * here names the same row in the adapter.
     */
    private List<WishBean> items = new ArrayList<>();
    /**
     * Null until the first loadData with a non-null list, and rebuilt on every such call.
     */
    private MyWishActivity.WishAdapter adapter;
    /**
     * Filled by getUserInfo only when the reply message is "ok". Every row reads this and avatar
     * when it is bound, so rows bound before getUserInfo runs show the old values until they are
     * bound again.
     */
    private String username;
    private String avatar;
    /**
     * Shown in place of the list when isNoResponse(true) is called; its text is set once in
     * initData.
     */
    private LinearLayout noResponseLayout;
    private TextView noResponseText;
    /**
     * Besides pull-down, this layout also drives load-more paging, which refreshData ends.
     */
    private BGARefreshLayout refreshLayout;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must come before every findViewById below, which would otherwise return null from a
        // layout that isn't there yet.
        setContentView(R.layout.activity_my_wish);
        // A no-argument Handler binds to the looper of the thread running initData. removeItem
        // posts its removals there.
        handler = new MyWishActivity.WishHandler();
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycler_view);
        titleView.setText("我发布的心愿");
        backButton.setVisibility(View.VISIBLE);
        // The back arrow, made visible above, simply closes this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noResponseLayout = findViewById(R.id.ln_no_response);
        noResponseText = findViewById(R.id.tv_no_Response);
        // Only the text is set here; isNoResponse decides later whether this layout or the list is
        // visible.
        noResponseText.setText(R.string.tv_no_response_recommend);
        // Runs last because it also looks up its view in the layout set above.
        setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        // Registering this activity as delegate routes pull-down to
        // onBGARefreshLayoutBeginRefreshing and pull-up to onBGARefreshLayoutBeginLoadingMore.
        refreshLayout = findViewById(R.id.mywish_refresh_layout);
        refreshLayout.setDelegate(this);
        // The true argument turns on the load-more footer, so pull-up paging is available next to
        // pull-down refresh.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded when the screen returns to the foreground; the list keeps its
        // current rows.
        super.onResume();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Only sends code 911. The spinner keeps running until loadData, isNoResponse or
        // hideRefresh calls endRefreshing.
        this.notifyInteraction(911);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning true keeps the footer in its loading state; it is closed by endLoadingMore in
        // refreshData.
        this.notifyInteraction(912);
        return true;
    }

    @Override
    public void getUserInfo(LoginBean loginBean) {
        // Only a message equal to "ok" updates username and avatar; any other reply leaves the
        // earlier values in place, and the log line runs in both cases.
        String msg = loginBean.getMsg();
        if (msg.equals("ok")) {
            username = loginBean.getData().getUsername();
            avatar = loginBean.getData().getAvatar();
        }
        Log.e("MyWishActivity", ".msg = " + msg + ",username = " + username + ",avatar = " + avatar);
    }

    @Override
    public void isNoResponse(boolean result) {
        // The pull-down spinner is stopped first in both cases, whether or not there is data to
        // show.
        if (refreshLayout != null)
            refreshLayout.endRefreshing();
        // true shows the empty-state layout and removes the list from layout with GONE; false does
        // the reverse.
        if (result) {
            noResponseLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noResponseLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDownloading(int itemId) {
        // Checks every row rather than stopping at the first hit, so each row sharing this resId
        // is marked DOWNLOADING and redrawn; an id with no match changes nothing.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getResId() == itemId) {
                WishBean data = items.get(i);
                data.setResStatus(WishBean.WishStatus.DOWNLOADING.getCode());
                adapter.refreshItem(i);
            }
        }
    }

    @Override
    public void notifyProgress(int itemId, long progress) {
        // Uses the same full scan by resId as showDownloading. Status is forced back to
        // DOWNLOADING, so a progress event on a row shown as paused puts it back in the
        // downloading layout.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getResId() == itemId) {
                WishBean data = items.get(i);
                data.setResStatus(WishBean.WishStatus.DOWNLOADING.getCode());
                // While a download runs, downloadedSize holds the bytes received. convert pairs it
                // with resSize in getProgressPercent to fill the progress bar.
                data.setDownloadedSize(progress);//进度
                adapter.refreshItem(i);
            }
        }
    }

    @Override
    public void updateSpeed(int itemId, String speed) {
        // Same scan by resId; the speed text is stored as given and shown only while the row is in
        // the DOWNLOADING layout.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getResId() == itemId) {
                WishBean data = items.get(i);
                data.setResStatus(WishBean.WishStatus.DOWNLOADING.getCode());
                // The DOWNLOADING row shows downloadSpeed as "下载中" +
                // speed + "/秒", so "1.2MB" becomes "下载中1.2MB/秒".
                data.setDownloadSpeed(speed);
                adapter.refreshItem(i);
            }
        }

    }

    @Override
    public void showPaused(int itemId) {
        // CONTINUE keeps the progress bar at the last downloadedSize, shows 下载暂停 as the speed
        // text, and turns the button into the resume action that sends 914.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getResId() == itemId) {
                WishBean data = items.get(i);
                data.setResStatus(WishBean.WishStatus.CONTINUE.getCode());
                adapter.refreshItem(i);
            }
        }
    }

    @Override
    public void downloadFinish(int itemId, String targetPath) {
        // OVER_DOWNLOAD hides the progress bar and speed text, shows 下载完成, and relabels the button
        // 本地播放.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getResId() == itemId) {
                WishBean data = items.get(i);
                data.setResStatus(WishBean.WishStatus.OVER_DOWNLOAD.getCode());
                // The 910 play action later receives this
                // same item.
                data.setLocalPath(targetPath);
                adapter.refreshItem(i);
            }
        }

    }


    /**
     * 下拉刷新
     */
    @Override
    public void refreshData(List<WishBean> listBeanResponse) {
        // Stops the load-more footer first, so even a null or empty page ends the loading state;
        // only a non-empty list is appended to the current adapter.
        refreshLayout.endLoadingMore();
        if (null != listBeanResponse && listBeanResponse.size() > 0) {
            adapter.addData(listBeanResponse);
        }
    }

    @Override
    public void loadData(List<WishBean> listBeanResponse) {
        // Stops the pull-down spinner whatever arrives. A null list leaves the current rows on
        // screen, while an empty one installs an adapter with zero rows.
        refreshLayout.endRefreshing();
        if (listBeanResponse != null) {
            Log.e("MyWishActivity", ".mData.size = " + listBeanResponse.size());
            items = listBeanResponse;
            // A new adapter over the new list replaces the old one, so every row is bound again
            // from scratch.
            adapter = new MyWishActivity.WishAdapter(this, items);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(WishBean data, int position) {
        // The row goes into a Bundle under "item" and "position"; putSerializable needs WishBean
        // to be Serializable, and what = 2 is the code WishHandler acts on.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", data);
        bundle.putInt("position", position);
        message.setData(bundle);
        message.what = 2;
        // The removal is posted rather than done inline, so it runs later on the looper the
        // handler was bound to in initData.
        handler.sendMessage(message);
    }

    @Override
    public void showReceiveOrNot(final WishBean item, final int position) {
        Log.e("MyWishActivity", ".动态修改UI布局");
        item.setResStatus(WishBean.WishStatus.ACCEPT_NOT_DOWNLOAD.getCode());
        adapter.setItem(position, item);
    }

    @Override
    public void showNotEnoughDialog() {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_warning)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, getActivity().getResources().getString(R.string.not_enough_coin));
                        viewHolder.setText(R.id.tv_bottom, getActivity().getResources().getString(R.string.obtain_coin));
                    }
                })
                .addOnClickListener(R.id.tv_bottom, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.tv_bottom) {
                            MyWishActivity.this.notifyInteraction(915);
                            tDialog.dismissDialog();
                        }

                    }
                })
                .create()
                .show();
    }

    @Override
    public void hideRefresh() {
        // Stops only the pull-down spinner; a running load-more footer is closed only by
        // refreshData.
        refreshLayout.endRefreshing();
    }

    /**
     * Binds every WishBean to the item_send_response layout, with convert choosing what the row
     * shows from its status.
     */
    private class WishAdapter extends AdapterForRecyclerView<WishBean> {

        public WishAdapter(Context mContext, List<WishBean> mData) {
            super(mContext, mData, R.layout.item_send_response);
        }

        @Override
        public void convert(ViewHolderForRecyclerView holder, final WishBean item, final int position) {
            long reqTime = item.getReqTime();
            String reqWants = item.getReqWants();
            String reqDecs = item.getReqDecs();
            int reqPay = item.getReqPay();

            String resDes = item.getResDes();
            String resImg = item.getResImg();
            long resSize = item.getResSize();


            int resStatus = item.getResStatus();//心愿回应的状态
            Log.e("jdoe", "convert: 视频名字：" + resDes);
            Log.e("jdoe", "convert: 心愿回应的状态 = " + resStatus);
            // Each listener set below captures this item and position at bind time, so a click
            // reports the position the row had when it was last bound.
            WishBean.WishStatus wishStatus = WishBean.WishStatus.fromCode(resStatus);

            if (wishStatus != null) {
                // Title, description and date are set for every mapped status; a null or empty
                // reqDecs becomes an empty string here.
                holder.setText(R.id.tv_title, getResources().getString(R.string.my_wish_request_what) + reqWants);
                holder.setText(R.id.tv_content, StringUtils.isEmpty(reqDecs) ? "" : reqDecs);
                holder.setText(R.id.date_time, StringUtils.formatTime(reqTime, "yyyy年MM月dd日 HH:mm"));

                switch (wishStatus) {

                    // Request without a response: only foot0 is shown, with the poster's name and
                    // head image.
                    case REQ:

                        holder.getView(R.id.mywish_relate).setVisibility(View.GONE);//心愿回应详情
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.GONE);//下载区域
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.VISIBLE);

                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像

                        // The action button sends 905, with position before item, only when the
                        // status is exactly 999; any other value greys the button and makes it
                        // unclickable.
                        if (item.getStatus() == 999) {
                            holder.getView(R.id.action_impl).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MyWishActivity.this.notifyInteraction(905, position, item);
                                }
                            });
                        } else {
                            holder.getView(R.id.action_impl).setBackgroundResource(R.drawable.shape_bg_hui);
                            holder.getView(R.id.action_impl).setClickable(false);
                        }
                        // The delete icon of every status opens the same confirmation dialog,
                        // which chooses the URL to send from resStatus.
                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });
                        break;
                    // Same footer as REQ, but the action button only shows a short toast and sends
                    // nothing.
                    case REQ_NOT_RES:
                        holder.getView(R.id.mywish_relate).setVisibility(View.GONE);//心愿回应详情
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.GONE);//下载区域
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.VISIBLE);

                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像

                        holder.getView(R.id.action_impl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(MyWishActivity.this, R.string.can_not_show_recommond_usr, Toast.LENGTH_SHORT).show();
                            }
                        });
                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });
                        break;
                    // A response is waiting for acceptance: the detail area and the accept footer
                    // are shown, while the progress bar, speed text and completion label are
                    // hidden.
                    case RES_NOT_ACCEPT:
                        holder.getView(R.id.mywish_relate).setVisibility(View.VISIBLE);
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.VISIBLE);//接收或不接收
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.GONE);//下载区域
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_progressbar).setVisibility(View.GONE);
                        holder.getView(R.id.tv_speed).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_receive).setVisibility(View.GONE);

                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像


                        // The response cover falls back to img_error, while the poster's head
                        // image falls back to ic_head and is loaded without cache.
                        ImageUtils.loadImage(getContext(), R.drawable.img_error, resImg, holder.getView(R.id.mywish_cover_img));
                        holder.setText(R.id.mywish_descible, resDes);//视频名称
                        holder.setText(R.id.mywish_tv_size, FileUtils.formatSize(resSize));//视频大小
                        // Fills the my_wish_content format with reqPay and colors the digits in
                        // the result red.
                        NumberHighlighter.highlightNumbers(String.format(getResources().getString(R.string.my_wish_content), reqPay), holder.getView(R.id.mywish_pay), getContext(), R.color.bg_color_F11616);

                        holder.setText(R.id.action_impl_font1, "接收");
                        // Accepting does not send anything directly; it opens showReceiveDialog
                        // with the item's reqPay, and only the confirm button there sends 907.
                        holder.getView(R.id.action_impl_font1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showReceiveDialog(item.getReqPay(), item, position);
                            }
                        });

                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });
                        break;
                    // Accepted but not yet downloaded: the download and complaint footer is shown,
                    // and the progress bar, speed and completion label are hidden.
                    case ACCEPT_NOT_DOWNLOAD:
                        holder.getView(R.id.mywish_relate).setVisibility(View.VISIBLE);
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.GONE);//接收or什么
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.VISIBLE);//下载和投诉
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_progressbar).setVisibility(View.GONE);
                        holder.getView(R.id.tv_speed).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_receive).setVisibility(View.GONE);

                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像
                        holder.setText(R.id.date_time, StringUtils.formatTime(reqTime, "yyyy年MM月dd日 HH:mm"));
                        holder.setText(R.id.tv_title, getResources().getString(R.string.my_wish_request_what) + reqWants);
                        holder.setText(R.id.tv_content, reqDecs);


                        holder.setText(R.id.mywish_descible, resDes);
                        holder.setText(R.id.mywish_tv_size, FileUtils.formatSize(resSize));//视频大小
                        ImageUtils.loadImage(getContext(), R.drawable.img_error, resImg, holder.getView(R.id.mywish_cover_img));

                        holder.setText(R.id.action_download, "下载");
                        holder.setText(R.id.action_compain, "投诉");
                        // Sends 909 with item first and position second, the reverse of the 905
                        // order used for REQ rows.
                        holder.getView(R.id.action_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyWishActivity.this.notifyInteraction(909, item, position);
                            }
                        });
                        holder.getView(R.id.action_compain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A complaint is sent as 908 only while reqState is 0; any other
                                // value shows the report_not_again toast. The DOWNLOADING,
                                // CONTINUE and OVER_DOWNLOAD rows use the same rule.
                                if (item.getReqState() == 0) {
                                    MyWishActivity.this.notifyInteraction(908, item, position);
                                } else {
                                    Toast.makeText(getContext(), R.string.report_not_again, Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });


                        break;

                    // Downloading: the progress bar and speed text are shown and the download
                    // button becomes 暂停.
                    case DOWNLOADING:
                        holder.getView(R.id.mywish_relate).setVisibility(View.VISIBLE);
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.GONE);//接收or什么
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.VISIBLE);//下载和投诉
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_progressbar).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_speed).setVisibility(View.VISIBLE);


                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像
                        holder.setText(R.id.date_time, StringUtils.formatTime(reqTime, "yyyy年MM月dd日 HH:mm"));
                        holder.setText(R.id.tv_title, getResources().getString(R.string.my_wish_request_what) + reqWants);
                        holder.setText(R.id.tv_content, reqDecs);


                        holder.setText(R.id.mywish_descible, resDes);
                        holder.setText(R.id.mywish_tv_size, FileUtils.formatSize(resSize));//视频大小
                        holder.getView(R.id.mywish_receive).setVisibility(View.GONE);

                        ImageUtils.loadImage(getContext(), R.drawable.img_error, resImg, holder.getView(R.id.mywish_cover_img));
                        ProgressBar progressBar = holder.getView(R.id.mywish_progressbar);
                        // Downloaded and total size are both narrowed to int before
                        // FileUtils.getProgressPercent computes the value, and that result is
                        // narrowed again for setProgress.
                        progressBar.setProgress((int) FileUtils.getProgressPercent((int) item.getDownloadedSize(), (int) item.getResSize()));
                        holder.setText(R.id.tv_speed, "下载中"+item.getDownloadSpeed()+"/秒");

                        holder.setText(R.id.action_download, "暂停");
                        // Pausing sends 913 with only the item; the row changes to CONTINUE once
                        // showPaused is called back.
                        holder.getView(R.id.action_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyWishActivity.this.notifyInteraction(913, item);
                            }
                        });
                        holder.getView(R.id.action_compain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (item.getReqState() == 0) {
                                    MyWishActivity.this.notifyInteraction(908, item, position);
                                } else {
                                    Toast.makeText(getContext(), R.string.report_not_again, Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });

                        break;
                    // Paused: the bar stays at the stored progress and the speed text reads 下载暂停
                    // instead of a rate.
                    case CONTINUE:
                        holder.getView(R.id.mywish_relate).setVisibility(View.VISIBLE);
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.GONE);//接收or什么
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.VISIBLE);//下载和投诉
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.GONE);
                        holder.getView(R.id.tv_speed).setVisibility(View.VISIBLE);
                        holder.getView(R.id.mywish_progressbar).setVisibility(View.VISIBLE);
                        ProgressBar progressBar4 = holder.getView(R.id.mywish_progressbar);
                        progressBar4.setProgress((int) FileUtils.getProgressPercent((int) item.getDownloadedSize(), (int) item.getResSize()));
                        holder.setText(R.id.tv_speed, "下载暂停");

                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像
                        holder.setText(R.id.date_time, StringUtils.formatTime(reqTime, "yyyy年MM月dd日 HH:mm"));
                        holder.setText(R.id.tv_title,  getResources().getString(R.string.my_wish_request_what) + reqWants);
                        holder.setText(R.id.tv_content, reqDecs);


                        holder.setText(R.id.mywish_descible, resDes);
                        holder.getView(R.id.mywish_receive).setVisibility(View.GONE);
                        ImageUtils.loadImage(getContext(), R.drawable.img_error, resImg, holder.getView(R.id.mywish_cover_img));

                        holder.setText(R.id.action_download, getActivity().getResources().getString(R.string.continued));
                        holder.setText(R.id.mywish_tv_size, FileUtils.formatSize(resSize));//视频大小
                        // Resuming sends 914 with only the item; the row goes back to DOWNLOADING
                        // when showDownloading, notifyProgress or updateSpeed is called back.
                        holder.getView(R.id.action_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyWishActivity.this.notifyInteraction(914, item);
                            }
                        });
                        holder.getView(R.id.action_compain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (item.getReqState() == 0) {
                                    MyWishActivity.this.notifyInteraction(908, item, position);
                                } else {
                                    Toast.makeText(getContext(), R.string.report_not_again, Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });

                        break;

                    // Finished: progress and speed are hidden and the completion label is shown.
                    case OVER_DOWNLOAD:
                        holder.getView(R.id.mywish_relate).setVisibility(View.VISIBLE);
                        holder.getView(R.id.mywish_relate_foot1).setVisibility(View.GONE);//接收or什么
                        holder.getView(R.id.mywish_relate_foot2).setVisibility(View.VISIBLE);//下载和投诉
                        holder.getView(R.id.mywish_relate_foot0).setVisibility(View.GONE);
                        holder.getView(R.id.tv_speed).setVisibility(View.GONE);
                        holder.getView(R.id.mywish_progressbar).setVisibility(View.GONE);
                        holder.setText(R.id.from, username);//用户昵称
                        ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_head, avatar, holder.getView(R.id.user_head));//头像

                        holder.setText(R.id.date_time, StringUtils.formatTime(reqTime, "yyyy年MM月dd日 HH:mm"));
                        holder.setText(R.id.tv_title,  getResources().getString(R.string.my_wish_request_what) + reqWants);
                        holder.setText(R.id.tv_content, reqDecs);


                        holder.setText(R.id.mywish_descible, resDes);
                        ImageUtils.loadImage(getContext(), R.drawable.img_error, resImg, holder.getView(R.id.mywish_cover_img));
                        holder.setText(R.id.mywish_receive, "下载完成");
                        holder.getView(R.id.mywish_receive).setVisibility(View.VISIBLE);
                        holder.setText(R.id.action_download, "本地播放");
                        holder.setText(R.id.mywish_tv_size, FileUtils.formatSize(resSize));//视频大小
                        // The 本地播放 button sends 910 with only the item, whose local path was
                        // stored when downloadFinish matched it.
                        holder.getView(R.id.action_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyWishActivity.this.notifyInteraction(910, item);
                            }
                        });

                        holder.getView(R.id.action_compain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (item.getReqState() == 0) {
                                    MyWishActivity.this.notifyInteraction(908, item, position);
                                } else {
                                    Toast.makeText(getContext(), R.string.report_not_again, Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        holder.getView(R.id.mywish_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item, position);
                            }
                        });

                        break;
                }

            }

        }
    }


    /**
     * Handles only what equal to 2; code 1 and any other code are ignored.
     */
    private class WishHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    WishBean item = (WishBean) bundle.getSerializable("item");
                    // Only the position decides which row is removed; the item read from the same
                    // Bundle plays no part in the removal.
                    int position = bundle.getInt("position");
                    Log.e("MyWishActivity", ".position = " + position);
                    adapter.removeItem(position);
                    // A full rebind follows the removal, so every remaining row is bound again and
                    // its click listeners capture the shifted positions.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    //接收确认对话框[需要消耗D币]
    private void showReceiveDialog(int coinNum, final WishBean item, final int position) {
        // Confirmation before accepting a response; it uses the same dialog_permission layout as
        // the delete dialog, with the title and its divider hidden.
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_permission)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        TextView tvTitle = viewHolder.getView(R.id.tv_title);
                        tvTitle.setVisibility(View.GONE);
                        viewHolder.getView(R.id.line).setVisibility(View.GONE);
                        TextView tvContent = viewHolder.getView(R.id.tv_content);
                        // The cost is written into the text and its digits colored red; for a
                        // coinNum of 5 the text reads 接收此视频心愿需要消耗5D币 with the 5 highlighted.
                        NumberHighlighter.highlightNumbers("接收此视频心愿需要消耗" + coinNum + "D币", tvContent, MyWishActivity.this, R.color.bg_color_F11616);
                        viewHolder.setText(R.id.tv_cancel, "取消");
                        viewHolder.setText(R.id.tv_sure, "接收");
                    }
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_sure, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // Only the confirm button sends 907, with item before position, and then
                        // closes the dialog; cancel and the close icon just dismiss it.
                        if (view.getId() == R.id.tv_sure) {
                            MyWishActivity.this.notifyInteraction(907, item, position);
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.tv_cancel || view.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks whether to delete the wish; nothing is sent unless the delete button is pressed.
     */
    private void showDeleteDialog(final WishBean item, final int position) {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_permission)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        TextView tvTitle = viewHolder.getView(R.id.tv_title);
                        tvTitle.setVisibility(View.GONE);
                        viewHolder.getView(R.id.line).setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_content, "是否删除此心愿单");
                        viewHolder.setText(R.id.tv_cancel, "取消");
                        viewHolder.setText(R.id.tv_sure, "删除");
                    }
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_sure, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.tv_sure) {
                            // -1 is the only status that sends reqNotInterestedUrl as the last argument of 906.
                            // Every other status sends resNotInterestedUrl, including codes that fromCode does
                            // not map.
                            if (item.getResStatus() == WishBean.WishStatus.REQ.getCode()) {
                                Log.e("jdoe", "onViewClick: 说明response为空，此时删除按钮的链接应该是request里面的不感兴趣的链接");
                                MyWishActivity.this.notifyInteraction(906, item, position, item.getReqNotInterestedUrl());
                            } else {
                                Log.e("jdoe", "onViewClick: response不为空，此时删除按钮的链接应该是response里面的不感兴趣的链接");
                                MyWishActivity.this.notifyInteraction(906, item, position, item.getResNotInterestedUrl());

                            }
                            // The dialog is closed after either 906 variant has been sent.
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.tv_cancel || view.getId() == R.id.img_close) {
                            // Cancel and the close icon only dismiss; the row and its status stay
                            // unchanged.
                            tDialog.dismissDialog();
                        }

                    }
                })
                .create()
                .show();
    }

}
