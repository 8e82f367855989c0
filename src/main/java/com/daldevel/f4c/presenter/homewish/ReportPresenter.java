/*
 * Runs the content report screen: when attached, it fills the view with one unchecked option for
 * each entry of the report_content string array. The submit action then sends the report through
 * ApiClient, shows a toast that depends on the result code, and closes the activity.
 */
package com.daldevel.f4c.presenter.homewish;

import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.SelectViewBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.homewish.ReportView;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter<ReportView> {

    public ReportPresenter(ReportView view) {
        super(view);
    }

    @Override
    public void onAttach(ReportView view) {
        super.onAttach(view);
        // Options keep the resource order, and all of them start unchecked.
        List<SelectViewBean.DataBean> lists = new ArrayList<>();
        String[] arrays = view.getActivity().getResources().getStringArray(R.array.report_content);
        for (int i = 0; i < arrays.length; i ++) {
            SelectViewBean.DataBean bean = new SelectViewBean.DataBean();
            bean.text = arrays[i];
            bean.isChecked = false;
            lists.add(bean);
        }
        view.setAdapter(lists);
    }

    @Override
    public void dispatchAction(int action, ReportView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            // submit the report
            case 14624:
                // Argument order is resource id, report target, reason.
                submitReport(
                        (String) ParamUtil.getParam(0, args),
                        (String) ParamUtil.getParam(1, args),
                        (String) ParamUtil.getParam(2, args)
                    );
                break;
        }
    }

    private void submitReport(String resourceId, String reportTo, String reason) {
        ApiClient.getInstance().reportResource(resourceId, reportTo, reason, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((BaseResp) o);
            }

            @Override
            public void onError(String error) {

            }

            // The activity closes after every server response, including codes with no matching
            // branch. Code 1002 means the video was already reported; on a network error the
            // screen stays open.
            public void handleResult (BaseResp baseResp) {
                if (baseResp.getCode() == 0) {
                    Toast.makeText(view.getContext(), "",Toast.LENGTH_SHORT).show();
                } else if (baseResp.getCode() == 1002) {
                    Toast.makeText(view.getContext(), "该视频已举报过,请等待客服处理",Toast.LENGTH_SHORT).show();
                } else if (baseResp.getCode() == 1001) {
                    Toast.makeText(view.getContext(), "",Toast.LENGTH_SHORT).show();
                }
                    view.getActivity().finish();
            }
        });
    }
}
