package com.daldevel.f4c.presenter.login;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.UserDescBean;
import com.daldevel.f4c.view.login.DataListView;

public class UserDescPresenter extends BasePresenter<DataListView> {

    public UserDescPresenter(DataListView view) {
        super(view);
    }

    @Override
    public void attachView(DataListView view) {
        // Loading starts on every attach, so reattaching the view fetches the introductions again.
        super.attachView(view);
        loadUserDesc();
    }

    @Override
    public void handleEvent(int event, DataListView view, Object... params) {
        super.handleEvent(event, view, params);
    }

    private void loadUserDesc() {
        ApiClient.getInstance().fetchUserIntroductions(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUserDesc((UserDescBean) data);
            }

            public void handleUserDesc(UserDescBean userDescBean) {
                // The view is updated only when code is 0 and the list is non-empty; an error, a
                // non-zero code or an empty list leaves the view as it was.
                if (userDescBean.getCode() == 0 && userDescBean.getData() != null && userDescBean.getData().size() > 0) {
                    view.loadData(userDescBean.getData());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
