/*
 * Shows a complaint form with a text box, a grid of image entries and a submit button, and passes
 * user input on through notifyInteraction with numeric action codes: 566 on submit, 565 when an
 * empty image entry is tapped, and 567 for every activity result. Results come back through the
 * ComplainView methods. addImage grows the image list, emptyContent and sendAction show toasts,
 * setLoading shows or closes a progress dialog, and postComplain reports the outcome. initData
 * must look up the views before it sets up the adapter, title bar and listeners, since those steps
 * use the fields the lookup fills.
 */
package com.daldevel.f4c.view.complain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.ProgressDialogHelper;
import com.daldevel.f4c.view.widget.limit_scroll_edittext.LimitScrollEditText;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ComplainResourceActivity extends BaseActivity implements View.OnClickListener, ComplainView {

    private LimitScrollEditText editContent;

    private Button submitButton;

    private View backButton;

    private TextView titleView;

    private CustomRecyclerView recyclerView;

    private ImageAdapter imageAdapter;

    /**
     * Read from the "report_url" extra, so it is null when the starting intent lacks it, and
     * passed unchanged with every submit.
     */
    private String reportUrl;

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_resource_complaint);
        // The layout is set before this lookup, and the lookup runs before the next three calls,
        // because each of them dereferences a field it fills.
        findViews();
        initImageAdapter();
        initTitleBar();
        setListeners();
        reportUrl = getIntent().getStringExtra("report_url");
    }

    /**
     * 页面逻辑相关
     */
    private void initTitleBar() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.title_complaint_resource);
    }

    /**
     * 页面事件监听的相关
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initImageAdapter() {
        List<String> data = new ArrayList<>();
        // The list starts empty, and entries arrive only through addImage.
        imageAdapter = new ImageAdapter(this, data, R.layout.item_complaint_add);
        recyclerView.setAdapter(imageAdapter);
    }

    private void findViews() {
        editContent = findViewById(R.id.ed_complaint);
        submitButton = findViewById(R.id.btn_complaint);
        backButton = findViewById(R.id.img_back);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_complaint) {
            // Sends the raw editable text, the adapter's own url list and reportUrl; whether the
            // text is empty is not checked here.
            notifyInteraction(566, editContent.getText(),
                imageAdapter.getData(), reportUrl);
        }
        else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * An empty url goes to the front and every real url is appended, so an empty entry sits at
     * index 0. Clicking an empty entry sends action 565. Once the list reaches 10 entries, index 0
     * is dropped.
     */
    @Override public void addImage(String url) {
        // url must not be null, since isEmpty is called on it; an empty string marks the entry
        // that starts adding an image.
        if (url.isEmpty()) {
            imageAdapter.addFirstItem(url);
        }
        else {
            imageAdapter.addLastItem(url);
        }
        // The check is for exactly 10 after one insert. For example, nine entries with the empty
        // one at index 0 plus one new url make 10, so index 0 goes, leaving nine images and no add
        // entry.
        if (imageAdapter.getData().size() == 10) {
            imageAdapter.removeItem(0);
        }
    }

    /**
     * On success it shows a toast and closes the page; on failure it only shows a toast, so the
     * form keeps its content for another try. id is not read.
     */
    public void postComplain(boolean isOk, int id) {
        if (isOk) {
            Toast.makeText(getContext(), R.string.toast_complain_success, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        else {
            Toast.makeText(getContext(), R.string.toast_complain_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code and including cancels, is passed on as action
        // 567 with the raw request code, result code and intent.
        notifyInteraction(567, requestCode, resultCode, data);
    }

    /**
     * 向页面发送指令，需要在主线程操作页面
     *
     * @param action 指令常量
     * @param params 拓展参数
     */
    @Override public void sendAction(int action, Object... params) {
        // Only codes 4098 and 4099 do anything, and both read params[0], so callers must pass at
        // least one parameter; other codes are ignored.
        switch (action) {
            case 4098:
                Toast.makeText(this, params[0] + "", Toast.LENGTH_SHORT).show();
                break;
            case 4099:
                // Prefixes the message with a fixed failure text.
                Toast.makeText(this, "投诉失败:" + params[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 投诉内容为空
     */
    @Override public void emptyContent() {
        Toast.makeText(getContext(), R.string.toast_complian_null, Toast.LENGTH_SHORT).show();
    }

    @Override public void setLoading(boolean isShow) {
        if (isShow) {
            //显示进度条
            ProgressDialogHelper.show(this, getString(R.string.tip_complain_loading));
        }
        else {
            //关闭进度条
            ProgressDialogHelper.dismiss();
        }
    }

    /**
     * Binds one url per tile; tiles whose url is empty act as the add button through the click
     * handler below.
     */
    private class ImageAdapter extends AdapterForRecyclerView<String> {

        public ImageAdapter(Context context, List<String> urlList, int layoutId) {
            super(context, urlList, layoutId);
        }

        @Override public void convert(ViewHolderForRecyclerView helper, final String data, int position) {
            ImageUtils.loadImage(ComplainResourceActivity.this, R.drawable.bg_tianjia_img55, data,
                helper.getView(R.id.iv_complaint));
            helper.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder viewHolder, ViewGroup parent, View view, int position) {
                    // Taps on tiles that hold a real url do nothing.
                    if (StringUtils.isEmpty(data)) {
                        //添加图片
                        notifyInteraction(565);
                    }
                }
            });
        }
    }
}
