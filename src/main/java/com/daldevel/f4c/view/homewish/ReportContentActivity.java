/*
 * Lets the user pick one or more report reasons from a checkbox list and submit them for the video
 * and rc ids passed in the intent. Rows are built by setAdapter. Each toggle runs syncSelection,
 * which keeps selectData in step with the checked flags and enables the submit button only while
 * something is selected. On submit, the chosen texts are joined with commas, the "其他" option is
 * replaced by the typed text, and the result goes out through notifyInteraction with code 14624.
 */
package com.daldevel.f4c.view.homewish;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.f4c.processor.bean.SelectViewBean;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReportContentActivity extends BaseActivity implements ReportView {

    private TextView tv_sure;
    private EditText et_content;
    private boolean isHit;
    private CustomRecyclerView recyclerView;
    private AdapterForRecyclerView<SelectViewBean.DataBean> adapter;
    /**
     * Items are kept in the order they were first checked, not in list order. Checking C and then
     * A submits "C,A".
     */
    private List<SelectViewBean.DataBean> selectData;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_report_content);
        RelativeLayout relReturn = findViewById(R.id.img_back);
        relReturn.setVisibility(View.VISIBLE);
        relReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportContentActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.tv_title);
        title.setText("举报");
        recyclerView = findViewById(R.id.recyclerView);
        tv_sure = findViewById(R.id.tv_sure);
        et_content = findViewById(R.id.et_content);
        selectData = new ArrayList<>();
        // Both ids are read once, when the screen is set up, and are passed along unchanged on
        // submit.
        final String videoId = getIntent().getStringExtra("video_id");
        final String rcId = getIntent().getStringExtra("rc_id");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the click does nothing; syncSelection also keeps the
                // button disabled in that state.
                if (selectData.size() > 0) {
                    StringBuilder sb = new StringBuilder();

                    // A comma goes after every item except the last. For ["A", "其他" with typed
                    // text "x", "B"], the result is "A,x,B".
                    for (int i = 0; i < selectData.size(); i++) {
                        // the "other" option is replaced by the typed text
                        if (selectData.get(i).text.equals("其他")) {
                            // If "其他" is chosen with blank text, the whole submit stops with a
                            // toast and nothing is sent.
                            if (StringUtils.isEmpty(et_content.getText().toString().trim())) {
                                Toast.makeText(ReportContentActivity.this, "请输入投诉内容", Toast.LENGTH_LONG).show();
                                return;
                            }
                            sb.append(et_content.getText().toString().trim());
                            if (i < selectData.size() - 1) {
                                sb.append(",");
                            }
                        } else if (i == selectData.size() - 1) {
                            sb.append(selectData.get(i).text);
                        } else {
                            sb.append(selectData.get(i).text);
                            sb.append(",");
                        }
                    }
                    notifyInteraction(14624, videoId, rcId, sb.toString());
                }
            }
        });
    }

    @Override
    public void setAdapter(List<SelectViewBean.DataBean> data) {
        if (adapter == null) {
            // Only the first call builds the adapter from data. Later calls only ask the existing
            // adapter to redraw; the list passed in is not handed over.
            adapter = new AdapterForRecyclerView<SelectViewBean.DataBean>(this,data, R.layout.item_report_content) {

                @Override
                public void convert(ViewHolderForRecyclerView holder, SelectViewBean.DataBean item, int position) {
                    holder.setText(R.id.tv, item.text);
                    final CheckBox checkBox = holder.getView(R.id.checkbox);
                    checkBox.setChecked(item.isChecked);
                    // Running the sync on every bind brings items that arrive already checked into
                    // selectData and updates the button state.
                    syncSelection();
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox click and the row click both flip the same flag on the
                            // item, then resync.
                            item.isChecked = !item.isChecked;
                            checkBox.setChecked(item.isChecked);
                            syncSelection();
                        }
                    });
                    holder.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewHolder viewHolder, ViewGroup parent, View view, int position) {
                            item.isChecked = !item.isChecked;
                            checkBox.setChecked(item.isChecked);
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

    // syncs the selected items and the state of the submit button
    private void syncSelection() {
        // Goes through every item, adding checked ones not yet present and removing unchecked
        // ones. Checking the last item also moves focus to the text field. The button state is set
        // again on each pass of the loop, so the final pass decides it.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isChecked) {
                if (!selectData.contains(adapter.getData().get(i))) {
                    selectData.add(adapter.getData().get(i));
                }
                if (i == adapter.getData().size() - 1) {
                    et_content.requestFocus();
                    isHit = true;
                }
            } else {
                selectData.remove(adapter.getData().get(i));
            }
            if (selectData.size() == 0) {
                tv_sure.setEnabled(false);
                tv_sure.setBackground(getResources().getDrawable(R.drawable.shape_e4e4e4));
                tv_sure.setTextColor(getResources().getColor(R.color.text_color_999999));
            } else {
                tv_sure.setEnabled(true);
                tv_sure.setBackground(getResources().getDrawable(R.drawable.shape_1ba8ca_4));
                tv_sure.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

}
