/*
 * Shows a list of recommended friends with a checkbox on each row, a select-all box, and buttons
 * to skip, change the batch and confirm. Data comes in through loadData, which builds the adapter
 * on its first call; later calls swap the data and select everything. Selection lives on each
 * DataBean's select flag. The row boxes, selectAll, selectNone and updateCheckBox change that
 * flag, and syncAllCheckBox keeps the select-all box in line with it. Confirm sends action 1113
 * with the selected friends, while skip and change send 1110 and 1112.
 */
package com.daldevel.f4c.view.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommFriendsActivity extends BaseActivity implements View.OnClickListener, RecommFriendsView {

    private TextView skipView;

    private CustomRecyclerView recyclerView;

    private CheckBox allCheckBox;

    private TextView changeView;

    private Button loginButton;

    private AdapterForRecyclerView<NewWishFriends.DataBean> adapter;

    /**
     * Starts empty and is replaced, not filled, by the list each loadData call passes in.
     */
    private List<NewWishFriends.DataBean> friends = new ArrayList<>();

    /**
     * findViews looks the views up and must run before setListeners attaches
     * listeners to them.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_recommfriends);
        findViews();
        setListeners();
    }

    /**
     * 页面事件监听的相关
     */
    private void setListeners() {

        skipView.setOnClickListener(this);
        changeView.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * 查找页面控件
     */
    private void findViews() {
        skipView = findViewById(R.id.skip);
        recyclerView = findViewById(R.id.recycler_view);
        allCheckBox = findViewById(R.id.all);
        changeView = findViewById(R.id.change);
        loginButton = findViewById(R.id.bt_login);
    }

    @Override public void onClick(View v) {
        // Views are compared by identity in separate if blocks, and one click matches at most one
        // of them.
        if (v == skipView) {
            notifyInteraction(1110);
        }
        if (v == changeView) {
            notifyInteraction(1112);
        }
        if (v == loginButton) {
            // With friends loaded, only the selected ones are sent, which may be an empty list;
            // otherwise the current list itself is sent as is.
            if (friends != null && friends.size() > 0) {
                List<NewWishFriends.DataBean> dataBeans = new ArrayList<>();
                for (int i = 0; i < friends.size(); i++) {
                    if (friends.get(i).isSelect()) {
                        dataBeans.add(friends.get(i));
                    }
                }
                notifyInteraction(1113, dataBeans);
            }
            else {
                notifyInteraction(1113, friends);
            }
        }
        if (v == allCheckBox) {
            // A CheckBox toggles before its click listener runs, so isChecked already holds the
            // new state.
            if (allCheckBox.isChecked()) {
                selectAll();
            }
            else {
                selectNone();
            }
        }
    }

    @Override public void loadData(List<NewWishFriends.DataBean> dataBeans) {
        // The old list is emptied before friends is pointed at the new one.
        if (friends != null) {
            friends.clear();
        }
        friends = dataBeans;
        // The first load builds the adapter. Later loads tick select-all and select every new
        // item to match it.
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<NewWishFriends.DataBean>(this, dataBeans, R.layout.item_add_friends) {
                @Override public void convert(ViewHolderForRecyclerView helper, NewWishFriends.DataBean item, int position) {
                    ImageView img_user_head = helper.getView(R.id.img_user_head);
                    ImageUtils.loadImageNoCache(RecommFriendsActivity.this, R.drawable.ic_head, item.getAvatar(),
                        img_user_head);
                    helper.setText(R.id.tv_user_name, item.getUsername());
                    helper.setText(R.id.tv_user_introduction, item.getDesc());
                    helper.setText(R.id.tv_user_score, "信用：" + item.getCredit());
                    CheckBox checkbox = helper.getView(R.id.checkbox);
                    checkbox.setChecked(item.isSelect());
                    checkbox.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Flips the row's flag, then recomputes the select-all box and redraws
                            // the list so the checkbox shows the new flag.
                            item.setSelect(!item.isSelect());

                            syncAllCheckBox();
                            notifyDataChanged();

                        }
                    });

                }
            };
            recyclerView.setAdapter(adapter);
        }
        else {
            allCheckBox.setChecked(true);
            adapter.setData(dataBeans);
            selectAll();
            adapter.notifyDataChanged();
        }
    }

    @Override public void updateCheckBox(boolean isSel) {
        // Requires loadData to have created the adapter, which is dereferenced without a check;
        // the list is refreshed once per item.
        for (int i = 0; i < adapter.getData().size(); i++) {
            adapter.getData().get(i).setSelect(isSel);
            adapter.notifyDataChanged();
        }
    }

    public void updateItemBox(int position, boolean isAdd) {

    }

    public void selectAll() {
        // Does nothing before the first loadData; the same holds for selectNone.
        if (adapter != null && adapter.getData() != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setSelect(true);
                adapter.notifyDataChanged();
            }
        }
    }

    public void selectNone() {
        if (adapter != null && adapter.getData() != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setSelect(false);
                adapter.notifyDataChanged();
            }
        }
    }

    public void syncAllCheckBox() {
        // The map counts only selected indices. For example, with 3 items and 2 selected, the
        // unselected one unchecks the box and 2 ≠ 3 leaves it off; with all 3 selected, or with an
        // empty list where 0 = 0, the box is ticked. The adapter must already exist.
        Map<Integer, Boolean> map = new HashMap<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                map.put(i, true);
            }
            else {
                allCheckBox.setChecked(false);
            }
        }
        if (map.size() == adapter.getData().size()) {
            allCheckBox.setChecked(true);
        }
    }

}
