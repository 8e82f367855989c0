/*
 * Lists recommended users for one wish and lets the user send each of them a video request.
 * initData reads the wish details from intent extras, binds the title and back button, and reports
 * the opening with the url extra. Whoever drives this screen through RecommendUserView then calls
 * setAdapter with the users, showNoData to swap between list and empty layout, and
 * updateItemStatus after a request changes a row. Every request click carries the stored want,
 * desc, coin and wishId extras together with the row's link, position and rc_id.
 */
package com.daldevel.f4c.view.newwish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.NewRecommendUserBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.home.HomeActivity;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.List;

public class NewRecommendUserActivity extends BaseActivity implements RecommendUserView {
    private CustomRecyclerView recyclerView;
    private TextView titleView;
    private View backView;
    private AdapterForRecyclerView<NewRecommendUserBean.DataBean> adapter;
    private LinearLayout noResponseLayout;
    /**
     * want, coin, desc and wishId come from the intent once and are passed unchanged with every
     * request click; wishId also picks the back-button behaviour.
     */
    private String want;
    private int coin;
    private String desc;
    private int wishId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_new_recommend_user);
        recyclerView = findViewById(R.id.recycler_view);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.img_back);
        noResponseLayout = findViewById(R.id.ln_no_response);
        backView.setVisibility(View.VISIBLE);
        titleView.setText("推荐用户");
        // The url extra is used only in the opening notifyInteraction call and is not kept.
        String url = getIntent().getStringExtra("url");
        want = getIntent().getStringExtra("want");
        coin = getIntent().getIntExtra("coin", 0);
        desc = getIntent().getStringExtra("desc");
        wishId = getIntent().getIntExtra("wishId", 0);
        // Runs after all views are looked up and the extras are stored, so those fields are set
        // before any interaction is reported.
        notifyInteraction(74582, url);
        findViewById(R.id.fab).setOnClickListener(v -> notifyInteraction(74584));
        backView.setOnClickListener(v -> {
            // wishId is 0 when the extra is absent or zero; then the home screen is opened before
            // this one finishes, otherwise it just finishes.
            if (wishId == 0) {
                HomeActivity.goToHome();
                finish();
            }else {
                finish();
            }
        });

    }


    @Override
    public void setAdapter(List<NewRecommendUserBean.DataBean> list) {
        // The adapter is created and attached only on the first call; later calls replace its data
        // and refresh, so the RecyclerView keeps one adapter.
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<NewRecommendUserBean.DataBean>(this, list, R.layout.item_recommended_users) {
                @Override
                public void convert(ViewHolderForRecyclerView holder, NewRecommendUserBean.DataBean bean, int position) {
                    ImageView userHead = holder.getView(R.id.user_head);
                    ImageUtils.loadImageNoCache(NewRecommendUserActivity.this, R.drawable.ic_head, bean.getUser().getAvatar(), userHead);
                    holder.setText(R.id.user_name, bean.getUser().getUsername());
                    holder.setText(R.id.user_introduction, bean.getUser().getDesc());
                    int status = bean.getStatus();
                    // Status 0 shows an enabled request button and status 1 a disabled "already
                    // requested" one; any other value changes neither.
                    if (status == 0) {
                        holder.setText(R.id.request_video, "请求视频");
                        holder.setEnabled(R.id.request_video, true);
                    } else if (status == 1) {
                        holder.setText(R.id.request_video, "已经请求");
                        holder.setEnabled(R.id.request_video, false);
                    }
                    // status is captured when the row is bound, so a click only sends a request if
                    // the row showed 0 at bind time.
                    holder.getView(R.id.request_video).setOnClickListener(v -> {
                       if (status == 0) {
                           notifyInteraction(74583, bean.getRel_link().getSend_request(), position, bean.getUser().getRc_id(), want, desc, coin, wishId);
                       }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void showNoData(boolean nodata) {
        // The empty layout and the list are always set to opposite visibilities.
        if (nodata) {
            noResponseLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noResponseLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateItemStatus(int position, int status) {
        if (adapter != null) {
            adapter.getData().get(position).setStatus(status);
            adapter.refreshItem(position);
        }
    }
}
