/*
 * Runs the coin and task screen. Attaching loads the user's coin balance into the view, and a
 * single task action routes by task id to a sign-in request, a permission check, a screen launch,
 * a task-claim request or a rewarded video. The presenter extends the raw BasePresenter type, so
 * the BaseView overrides cast the view to CoinDataView and forward to typed versions. The stored
 * view field is cast the same way before view-specific calls. A successful sign-in refreshes the
 * balance by repeating the initial coin request.
 */
package com.daldevel.f4c.presenter.receivecoin;

import android.Manifest;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.app.util.AppHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.CoinBean;
import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.ObtainTaskBean;
import com.daldevel.f4c.ui.heartwish.InviteConstactsFriendActivity;
import com.daldevel.f4c.ui.heartwish.InviteFriendsActivity;
import com.daldevel.f4c.ui.login.EditUserInfoActivity;
import com.daldevel.f4c.ui.me.FullScreenAdActivity;
import com.daldevel.f4c.ui.newmessage.WishRequestActivity;
import com.daldevel.f4c.ui.newwish.InviteFriendsDownloadActivity;
import com.daldevel.f4c.ui.releasewish.ReleaseActivity;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.receivecoin.CoinDataView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * With the raw BasePresenter type, every view handed to this presenter must be a CoinDataView, or
 * the casts throw ClassCastException.
 */
public class ReceiveCoinPresenter extends BasePresenter {
    public ReceiveCoinPresenter(CoinDataView view) {
        super(view);
    }

    @Override
    public void onAttach(BaseView view) {
        // Delegates to initView, which runs the base attach and then the balance request, so the
        // base attach always happens first.
        initView((CoinDataView) view);
    }

    @Override
    public void dispatchAction(int action, BaseView view, Object... args) {
        // The cast selects the CoinDataView overload at compile time, so this call does not
        // recurse into itself.
        dispatchAction(action, (CoinDataView) view, args);
    }

    public void initView(CoinDataView view) {
        super.onAttach(view);
        loadCoinInfo();
    }

    /**
     * Only action 564 is handled. Its first argument selects the task, and an unlisted task id
     * does nothing.
     */
    public void dispatchAction(int action, final CoinDataView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            case 564:
                int taskId = ParamUtil.getFirst(args);
                switch (taskId) {
                    case 1:
                        loadHomeTask();
                        break;
                    case 2:    //2、邀请好友
                        RxPermissions rxPermissions = new RxPermissions(view.getActivity());
                        // Both storage permissions are requested in one call. The value reaching
                        // onNext is cast to boolean: true starts the invite screen, false shows
                        // the permission message.
                        rxPermissions
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Observer() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handlePermissionResult((boolean) o);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    public void handlePermissionResult(Boolean result) {
                                        if (result) {
                                            InviteFriendsActivity.startActivity(view.getActivity());
                                        } else {
                                            Toast.makeText(view.getContext(), view.getActivity().getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                    case 3:   //3、邀请通讯录好友
                        InviteConstactsFriendActivity.startActivity(view.getActivity());
                        break;
                    case 4:  //4、发心愿
                        ReleaseActivity.startActivity(view.getActivity());
                        break;
                    case 5:   //5、回应其他用户愿望
                        WishRequestActivity.startActivity(view.getActivity());
                        break;
                    case 6://6、查看全屏广告
                        FullScreenAdActivity.startActivity(view.getActivity());
                        break;
                    case 7:
                        // For task 7, the task id at index 0 is followed by the task's id at index
                        // 1 and the row position at index 2.
                        String id = ParamUtil.getParam(1, args);
                        int position = ParamUtil.getParam(2, args);
                        // The position is kept through the request so the matching row is
                        // refreshed once the claim succeeds.
                        updateTask(id, position);
                        break;
                    case 8:  //8、下载邀请好友
                        InviteFriendsDownloadActivity.startActivty(view.getActivity());
                        break;
                    case 9:  //9、看视频
                        String adAppId = "";
                        // The task is reported with executeTask(9) only when playVideo returns
                        // true.
                        if (AppHelper.playVideo(view.getActivity(), adAppId)) {
                            ApiClient.getInstance().executeTask(9);
                        }
                        break;
                    case 10:  //10、完善用户信息
                        EditUserInfoActivity.startActivity(view.getActivity());
                        break;
                }
        }
    }

    /**
     * 加载用户余额
     */
    private void loadCoinInfo() {
        ApiClient.getInstance().fetchTaskCoins(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyCoinInfo((CoinBean) data);
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * A nonzero code or missing data leaves the view untouched.
     */
    private void applyCoinInfo(CoinBean coinBean) {
        if (coinBean.getCode() == 0 && coinBean.getData() != null) {
            ((CoinDataView) view).initData(coinBean.getData());
        }
    }


    private void loadHomeTask() {
        ApiClient.getInstance().fetchHomeTask(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyHomeTask((HomeTaskBean) data);
            }

            @Override
            public void onError(String error) {

            }
        });
    }



    private void applyHomeTask(HomeTaskBean bean) {
        if (bean.getCode() == 0 && bean.getData() != null) {
            HomeTaskBean.DataBean data = bean.getData();
            ((CoinDataView) view).showSignDialog(data.getNum() == 1, data.getSign(), data.getCoin());
            // The balance is fetched again after a successful sign-in, so the view gets the
            // current total from the server.
            loadCoinInfo();
        } else {
            // The toast shows the code and message separated by two spaces; for example, code 3
            // and msg "x" give "3  x".
            Toast.makeText(view.getContext(), "" + bean.getCode() + "  " + bean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateTask(String id, final int position) {
        ApiClient.getInstance().fetchObtainTask(id, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                applyObtainTask((ObtainTaskBean) data, position);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void applyObtainTask(ObtainTaskBean bean, int position) {
        // Only a zero code refreshes the row, at the position captured when the request was sent.
        if (bean.getCode() == 0) {
            ((CoinDataView) view).updateItem(position);
        }
    }

}
