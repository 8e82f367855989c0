/*
 * Shows a list of local videos and lets the user send one for an entered D币 amount. initData
 * inflates the layout, wires the back and rules links and reads the conversation ids from the
 * intent extras. loadData, called through SendVideoView, builds the list adapter on its first
 * call. Tapping send on a row checks the network, may show the no-Wi-Fi warning (showNoWifi) and
 * then opens the coin dialog (showSetCoin). That dialog hands the video and ids to
 * notifyInteraction either at once or after a friend-info lookup. Tapping a row elsewhere passes
 * its path and name to notifyInteraction instead.
 */
package com.daldevel.f4c.view.heartwish;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.FriendInfoBean;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.util.NetworkUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.home.HomeActivity;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

import java.util.List;

public class VideoSendActivity extends BaseActivity implements SendVideoView {

    private View backView;
    private TextView titleView;
    private CustomRecyclerView recyclerView;
    /**
     * Null until the first loadData call; whether it is set decides if loadData builds the list or
     * only refreshes it.
     */
    private AdapterForRecyclerView<VideoBean> adapter;
    private TextView fileClickView;
    private String helpWishUrl; //求助详情地址
    /**
     * clientId, operateId and friendFrom are sent as they are with code 137 when rcId is empty.
     * With a non-empty rcId, the friend-info response supplies these three values instead.
     */
    private String clientId;
    private String operateId;
    private String friendFrom;
    private int wishId; //求文 id
    private String sessionId; //会话 id
    /**
     * Chooses the send path in showSetCoin. When empty, the intent ids are used; otherwise the
     * friend's ids are first fetched by this id.
     */
    private String rcId;
    /**
     * Read from the "name" extra and passed last with both send codes.
     */
    private String contactName;
    /**
     * Used in place of wishId on the rcId path (code 140).
     */
    private int helpWishId; //求助 id

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_video_send);
        recyclerView = findViewById(R.id.recycler_view);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.img_back);
        fileClickView = findViewById(R.id.tv_file_click);
        // Underlines the rules link text. Tapping it passes code 138 to notifyInteraction with no
        // further arguments.
        SpanTextBuilder.create("文件传输规范说明").underline().into(fileClickView);
        titleView.setText("视频发送");
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fileClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(138);
            }
        });

        helpWishUrl = getIntent().getStringExtra("help_wish_url");
        clientId = getIntent().getStringExtra("clientId");
        operateId = getIntent().getStringExtra("operateId");
        friendFrom = getIntent().getStringExtra("friendFrom");
        // Missing int extras default to 0; missing string extras stay null.
        wishId = getIntent().getIntExtra("wishId", 0);
        helpWishId = getIntent().getIntExtra("help_wish_id", 0);
        sessionId = getIntent().getStringExtra("sessionId");
        rcId = getIntent().getStringExtra("rcId");
        contactName = getIntent().getStringExtra("name");
    }

    @Override
    public void loadData(List<VideoBean> list) {
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<VideoBean>(this, list, R.layout.item_send_video) {
                @Override
                public void convert(ViewHolderForRecyclerView holder, final VideoBean video, int position) {
                    final ImageView img = holder.getView(R.id.img_video);
                    img.setImageBitmap(video.getImage());
                    holder.setText(R.id.tv_video_name, video.getName());
                    // FileUtils.formatSize turns the byte count into the text shown after the
                    // "大小：" label.
                    holder.setText(R.id.tv_video_size, "大小：" + FileUtils.formatSize(video.getSize()));
                    holder.getView(R.id.tv_send_video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // There are three cases. No network shows a toast and opens nothing.
                            // Wi-Fi opens the coin dialog directly. Any other connection shows the
                            // no-Wi-Fi warning first, and its continue button then opens the same
                            // coin dialog.
                            if (NetworkUtil.isNetworkAvailable(VideoSendActivity.this)) {
                                if (NetworkUtil.isWifiConnected(VideoSendActivity.this)) {
                                    // The video path is passed as both path and sourcePath.
                                    showSetCoin(video.getPath(), video.getSize(), video.getPath(), video.getName());
                                } else {
                                    showNoWifi(video.getPath(), video.getSize(), video.getPath(), video.getName());
                                }
                            } else {
                                UiUtil.showToast("手机网络不可用，请检查网络配置");
                            }
                        }
                    });

                    holder.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewHolder holder, ViewGroup vg, View view, int pos) {
                            // Tapping anywhere else on the row passes code 139 with the video's
                            // path and name.
                            notifyInteraction(139, video.getPath(), video.getName());
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataChanged();
        }
    }

    /**
     * Warns that the user is not on Wi-Fi. The arguments are only carried through to showSetCoin
     * if the user chooses to continue.
     */
    public void showNoWifi(final String path, final long size, final String sourcePath, final String name) {
        TDialog noWifiDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom) //dialog布局
                .setScreenWidthAspect(VideoSendActivity.this, 0.8f)
                .setGravity(Gravity.CENTER) //dialog位置
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder holder) {
                        holder.setText(R.id.tv_content, getResources().getString(R.string.no_wifi));
                        holder.setText(R.id.tv_left, getResources().getString(R.string.continued));
                        holder.setText(R.id.tv_right, getResources().getString(R.string.cancel));
                        holder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_666666));
                        holder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_333333));
                    }
                })
                .addOnClickListener(R.id.tv_left, R.id.tv_right, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View v, TDialog tDialog) {
                        if (v.getId() == R.id.tv_left) { //继续
                            // The coin dialog is shown before this one is dismissed; the two are
                            // separate TDialog instances.
                            showSetCoin(path, size, sourcePath, name);
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.img_close) { //关闭 dialog
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.tv_right) {
                            tDialog.dismiss();
                        }
                    }
                })
                .create();
        noWifiDialog.show();
    }

    /**
     * Asks for a D币 amount and sends the video once the amount is non-empty. The right button
     * confirms; the left button and the close icon only dismiss.
     */
    public void showSetCoin(final String path, final long size, final String sourcePath, final String name) {
        TDialog setCoinDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_set_coin) //dialog布局
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER) //dialog位置
                .addOnClickListener(R.id.tv_left, R.id.tv_right, R.id.img_close, R.id.ed_coin)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View v, TDialog tDialog) {
                        if (v.getId() == R.id.tv_left) {
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.img_close) {
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.tv_right) {
                            final EditText editText = holder.getView(R.id.ed_coin);
                            // The check uses the trimmed text, so spaces alone count as empty; the
                            // toast appears and the dialog stays open. The untrimmed text is what
                            // gets sent, so " 5" goes out with its space.
                            if (StringUtils.isEmpty(editText.getText().toString().trim())) { //判断是否输了D 币数量
                                UiUtil.showToast("D币不能为空，请输入D币");
                            } else {
                                // An empty rcId sends code 137 at once, using the intent's
                                // clientId, operateId, friendFrom and wishId.
                                if (StringUtils.isEmpty(rcId)) {
                                    notifyInteraction(137, path, size, sourcePath, name, clientId, operateId, friendFrom,
                                            wishId, sessionId, editText.getText().toString(), contactName);
                                } else {
                                    // Otherwise the friend's ids are looked up by rcId first, and
                                    // the send happens inside the callback.
                                    ApiClient.getInstance().queryFriendInfo(rcId, new ApiCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // The callback's data is cast to FriendInfoBean.
                                            // onFriendInfo is a plain method of this anonymous
                                            // class, not an ApiCallback override.
                                            onFriendInfo((FriendInfoBean) data);
                                        }

                                        public void onFriendInfo(FriendInfoBean friendInfo) {
                                            // Nothing is sent unless code is 0 and data is
                                            // present. Otherwise, and in onError, the user is told
                                            // why.
                                            if (friendInfo.getCode() == 0 && friendInfo.getData() != null) {
                                                // Code 140 uses the server's client_id, operate_id
                                                // and friend_from, and helpWishId instead of wishId.
                                                // The sessionId, the amount text and contactName are
                                                // the same as for code 137.
                                                notifyInteraction(140, path, size, sourcePath, name,
                                                        friendInfo.getData().getClient_id(), friendInfo.getData().getOperate_id(),
                                                        friendInfo.getData().getFriend_from(), helpWishId, sessionId,
                                                        editText.getText().toString(), contactName);
                                            } else {
                                                UiUtil.showToast("错误信息 code=" + friendInfo.getCode() + " " + friendInfo.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            UiUtil.showToast("错误信息: " + msg);
                                        }
                                    });
                                }
                                // Dismisses as soon as the input is accepted, on both paths,
                                // without waiting for the lookup. A lookup failure therefore shows
                                // up only as a toast.
                                tDialog.dismiss();
                            }
                        }
                    }
                }).create();

        setCoinDialog.show();
    }

    @Override
    public void showWarningDialog() {
        TDialog warningDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_warning) //dialog布局
                .setScreenWidthAspect(VideoSendActivity.this, 0.8f)
                .setGravity(Gravity.CENTER) //dialog位置
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder holder) {
                        holder.setText(R.id.tv_content, getResources().getString(R.string.file_tips));
                        holder.setText(R.id.tv_bottom, getResources().getString(R.string.sure));
                    }
                })
                .addOnClickListener(new int[]{R.id.tv_bottom, R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View v, TDialog tDialog) {
                        if (v.getId() == R.id.img_close) { //关闭 dialog
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.tv_bottom) {
                            tDialog.dismiss();
                        }
                    }
                }).create();
        warningDialog.show();
    }

    @Override
    public void showSendDialog(final String content) {
        TDialog sendDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom) //dialog布局
                .setScreenWidthAspect(VideoSendActivity.this, 0.8f)
                .setGravity(Gravity.CENTER) //dialog位置
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder holder) {
                        holder.setText(R.id.tv_content, content);
                        holder.setText(R.id.tv_left, getResources().getString(R.string.sure));
                        holder.setText(R.id.tv_right, getResources().getString(R.string.look_wish));
                        holder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_333333));
                        holder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_0762B6));
                    }
                })
                .addOnClickListener(R.id.tv_left, R.id.tv_right, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View v, TDialog tDialog) {
                        if (v.getId() == R.id.tv_left) { //关闭 dialog
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.img_close) {
                            tDialog.dismiss();
                        } else if (v.getId() == R.id.tv_right) {
                            HomeActivity.goToHome();
                            // finish runs after goToHome, so this screen is closed once the home
                            // screen has been requested.
                            finish();
                        }
                    }
                })
                .create();
        sendDialog.show();
    }
}
