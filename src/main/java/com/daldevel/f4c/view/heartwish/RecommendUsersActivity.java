/*
 * Lists recommended users, each with a button to request a video, and shows an empty-state panel
 * instead when told there are none. Once laid out it requests the users with interaction 923,
 * passing the "url" extra of the launching intent, and the change button asks for another batch
 * with 922. Results come back through loadRecommendUsers, updateStatus and isNoResponse. Each
 * user's status decides whether that row's button can still send a request.
 */
package com.daldevel.f4c.view.heartwish;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.RecommendUserBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUsersActivity extends BaseActivity implements RecommendView {
    private TextView titleView;
    private CustomRecyclerView recyclerView;
    private RecommendUsersAdapter adapter;
    private View backButton, changeDataView;
    private List<RecommendUserBean.DataBean> users = new ArrayList<>();
    private String recommendUrl;
    private LinearLayout noResponseLayout;
    private TextView noResponseText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_recommond_users);

        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recommond_users_recyclerview);
        changeDataView = findViewById(R.id.change_data);
        noResponseLayout = findViewById(R.id.ln_no_response);
        noResponseText = findViewById(R.id.tv_no_Response);

        noResponseText.setText("暂无推荐用户");
        titleView.setText("推荐用户");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendUsersActivity.this.finish();
            }
        });

        // Null when the intent has no "url" extra; it is passed on as is.
        recommendUrl = getIntent().getStringExtra("url");
        Log.e("RecommendUsersActivity", ".onCreateImpl recommond_url = " + recommendUrl);
        // Defers the 923 request until after initData has returned and the view is attached.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                notifyInteraction(923, recommendUrl);
            }
        });
        
        changeDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(922);
            }
        });
    }

    @Override
    public void loadRecommendUsers(List<RecommendUserBean.DataBean> list) {
        // Each load replaces the list and builds a new adapter rather than updating the old one.
        this.users = list;
        adapter = new RecommendUsersAdapter(RecommendUsersActivity.this, users);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Only rank 0 changes the view, giving it the same requested look and disabled state as a
     * status-1 row. Any other rank is ignored, msg is unused, and view must be a TextView as the
     * casts require.
     */
    public void requestResult(int rank, String msg, View view) {
        if (rank == 0) {
            ((TextView) view).setText("已请求");
            ((TextView) view).setBackgroundResource(R.drawable.shape_bg_bfbfbf);
            view.setEnabled(false);
        }
    }

    /**
     * position indexes users as last loaded, so it must lie within that list. The row then redraws
     * with status 1, which shows the requested look.
     */
    @Override
    public void updateStatus(int position) {
        users.get(position).setStatus(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches between the empty panel and the list so that exactly one of the two is visible.
     */
    @Override
    public void isNoResponse(boolean isNoResponse) {
        if (isNoResponse) {
            noResponseLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noResponseLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds RecommendUserBean.DataBean rows, reading the user's header URL and name and the
     * request link from each bean.
     */
    private class RecommendUsersAdapter extends AdapterForRecyclerView<RecommendUserBean.DataBean> {

        public RecommendUsersAdapter(Context context, List<RecommendUserBean.DataBean> list) {
            super(context, list, R.layout.item_recommended_users);
        }

        @Override
        public void convert(final ViewHolderForRecyclerView holder, final RecommendUserBean.DataBean bean, final int position) {
            String head_url = bean.getUser().getHeader_url();
            String name = bean.getUser().getName();
            int status = bean.getStatus();

            ImageUtils.loadImageNoCache(RecommendUsersActivity.this, R.drawable.ic_head, head_url, holder.getView(R.id.user_head));
            holder.setText(R.id.user_name, name);
            final TextView requestView = holder.getView(R.id.request_video);
            // Status 0 enables the button and status 1 disables it. Any other status sets nothing,
            // so a reused row keeps whatever it showed for its previous bean.
            if (status == 0) {
                requestView.setText("请求视频");
                requestView.setBackgroundResource(R.drawable.shape_bg_3395ff);
                requestView.setEnabled(true);
                requestView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports interaction 921 with the row position and the bean's
                        // send_request link.
                        notifyInteraction(921, position, bean.getRel_link().getSend_request());
                    }
                });
            } else if (status == 1) {
                requestView.setText("已请求");
                requestView.setBackgroundResource(R.drawable.shape_bg_bfbfbf);
                requestView.setEnabled(false);
            }
        }
    }
}
