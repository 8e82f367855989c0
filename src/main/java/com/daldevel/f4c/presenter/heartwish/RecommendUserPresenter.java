/*
 * Loads pages of recommended users and follows a user for a RecommendView, driven by the action
 * codes passed to dispatchAction. A load fetches a URL and hands a non-empty page to the view. It
 * also keeps that page's next link in refreshUrl, so a refresh continues from the last non-empty
 * page. A follow sends a request to a given URL and, on a zero code, reports the status back to
 * the view on the main thread.
 */
package com.daldevel.f4c.presenter.heartwish;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.args.BindingPresenter;
import com.daldevel.f4c.presenter.args.UiBizPresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.RcomUserBean;
import com.daldevel.f4c.processor.bean.RecommendUserBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.heartwish.RecommendView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserPresenter extends BasePresenter<RecommendView> {

    private List<RecommendUserBean> recommendUsers = new ArrayList<>();

    private BindingPresenter<RecommendUserBean, RcomUserBean.DataBean> userMapper;

    private List<RcomUserBean.DataBean> userItems = new ArrayList<>();
    //刷新地址
    private String refreshUrl;

    /**
     * The view goes to the base class. loadUsers reads it back through the inherited view field,
     * while the follow path uses the view given to dispatchAction.
     */
    public RecommendUserPresenter(RecommendView view) {
        super(view);
        userMapper = new UiBizPresenter<>(new RecommendUserConverter());
    }

    @Override
    public void onAttach(RecommendView view) {
        super.onAttach(view);
    }

    @Override
    public void onResult(int action, Object result) {
        super.onResult(action, result);
    }

    @Override
    public void dispatchAction(final int action, final RecommendView view, final Object... args) {
        // The base class sees every action first. The switch then handles only codes 923, 922 and
        // 921 and ignores any other.
        super.dispatchAction(action, view, args);
        switch (action) {
            case 923: // 加载推荐用户
                // The first argument must be a String URL. loadUsers sends no request when
                // StringUtils.isEmpty reports it empty.
                loadUsers((String) ParamUtil.getFirst(args));
                break;
            case 922: // 刷新
                Log.e("RecommendUserPresenter", ".refresh_url = " + refreshUrl);
                // refreshUrl holds only the next link of the last non-empty page. Before any such
                // page, or when that page gave no next link, the toast is shown instead of a
                // request.
                if (!StringUtils.isEmpty(refreshUrl)) {
                    loadUsers(refreshUrl);
                } else {
                    Toast.makeText(view.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                }
                break;
            // The last argument is the follow request URL and the first is the Integer status
            // passed to updateStatus once the server answers code 0. Errors are ignored, and a
            // non-zero code is shown, so the view's status is left unchanged.
            case 921: // 关注
                String url = (String) ParamUtil.getLast(args);
                Log.e("RecommendUserPresenter", ".url = " + url);
                ApiClient.getInstance().requestBaseResp(url, new ApiCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((BaseResp) t);
                    }

                    ;

                    @Override
                    public void onError(String reason) {
                    }

                    ;

                    public void handleResponse(BaseResp resp) {
                        // The response is posted to the main looper, so updateStatus and the toast
                        // run on the UI thread whatever thread the callback arrives on.
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resp.getCode() == 0) {
                                            view.updateStatus((Integer) ParamUtil.getFirst(args));
                                        } else {
                                            Toast.makeText(view.getContext(), "错误信息： code=" + resp.getCode() + " " + resp.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    }
                });
                break;
        }
    }

    private void loadUsers(String url) {
        if (!StringUtils.isEmpty(url)) {
            ApiClient.getInstance().fetchRecommendUser(url, new ApiCallback() {
                @Override
                public void onSuccess(Object t) {
                    handleRecommendUsers((RecommendUserBean) t);

                }

                public void handleRecommendUsers(RecommendUserBean usersBean) {

                    // A zero code with a non-empty list updates the view and advances refreshUrl.
                    // A zero code with an empty list marks no response and keeps refreshUrl, so a
                    // refresh asks for the same URL again. A zero code with null data changes
                    // nothing.
                    if (usersBean.getCode() == 0) {

                        if (usersBean.getData() != null) {
                            if (usersBean.getData().size() > 0) {
                                view.loadRecommendUsers(usersBean.getData());
                                // Example: a page fetched from A whose ext_link next is B sets
                                // refreshUrl to B, so action 922 then fetches B. This line
                                // dereferences ext_link, so the response must carry it.
                                refreshUrl = usersBean.getExt_link().getNext();
                                view.isNoResponse(false);
                            } else {
                                view.isNoResponse(true);
                            }
                        }


                    } else {
                        view.isNoResponse(true);
                        Toast.makeText(view.getContext(), "错误信息： code=" + usersBean.getCode() + " " + usersBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                ;

                @Override
                public void onError(String reason) {
                    // A failed request sets isNoResponse(false), the same flag as a non-empty
                    // page, and leaves refreshUrl unchanged.
                    view.isNoResponse(false);


                }

            });
        }
    }
}
