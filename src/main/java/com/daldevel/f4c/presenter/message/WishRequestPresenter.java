/*
 * Loads pages of wish requests and starts chats or video calls from them. The first page comes
 * from a fixed URL on attach. Each successful response stores the next page link, and the
 * load-more event follows it until it is empty. The chat event broadcasts a conversation refresh
 * before it opens the session.
 */
package com.daldevel.f4c.presenter.message;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.NewWishRequestBean;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.newmessage.WishRequestView;

public class WishRequestPresenter extends BasePresenter<WishRequestView> {
    /**
     * The next page link from the last successful response; it is null before the first one and is
     * replaced on each page.
     */
    private String nextLink;

    public WishRequestPresenter(WishRequestView view) {
        super(view);
    }

    @Override
    public void onAttach(WishRequestView view) {
        super.onAttach(view);
        String url = "http://203.0.113.10/fs4/api/wish/request/rec";
        loadWishes(url);
    }

    @Override
    public void dispatchAction(int event, WishRequestView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            case 2406:
                //加载更多
                if (StringUtils.isEmpty(nextLink)) {
                    UiUtil.showToast("暂时没有更多数据");
                } else {
                    loadWishes(nextLink);
                }
                break;
            case 2404:
                //愿望请求，开始会话
                BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
                SessionActivity.startActivity(view.getActivity(), (String) ParamUtil.getParam(0, params), (String) ParamUtil.getParam(1, params));
                break;
            case 2405:
                //愿望请求，开始视频通话
                SessionActivity.startVideoActivity(view.getActivity(), true, (String) ParamUtil.getParam(0, params), (String) ParamUtil.getParam(1, params), (Integer) ParamUtil.getParam(2, params));
                break;
        }
    }

    /**
     * 加载列表
     */
    private void loadWishes(String url) {
        // An empty link sends no request.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ApiClient.getInstance().fetchNewWishRequest(url, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleWishes((NewWishRequestBean) data);
            }

            public void handleWishes(NewWishRequestBean requestBean) {
                if (requestBean.getCode() == 0) {
                    //加载更多使用
                    nextLink = requestBean.getExt_link().getNext();
                    if (requestBean.getData() != null && requestBean.getData().size() > 0) {
                        view.loadData(requestBean.getData());
                    } else {
                        // A successful but empty page shows this toast and leaves the list as it
                        // was.
                        UiUtil.showToast("暂时没有更多数据");
                    }

                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

}
