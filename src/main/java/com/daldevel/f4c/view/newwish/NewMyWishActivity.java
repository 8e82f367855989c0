/*
 * Screen listing the current user's own wishes. setAdapter builds the adapter on the first call
 * and replaces the whole list on later calls, and showNoData switches between the list and an
 * empty-state layout. Each row sets its reward or status line and button visibility from the wish
 * status. The user_recommed and bt_sure buttons report 1833 and 1835 through notifyInteraction.
 * Delete opens a confirm dialog that reports 1834 with the remove URL and the row position, and
 * updateItem removes a row by index.
 */
package com.daldevel.f4c.view.newwish;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.NewMyWishBean;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import java.util.List;

public class NewMyWishActivity extends BaseActivity implements MyWishView {
    private TextView titleView;
    private View backButton;
    private CustomRecyclerView recyclerView;
    private AdapterForRecyclerView<NewMyWishBean.DataBean> myWishAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Set before any findViewById so that the lookups find the inflated views.
        setContentView(R.layout.activity_new_my_wish);
        titleView=findViewById(R.id.tv_title);
        backButton=findViewById(R.id.img_back);
        recyclerView=findViewById(R.id.recycler_view);
        emptyLayout=findViewById(R.id.ln_no_response);
        emptyText=findViewById(R.id.tv_no_Response);
        // The empty-state text is fixed here; showNoData only toggles visibility.
        emptyText.setText(R.string.tv_no_response_recommend);
        titleView.setText("我的心愿");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setAdapter(List<NewMyWishBean.DataBean> list) {
        // Later calls replace the data wholesale through setData and then redraw, so each call
        // must carry the full list rather than one page.
        if (myWishAdapter == null) {
            myWishAdapter = new AdapterForRecyclerView<NewMyWishBean.DataBean>(this, list, R.layout.item_my_wish) {
                @Override
                public void convert(ViewHolderForRecyclerView viewHolder, final NewMyWishBean.DataBean item, final int position) {
                    // The avatar, the name and the button handlers read item.getUser() or
                    // item.getRel_link() without null checks, so each entry needs both.
                    ImageView imageView = viewHolder.getView(R.id.user_head);
                    ImageUtils.loadImageNoCache(NewMyWishActivity.this, R.drawable.ic_head, item.getUser().getAvatar(), imageView);
                    viewHolder.setText(R.id.user_name, item.getUser().getUsername());
                    viewHolder.setText(R.id.user_time, StringUtils.formatTime(item.getTs(),"yyyy年MM月dd日 HH:mm"));
                    viewHolder.setText(R.id.user_want, "想要："+item.getTitle());
                    // The text is always set and then hidden when the description is empty, so a
                    // reused row never shows stale visibility.
                    viewHolder.setText(R.id.user_descripe, item.getDesc()).setVisibility(R.id.user_descripe,StringUtils.isEmpty(item.getDesc())?View.GONE:View.VISIBLE);
                    // Status 0 shows the reward with its coin amount, 1 shows a fixed responded
                    // text, and 2 shows a completed text with both action buttons hidden; 0 and 1
                    // show both buttons. Any other value changes neither the text nor the buttons,
                    // so a reused row keeps what it last showed.
                    switch (item.getStatus()) {
                        case 0:
                            // Example: coin 20 yields 悬赏, then 20 with the red0 colour and 1.5
                            // size calls after it, then D币.
                            SpanTextBuilder.create("").setText("悬赏").setText(String.valueOf(item.getCoin())).setForegroundColor(getResources().getColor(R.color.red0)).setRelativeSize(1.5f).setText("D币").into(viewHolder.getView(R.id.user_status));
                            viewHolder.setVisibility(R.id.bt_sure, View.VISIBLE);
                            viewHolder.setVisibility(R.id.user_recommed, View.VISIBLE);
                            break;
                        case 1:
                            viewHolder.setVisibility(R.id.bt_sure, View.VISIBLE);
                            viewHolder.setVisibility(R.id.user_recommed, View.VISIBLE);
                            viewHolder.setText(R.id.user_status, "已有好友回应");
                            break;
                        case 2:
                            //已完成
                            viewHolder.setVisibility(R.id.bt_sure, View.GONE);
                            viewHolder.setVisibility(R.id.user_recommed, View.GONE);
                            viewHolder.setText(R.id.user_status, "已完成");
                            break;
                        default:
                            break;
                    }
                    viewHolder.getView(R.id.user_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the row's index at bind time, and it travels with the
                            // delete request.
                            deleteWish(item.getRel_link().getRemove_url(),position);
                        }
                    });
                    viewHolder.getView(R.id.user_recommed).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends rec_url followed by the wish's title, coin, desc and wish_id,
                            // in that order.
                            notifyInteraction(1833,item.getRel_link().getRec_url(),item.getTitle(),item.getCoin(),item.getDesc(),item.getWish_id());
                        }
                    });
                    viewHolder.getView(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the wish id is sent for this button.
                            notifyInteraction(1835,item.getWish_id());
                        }
                    });
                }
            };
            recyclerView.setAdapter(myWishAdapter);
        } else {
            myWishAdapter.setData(list);
            myWishAdapter.notifyDataChanged();
        }
    }

    /**
     * Shows a two-button confirm dialog; nothing is sent unless the right-hand button is pressed.
     */
    private void deleteWish(final String removeUrl, final int position) {
        TDialog dialog=new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_left,getResources().getString(R.string.cancel));
                        viewHolder.setText(R.id.tv_content,"是否删除此心愿单");
                        viewHolder.setText(R.id.tv_right,getResources().getString(R.string.delete));
                        viewHolder.setTextColor(R.id.tv_left,getResources().getColor(R.color.text_color_666666));
                        viewHolder.setTextColor(R.id.tv_right,getResources().getColor(R.color.text_color_333333));
                    }
                }).addOnClickListener(R.id.tv_left,R.id.tv_right,R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // The right button sends 1834 with the captured URL and position before
                        // closing. The left button and the close icon only close. Only these three
                        // views are registered for clicks.
                        if(view.getId()==R.id.tv_right){
                            notifyInteraction(1834,removeUrl,position);
                            tDialog.dismissDialog();
                        }else if(view.getId()==R.id.tv_left||view.getId()==R.id.img_close){
                            tDialog.dismissDialog();
                        }
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void updateItem(int index) {
        // Both guards make a call that comes before the first setAdapter, or with no data, do
        // nothing.
        if(myWishAdapter!=null&&myWishAdapter.getData()!=null){
            // Removes by position, so index must still be in range and refer to the same entry as
            // when the row was bound.
            myWishAdapter.getData().remove(index);
            myWishAdapter.notifyDataChanged();
        }
    }

    @Override
    public void showNoData(boolean isNone) {
        // After each call exactly one of the empty layout and the list is visible.
        if(isNone){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
