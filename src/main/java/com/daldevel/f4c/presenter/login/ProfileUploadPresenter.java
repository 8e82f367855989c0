/*
 * Sends the profile form on event 888 as a user update, using the first three args and null for
 * the remaining three fields, then leaves for the home screen.
 */
package com.daldevel.f4c.presenter.login;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.login.LoginFormView;

public class ProfileUploadPresenter extends BasePresenter<LoginFormView> {

    public ProfileUploadPresenter(LoginFormView loginFormView) {
        super(loginFormView);
    }

    @Override
    public void dispatchAction(int eventCode, LoginFormView view, Object... args) {
        super.dispatchAction(eventCode, view, args);
        switch (eventCode){
            case 888:
                // Unlike EditProfilePresenter, the first three args are passed in their own order,
                // 0, 1, 2.
                ApiClient.getInstance().updateUser(
                        ParamUtil.getFirst(args),
                        ParamUtil.getParam(1, args),
                        ParamUtil.getParam(2, args),
                        null,null,null,
                        new ApiCallback(){
                            @Override
                            public void onSuccess(Object o) {
                                handleResult((LoginBean) o);
                            }

                            @Override
                            public void onError(String err) {

                            }

                            // The login is saved only on code 0, yet finishing this screen and
                            // starting HomeActivity happen for every returned code, so a rejected
                            // update still leaves the form.
                            public void handleResult(LoginBean loginBean) {
                                if(loginBean.getCode()==0){
                                    LoginManager.getInstance().saveLogin(view.getContext(), loginBean);
                                }
                                view.getActivity().finish();
                                HomeActivity.startActivity(view.getActivity());

                            }
                        });
            break;
        }

    }

}
