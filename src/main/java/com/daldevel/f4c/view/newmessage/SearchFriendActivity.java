/*
 * Screen that searches users as the query is typed and lists the matches. Each non-empty edit of
 * the search box goes out through notifyInteraction with code 921. The results come back through
 * loadData, which rebuilds the list. Rows for users who are not yet friends get an add button,
 * which reports code 920 with that user's details and the row position.
 */
package com.daldevel.f4c.view.newmessage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldevel.f4c.processor.bean.SearchFriendBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.List;

/**
 * 搜索好友
 */

public class SearchFriendActivity extends BaseActivity implements SearchFriendView{
    private EditText searchInput;
    private RelativeLayout backLayout;
    private CustomRecyclerView recyclerView;
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_search_friend);
        searchInput=findViewById(R.id.et_search_content);
        backLayout=findViewById(R.id.re_back);
        recyclerView=findViewById(R.id.recycler_view);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box sends no request, so the list keeps the results of the last
                // non-empty query. Each keystroke that leaves text sends its own request.
                if(searchInput.getText().length()>0){
                    notifyInteraction(921,searchInput.getText().toString());
                }
            }
        });
    }

    @Override
    public void loadData(List<SearchFriendBean.DataBean> list) {
        // A fresh adapter is built on every call, so each result list replaces the previous one
        // instead of being appended.
        recyclerView.setAdapter(new AdapterForRecyclerView<SearchFriendBean.DataBean>(this,list, R.layout.item_search_friend) {
            @Override
            public void convert(ViewHolderForRecyclerView viewHolder, final SearchFriendBean.DataBean item, final int position) {
                ImageUtils.loadImage(SearchFriendActivity.this,R.drawable.ic_head,item.getAvatar(),viewHolder.getView(R.id.ivHeader));
                viewHolder.setText(R.id.tvName,item.getUsername());
                // Only is_friend == 0 shows the button, and any other value hides it. Both
                // branches set visibility because row views are reused.
                if(item.getIs_friend()==0){
                    viewHolder.setVisibility(R.id.add_friends, View.VISIBLE);
                    viewHolder.getView(R.id.add_friends).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is the row index captured when the row was bound.
                            notifyInteraction(920,item.getRc_id(),item.getRc_token(),item.getFriend_from(),item.getUsername(),position);
                        }
                    });
                }else{
                    viewHolder.setVisibility(R.id.add_friends, View.GONE);
                }

            }
        });
    }

    @Override
    public void updateItem(int index) {

    }
}
