/*
 * Handles the profile-editing screen's events: attaching reports statistics, event 2133 sends the
 * user update and event 2132 opens ViewActivity. A successful update runs task 10, stores the
 * returned login when it carries data and replaces this screen with HomeActivity. A failed update
 * shows the server message in a toast.
 */
package com.daldevel.f4c.presenter.login;

import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.ui.login.ViewActivity;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.login.LoginBaseView;

/**
 * 修改用户信息
 *
 */
public class EditProfilePresenter extends BasePresenter<LoginBaseView> {

    public EditProfilePresenter(LoginBaseView view) {
        super(view);
    }

    @Override
    public void onAttach(LoginBaseView baseView) {
        super.onAttach(baseView);
        ApiClient.getInstance().reportStatistics(17, "");
    }

    @Override
    public void dispatchAction(int eventCode, LoginBaseView view, Object... args) {
        super.dispatchAction(eventCode, view, args);
        switch (eventCode) {
            case 2133:
                updateUserInfo(args);
                break;
            case 2132:
                ViewActivity.startActivity(view.getActivity());
                break;
        }
    }

    /**
     * The first three updateUser arguments are args[1], args[2] and args[0] in that order,
     * followed by args[3] to args[5]. ProfileUploadPresenter passes its first three args as 0, 1,
     * 2, so callers of each event must order their values to match.
     */
    private void updateUserInfo(Object... args) {
        ApiClient.getInstance().updateUser(
                ParamUtil.getParam(1, args),
                ParamUtil.getParam(2, args),
                ParamUtil.getParam(0, args),
                ParamUtil.getParam(3, args),
                ParamUtil.getParam(4, args),
                ParamUtil.getParam(5, args),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((LoginBean) o);
                    }

                    @Override
                    public void onError(String err) {

                    }

                    public void handleResult(LoginBean loginBean) {
                        // Code 0 with null data still runs task 10 but leaves the user on this
                        // screen. Only a non-null payload is saved and leads to HomeActivity, and
                        // finish() after the start closes this screen so back does not return to
                        // it.
                        if (loginBean.getCode() == 0) {
                            ApiClient.getInstance().executeTask(10);
                            if (loginBean.getData() != null) {
                                LoginManager.getInstance().saveLogin(view.getContext(), loginBean);
                                HomeActivity.startActivity(view.getActivity());
                                view.getActivity().finish();
                            }
                        } else {
                            Toast.makeText(view.getContext(), "修改用户信息失败！" + loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
