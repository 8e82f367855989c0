/*
 * Fetches user introduction entries for display when the view attaches, and submits profile edits
 * to the API. The update event reads the avatar, name, description and a flag from its params and
 * sends the first three with the remaining profile fields as null. On success it stores the
 * returned login data, opens the norme screen if the flag is set, and closes the current activity.
 */
package com.daldevel.f4c.presenter.login;

import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.UserDescBean;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.login.DataListView;

public class UserDescPresenter extends BasePresenter<DataListView> {

    public UserDescPresenter(DataListView view) {
        super(view);
    }

    @Override
    public void onAttach(DataListView view) {
        super.onAttach(view);
        // Fires one fetch per attach; the callback fills the list only when the response code is 0
        // and the data is non-empty.
        loadUserDesc();
    }

    @Override
    public void dispatchAction(int event, DataListView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            // params: avatar File (or null), name, description, isNorme.
            case 4660:
                // Read into a final local before the call so the anonymous callback can still use
                // it after the request returns.
                final boolean isNorme = ParamUtil.getParam(3, params);
                // The argument order differs from the params order: name and description come
                // first, then the avatar.
                ApiClient.getInstance().updateUser(ParamUtil.getParam(1, params), ParamUtil.getParam(2, params),
                        ParamUtil.getFirst(params), null, null, null, new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                LoginBean loginBean = (LoginBean) data;
                                if (loginBean.getCode() == 0) {
                                    // Persists the login bean returned by the update before the
                                    // activity closes.
                                    LoginManager.getInstance().saveLogin(view.getContext(), loginBean);
                                    if (isNorme) {
                                        HomeActivity.startNormeActivity(view.getActivity());
                                    }
                                    // Finish runs whether or not the norme screen was started;
                                    // with the flag set, the new screen is launched from this
                                    // activity first.
                                    view.getActivity().finish();
                                } else {
                                    // On a nonzero code the screen stays open and the server's
                                    // message is appended to the toast.
                                    Toast.makeText(view.getContext(), "修改用户信息失败！" + loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
                break;
        }
    }

    private void loadUserDesc() {
        ApiClient.getInstance().fetchUserIntroductions(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUserDesc((UserDescBean) data);
            }

            public void handleUserDesc(UserDescBean userDescBean) {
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
