/*
 * Handles the update dialog: action 9064 asks the server for update info and compares its version
 * code with the installed one, 9065 hands a download URI to a bound download service, and 9063
 * opens the user agreement screen. onAttach binds DownAppService and onDetach unbinds it. The
 * binder arrives asynchronously in serviceConnection and is kept in downService, so downloads work
 * only once that connection has been made.
 */
package com.daldevel.f4c.presenter.me;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.updateapp.DownAppService;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.UpdateAppInfo;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.login.UserAgreementActivity;
import com.daldevel.f4c.view.me.UpdateDialogView;

/**
 * Function: 管理APP更新界面的相关逻辑
 */
public class AppUpdatePresenter extends BasePresenter<UpdateDialogView> {

    /**
     * Set by onServiceConnected; stays null until the bind completes.
     */
    private DownAppService.DownloadBinder downService;
    /**
     * Stays true until a check reply arrives, so only the first answered check runs; a failed
     * request leaves it true, and a later 9064 tries again.
     */
    private boolean updateCheckPending = true;

    public AppUpdatePresenter(UpdateDialogView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int code, final UpdateDialogView view, Object... param) {
        super.dispatchAction(code, view, param);
        switch (code) {
            case 9064:
                if (updateCheckPending) {
                    ApiClient.getInstance().checkUpdate(new ApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            handleUpdateInfo((UpdateAppInfo) data);
                        }

                        @Override
                        public void onError(String error) {
                        }

                        public void handleUpdateInfo(UpdateAppInfo bean) {
                            // Cleared even when the reply carries no version data, so such a reply
                            // also ends further checks.
                            updateCheckPending = false;
                            if (bean != null && bean.getCnf() != null && bean.getCnf().getCm40ver() != null) {
                                // A higher server code shows the dialog with its notice and URI,
                                // for example 12 against an installed 11. An equal or lower code,
                                // such as 11 against 11, only shows a toast.
                                if (bean.getCnf().getCm40ver().getVersioncode() > StringUtils.getVersionCode(view.getContext())) {
                                    view.showUpdateDialog(bean.getCnf().getCm40ver().getNotice(), bean.getCnf().getCm40ver().getUri());
                                } else {
                                    Toast.makeText(view.getContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                break;
            case 9065:
                // If the service is not connected yet, the request is dropped without feedback.
                if (downService != null) {
                    downService.downloadApk((String) param[0]);
                }
                break;
            case 9063:
                view.getActivity().startActivity(new Intent(view.getActivity(), UserAgreementActivity.class));
                break;
        }
    }

    @Override
    public void onAttach(UpdateDialogView view) {
        super.onAttach(view);
        view.getActivity().bindService(new Intent(view.getActivity(), DownAppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetach(UpdateDialogView view) {
        super.onDetach(view);
        view.getActivity().unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downService = (DownAppService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

}
