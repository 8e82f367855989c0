/*
 * Loads a list of selectable options from the API when the view attaches, and returns the user's
 * pick to the calling activity as its result. onAttach starts one fetch, and its callback fills
 * the view's adapter. dispatchAction answers the pick event by setting RESULT_OK with the chosen
 * string and then finishing the screen.
 */
package com.daldevel.f4c.presenter.login;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.SelectViewBean;
import com.daldevel.f4c.ui.login.EditUserInfoActivity;
import com.daldevel.f4c.view.login.SelectableListView;

public class SelectViewPresenter extends BasePresenter<SelectableListView> {
    public SelectViewPresenter(SelectableListView view) {
        super(view);
    }

    @Override
    public void onAttach(SelectableListView view) {
        super.onAttach(view);
        // Runs after super.onAttach so the inherited view is set before the async callback uses
        // it.
        loadSelectView();
    }

    @Override
    public void dispatchAction(int event, SelectableListView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            case 165428:
                Intent intent = new Intent(view.getActivity(), EditUserInfoActivity.class);
                // The caller reads the picked value from the "result" extra; setResult has to come
                // before finish for the result to reach the caller.
                intent.putExtra("result", (String) ParamUtil.getFirst(params));
                view.getActivity().setResult(Activity.RESULT_OK, intent);
                view.getActivity().finish();
                break;
        }
    }

    private void loadSelectView() {
        ApiClient.getInstance().fetchSelectView(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSelectView((SelectViewBean) data);
            }

            public void handleSelectView(SelectViewBean selectViewBean) {
                // A nonzero code, null data or an empty list leaves the adapter untouched, so the
                // screen stays as it was.
                if (selectViewBean.getCode() == 0 && selectViewBean.getData() != null && selectViewBean.getData().size() > 0) {
                    view.setAdapter(selectViewBean.getData());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

}
