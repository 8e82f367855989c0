/*
 * Screen listing wish requests from other users, filled page by page through loadData. Each row
 * shows the requester, the time, the title, an optional description and the reward. Its chat and
 * help buttons report codes 2404 and 2405 through notifyInteraction with the requester's rc_id and
 * name, and help also sends the wish_id. The floating button reports code 2406 with no arguments.
 */
package com.daldevel.f4c.view.newmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.NewWishRequestBean;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.List;

/**
 * 心愿请求
 */

public class WishRequestActivity extends BaseActivity implements WishRequestView{
    private TextView titleView;
    private View backButton;
    private CustomRecyclerView recyclerView;
    private AdapterForRecyclerView<NewWishRequestBean.DataBean> wishAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must come before the findViewById calls so that the views exist.
        setContentView(R.layout.activity_wish_request);
        titleView=findViewById(R.id.tv_title);
        backButton=findViewById(R.id.img_back);
        recyclerView=findViewById(R.id.recycler_view);
        titleView.setText("心愿请求");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only the code; no row data is involved.
                notifyInteraction(2406);
            }
        });
    }

    @Override
    public void loadData(List<NewWishRequestBean.DataBean> list) {
        // The first call builds and attaches the adapter; later pages are added below it.
        if(wishAdapter==null){
            wishAdapter=new AdapterForRecyclerView<NewWishRequestBean.DataBean>(this,list, R.layout.item_wish_request) {
                @Override
                public void convert(ViewHolderForRecyclerView viewHolder, final NewWishRequestBean.DataBean item, int position) {
                    // item.getUser() is read for the avatar, the name and both button payloads, so
                    // every entry needs a non-null user.
                    ImageUtils.loadImageNoCache(WishRequestActivity.this,R.drawable.ic_head,item.getUser().getAvatar(),viewHolder.getView(R.id.img_head));
                    viewHolder.setText(R.id.tv_name,item.getUser().getUsername());
                    viewHolder.setText(R.id.tv_time, StringUtils.formatTime(item.getTs(),"yyyy年MM月dd日 HH:mm"));
                    viewHolder.setText(R.id.tv_what,item.getTitle());
                    // An empty description hides its TextView; otherwise it is shown and filled.
                    // Both branches set visibility because recycled rows may carry the previous
                    // row's state.
                    if(StringUtils.isEmpty(item.getDesc())){
                        viewHolder.setVisibility(R.id.tv_desc,View.GONE);
                    }else{
                        viewHolder.setVisibility(R.id.tv_desc,View.VISIBLE).setText(R.id.tv_desc,item.getDesc());
                    }
                    // Builds one styled line: the fixed prefix, then the pay amount with the
                    // colour and 1.5 relative-size calls placed right after it, then the currency
                    // suffix.
                    SpanTextBuilder.create("").setText("悬赏").setText(String.valueOf(item.getPay())).setForegroundColor(getResources().getColor(R.color.red0)).setRelativeSize(1.5f).setText("D币").into(viewHolder.getView(R.id.tv_coin));
                    viewHolder.getView(R.id.bt_chat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyInteraction(2404,item.getUser().getRc_id(),item.getUser().getUsername());
                        }
                    });
                    viewHolder.getView(R.id.bt_help).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike chat, help also passes this row's wish id.
                            notifyInteraction(2405,item.getUser().getRc_id(),item.getUser().getUsername(),item.getWish_id());
                        }
                    });
                }
            };
            recyclerView.setAdapter(wishAdapter);
        } else {
            // No path here removes rows; every list after the first is appended to what is already
            // shown.
            wishAdapter.addData(list);
        }

    }
}
