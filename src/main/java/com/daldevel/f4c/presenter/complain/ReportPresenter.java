/*
 * Submits a report for action 30293. It builds a ReportBean from the description, image count and
 * help id, serializes it to JSON, gathers the non-null image paths and sends both through
 * ApiClient. A response code of 0 shows a success toast and closes the activity; any other code
 * shows a failure toast.
 */
package com.daldevel.f4c.presenter.complain;

import com.luck.picture.lib.entity.LocalMedia;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.ReportBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.JsonUtil;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.complain.ReportView;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter<ReportView>{

    public ReportPresenter(ReportView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int action, final ReportView reportView, Object... objects) {
        super.dispatchAction(action,reportView,objects);
        switch (action) {
        // Arguments are the description, a list of LocalMedia and an int help id, in that order; a
        // null help id throws on unboxing.
        case 30293:
           {
               // 问题
               String content = ParamUtil.getParam(0,objects);
               // 图片列表
               List<LocalMedia> imageSet = ParamUtil.getParam(1,objects);
               // 求助id
               int helpId = ParamUtil.getParam(2,objects);
               // 发送投诉
               ReportBean reportBean = new ReportBean();
               reportBean.setDesc(content);
               reportBean.setImage_count(String.valueOf(imageSet.size()));
               reportBean.setHelp_id(helpId);

               String jsonStr = JsonUtil.toJson(reportBean);

               List<String> imagePaths=new ArrayList<>();
                // Entries with a null path are removed in place, and the index is stepped back so
                // the shifted element is checked next. For paths [a, null, b], index 1 is removed
                // and drops to 0, the next pass reads b at index 1, and the list ends as [a, b].
                for(int index=0;index<imageSet.size();index++){
                    if(imageSet.get(index).getPath()==null){
                        imageSet.remove(index--);
                    }else{
                        imagePaths.add(imageSet.get(index).getPath());
                    }
                }
               ApiClient.getInstance().submitWishComplaint(jsonStr, imagePaths,
                                    new ApiCallback() {
                                   @Override
                                   public void onSuccess(Object o) {
                                        // The response must be a BaseResp, or the cast throws.
                                        onReportResult((BaseResp)o);
                                    }

                                   public void onReportResult(BaseResp response) {

                                       // Only code 0 counts as success; otherwise the activity
                                       // stays open.
                                       if(response.getCode()==0){
                                           UiUtil.showToast("投诉成功，客服将会尽快处理您的投诉，请耐心等待");
                                           reportView.getActivity().finish();
                                       }else {
                                           UiUtil.showToast("投诉失败");
                                       }
                                   }

                                   @Override
                                   public void onError(String s) {
                                   }
                               });
           }
           break;
        }
    }



}
