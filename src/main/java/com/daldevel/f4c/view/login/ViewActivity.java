/*
 * Shows a checkable list of SelectViewBean.DataBean items and reports the checked ones as a
 * comma-joined string when the confirm button is tapped. initData must run before setAdapter,
 * because the binding code and syncSelection use recyclerView, sureButton and selectedItems, which
 * initData assigns. Each checkbox or row click flips the item's isChecked flag. syncSelection then
 * brings selectedItems in line with those flags and enables or greys out the confirm button.
 */
package com.daldevel.f4c.view.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.SelectViewBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewActivity extends BaseActivity implements SelectableListView {

    private CustomRecyclerView recyclerView;
    private AdapterForRecyclerView<SelectViewBean.DataBean> adapter;
    private TextView sureButton;
    /**
     * Checked items in the order they were first found checked. syncSelection keeps this in step
     * with the isChecked flags, and the confirm click reads it.
     */
    private List<SelectViewBean.DataBean> selectedItems;


    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setContentView(R.layout.activity_viewing);


        RelativeLayout backButton = findViewById(R.id.img_back);
        TextView title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        sureButton = findViewById(R.id.tv_sure);
        title.setText("观影偏好");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Created before any click can fire, since both the confirm listener and syncSelection
        // read this list.
        selectedItems = new ArrayList<>();
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected the click does nothing; syncSelection also disables the
                // button whenever the selection is empty.
                if (selectedItems.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins texts with commas but no trailing comma: items A, B, C give "A,B,C",
                    // and a single item gives just its own text.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (i == selectedItems.size() - 1) {
                            stringBuilder.append(selectedItems.get(i).text);
                        } else {
                            stringBuilder.append(selectedItems.get(i).text);
                            stringBuilder.append(",");
                        }

                    }
                    // Passes code 165428 together with the joined string to notifyInteraction.
                    notifyInteraction(165428, stringBuilder.toString());
                }

            }
        });


    }


    @Override
    public void setAdapter(List<SelectViewBean.DataBean> items) {
        // The first call builds the adapter over the given list and attaches it to the recycler
        // view. Later calls do not use their argument; they only call notifyDataChanged on the
        // existing adapter.
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<SelectViewBean.DataBean>(this, items, R.layout.item_view) {
                @Override
                public void convert(ViewHolderForRecyclerView holder, SelectViewBean.DataBean dataBean, int position) {
                    holder.setText(R.id.tv, dataBean.text);
                    CheckBox checkBox = holder.getView(R.id.checkbox);
                    // The checkbox is set from the bean on every bind, so the view always mirrors
                    // isChecked rather than an earlier state.
                    checkBox.setChecked(dataBean.isChecked);

                    // Runs on every bind, so selectedItems and the button reflect the flags as
                    // soon as rows appear, before any click.
                    syncSelection();
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bean flag is flipped first and the box is then set from it, so
                            // the bean's isChecked stays the value both agree on.
                            dataBean.isChecked = !dataBean.isChecked;
                            checkBox.setChecked(dataBean.isChecked);
                            syncSelection();

                        }
                    });
                    holder.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewHolder holder, ViewGroup group, View view, int position) {
                            // A click elsewhere on the row toggles the item the same way the
                            // checkbox does.
                            dataBean.isChecked = !dataBean.isChecked;
                            checkBox.setChecked(dataBean.isChecked);
                            syncSelection();

                        }
                    });

                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataChanged();
        }
    }

    // Syncs the selected items with the checked state and updates the confirm button
    private void syncSelection() {
        // Walks the whole adapter list, appending checked items not yet present and removing
        // unchecked ones. Duplicates never enter selectedItems, and removing an absent item is a
        // no-op.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isChecked) {
                if (selectedItems.contains(adapter.getData().get(i))) {

                } else {
                    selectedItems.add(adapter.getData().get(i));
                }
            } else {
                selectedItems.remove(adapter.getData().get(i));
            }
            // An empty selection disables the button and greys it out; any selection enables it
            // with the highlighted background and white text. The state set on the last pass is
            // the one that remains.
            if (selectedItems.size() == 0) {
                sureButton.setEnabled(false);
                sureButton.setBackground(getResources().getDrawable(R.drawable.shape_e4e4e4));
                sureButton.setTextColor(getResources().getColor(R.color.text_color_999999));
            } else {
                sureButton.setEnabled(true);
                sureButton.setBackground(getResources().getDrawable(R.drawable.shape_1ba8ca_4));
                sureButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

}
