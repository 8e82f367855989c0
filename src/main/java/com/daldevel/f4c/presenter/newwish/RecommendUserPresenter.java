/*
 * Lists users recommended for a wish, page by page, and sends one of them a video request. The
 * only state is nextCursor, the paging token taken from each successful response and reused when
 * the view asks for more. A successful request marks the row, broadcasts update_conversations, and
 * opens a chat session carrying a message built from the wish details.
 */
package com.daldevel.f4c.presenter.newwish;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.NewRecommendUserBean;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.newwish.RecommendUserView;

public class RecommendUserPresenter extends BasePresenter<RecommendUserView> {
    /**
     * Set only by a successful response, from ext_link.next, and null before the first one. A
     * value that StringUtils.isEmpty rejects stops further loads with a toast.
     */
    private String nextCursor;

    public RecommendUserPresenter(RecommendUserView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int action, RecommendUserView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            case 74582:
                // The first page needs a non-empty cursor from the caller. Later pages, through
                // action 74584, reuse nextCursor.
                loadRecommendUsers((String) ParamUtil.getParam(0, args));
                break;
            case 74583:
                // Seven positional arguments in this order: url, row position, target id, want,
                // desc, coin, wish id. Each cast must match, or a ClassCastException is thrown.
                String requestUrl = (String) ParamUtil.getParam(0, args);
                int position = (Integer) ParamUtil.getParam(1, args);
                String rcId = (String) ParamUtil.getParam(2, args);
                String want = (String) ParamUtil.getParam(3, args);
                String desc = (String) ParamUtil.getParam(4, args);
                int coin = (Integer) ParamUtil.getParam(5, args);
                int wishId = (Integer) ParamUtil.getParam(6, args);

                sendVideoRequest(requestUrl, position, rcId, want, desc, coin, wishId);
                break;
            case 74584:
                loadRecommendUsers(nextCursor);
                break;
        }
    }

    private void loadRecommendUsers(String cursor) {
        // No request is made when the cursor is empty, so asking for more after the last page only
        // shows a toast.
        if (StringUtils.isEmpty(cursor)) {
            UiUtil.showToast("暂时没有更多数据");
        } else {
            ApiClient.getInstance().fetchRecommendUsers(cursor, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    applyRecommendUsers((NewRecommendUserBean) data);
                }

                @Override
                public void onError(String error) {
                    view.showNoData(true);
                }
            });
        }

    }

    private void applyRecommendUsers(NewRecommendUserBean bean) {
        if (bean.getCode() == 0) {
            // The cursor is stored before the data check, so an empty page still advances it. A
            // nonzero code keeps the old cursor and leaves the view unchanged.
            nextCursor = bean.getExt_link().getNext();
            if (bean.getData() != null && bean.getData().size() > 0) {
                view.showNoData(false);
                view.setAdapter(bean.getData());
            } else {
                view.showNoData(true);
            }
        }
    }

    private void sendVideoRequest(String requestUrl, int position, String rcId, String want, String desc, int coin, int wishId) {
        ApiClient.getInstance().requestBaseRespIfValid(requestUrl, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleVideoRequestResult((BaseResp) data, position, rcId, want, desc, coin, wishId);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void handleVideoRequestResult(BaseResp data, int position, String rcId, String want, String desc, int coin, int wishId) {
        if (data.getCode() == 0) {
            // Status 1 marks the row as requested; the failure branch sets it back to 0.
            view.updateItemStatus(position, 1);
            UiUtil.showToast("视频请求已发送");

            BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");


            // obtain takes want, desc, wishId, coin, an order that differs from this method's
            // parameters, so swapping arguments here would put values in the wrong fields.
            VideoRequestMessage videoRequestMessage = VideoRequestMessage.obtain(want, desc, wishId, coin);
            // Opens the chat with the recommended user's rcId and hands over the message built
            // above.
            SessionActivity.startActivity(view.getActivity(), rcId, "", videoRequestMessage, true);
        } else {
            view.updateItemStatus(position, 0);
            UiUtil.showToast("");
        }
    }

}
