/*
 * Drives the my-wishes screen. Attaching the view fetches the user's wish list and either hands it
 * to the view or flags the empty state. User actions arrive through dispatchAction as a numeric
 * action plus positional arguments; they open the recommend-user screen, delete one wish, or
 * confirm a wish. Each request reports back through an ApiCallback whose success branch checks the
 * response code, and a zero code counts as success. Confirming a wish re-runs the same list fetch
 * used on attach, so the view is refilled rather than patched.
 */
package com.daldevel.f4c.presenter.newwish;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.NewMyWishBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.newwish.NewRecommendUserActivity;
import com.daldevel.f4c.view.newwish.MyWishView;

public class MyWishPresenter extends BasePresenter<MyWishView> {

    public MyWishPresenter(MyWishView view) {
        super(view);
    }

    @Override
    public void onAttach(MyWishView view) {
        super.onAttach(view);
        loadWishList();
    }

    @Override
    public void dispatchAction(int action, MyWishView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            case 1833:
                String recUrl = (String) ParamUtil.getFirst(args);
                String want = (String) ParamUtil.getParam(1, args);
                int coin = (Integer) ParamUtil.getParam(2, args);
                String desc = (String) ParamUtil.getParam(3, args);
                int targetWishId = (Integer) ParamUtil.getParam(4, args);
                NewRecommendUserActivity.startActivity(view.getActivity(), recUrl, want, coin, desc, targetWishId);
                break;
            case 1834:
                String id = (String) ParamUtil.getParam(0, args);
                int position = (Integer) ParamUtil.getParam(1, args);
                deleteWish(id, position);
                break;
            case 1835:
                // The wish id arrives as an Integer and is sent as its decimal text; for example,
                // 42 becomes "42".
                String wishId = String.valueOf((Integer) ParamUtil.getParam(0, args));
                ApiClient.getInstance().confirmWishSuccess(wishId, new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleConfirmResult((BaseResp) data);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                break;
        }
    }

    private void deleteWish(String id, int position) {
        ApiClient.getInstance().requestBaseRespPost(id, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleDeleteResult((BaseResp) data, position);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The position is carried unchanged through the asynchronous call, so the view updates the row
     * that was tapped when the delete was sent.
     */
    private void handleDeleteResult(BaseResp baseResp, int position) {
        if (baseResp.getCode() == 0) {
            view.updateItem(position);
        } else {
            UiUtil.showToast("删除心愿失败");
        }
    }

    private void loadWishList() {
        ApiClient.getInstance().fetchMyWishes(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyWishList((NewMyWishBean) data);
            }

            @Override
            public void onError(String error) {
                view.showNoData(true);
            }
        });
    }

    /**
     * Three outcomes end in the empty state: a nonzero code, null data, or an empty list. Only a
     * zero code with at least one item reaches setAdapter.
     */
    private void applyWishList(NewMyWishBean bean) {
        if (bean.getCode() == 0) {
            if (bean.getData() != null && bean.getData().size() > 0) {
                view.setAdapter(bean.getData());
                view.showNoData(false);
            } else {
                view.showNoData(true);
            }
        } else {
            view.showNoData(true);
        }
    }


    /**
     * A nonzero code leaves the screen untouched. Success reloads the full list instead of
     * changing a single row.
     */
    private void handleConfirmResult(BaseResp data) {
        if (data.getCode() == 0) {
            loadWishList();
        }
    }


}
