/*
 * Shows the coin task list and the sign-in reward dialog. The Bundle initData sets the layout and
 * binds the title and back button; the List overload from CoinDataView then builds the adapter
 * once and only swaps its data on later calls. Each row is laid out by task id: id 1 is a daily
 * sign-in with a streak count, ids 2–6 and 8–10 compare a count with a maximum, and id 7 is a
 * timed task that fetches the server time and counts down. Button clicks go to notifyInteraction
 * with code 564; task 3 first asks for contact and SMS permissions. showSignDialog marks the
 * reached streak days, and updateItem puts one row's status back to 0 so it rebinds.
 */
package com.daldevel.f4c.view.receivecoin;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.f4c.processor.bean.CoinBean;
import com.daldevel.f4c.processor.bean.SystemTimeBean;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.countdown.CountdownView;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ObtainCoinActivity extends BaseActivity implements CoinDataView {
    private CustomRecyclerView recyclerView;
    private AdapterForRecyclerView<CoinBean.DataBean> adapter;
    private List<CoinBean.DataBean> tasks = new ArrayList<>();
    private TextView titleView;
    private View backView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_obtain_coin);
        bindViews();
    }

    /**
     * The back view is made visible here and simply finishes this screen.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.img_back);
        titleView.setText("金币任务");
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(v -> finish());
    }


    @Override
    public void initData(List<CoinBean.DataBean> list) {
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<CoinBean.DataBean>(ObtainCoinActivity.this, list, R.layout.item_obtain_coin) {
                @Override
                public void convert(ViewHolderForRecyclerView holder, CoinBean.DataBean bean, int position) {
                    holder.setText(R.id.tv_task_title, bean.getName());
                    // Copied to a final local so the click lambda below can use the id of the row
                    // being bound.
                    final int taskId = bean.getId();
                    CountdownView countdownView = holder.getView(R.id.cv_countdownView);
                    // Marks the task this holder shows now, so a time reply or a countdown end that
                    // comes after the holder was rebound to another row does nothing.
                    countdownView.setTag(bean);
                    // Ids other than 1–10 match no case, so their row visibilities and texts are
                    // left as they were, while the click listener below is still set.
                    switch (taskId) {
                        case 1://签到
                            // Sign-in row: the streak text is shown, the countdown is hidden and
                            // the button is visible.
                            holder.setVisibility(R.id.tv_sign_day, View.VISIBLE);
                            holder.setVisibility(R.id.ll_time, View.GONE);
                            holder.setVisibility(R.id.bt_task, View.VISIBLE);
                            holder.setText(R.id.tv_sign_day, "已连续签到" + bean.getSign() + "天");
                            // Builds tv_task_coin from the description, then the payment amount,
                            // then the D币 unit; the colour and 1.5 size calls come right after the
                            // payment text. For example, a payment of 20 gives the description,
                            // then "20", then "D币".
                            SpanTextBuilder.create("")
                                    .setText(bean.getDesc())
                                    .setText(String.valueOf(bean.getPayment()))
                                    .setForegroundColor(getResources().getColor(R.color.red0))
                                    .setRelativeSize(1.5f)
                                    .setText("D币")
                                    .into(holder.getView(R.id.tv_task_coin));
                            // num 0 gives an enabled orange sign-in button and num 1 a disabled
                            // grey "signed" one; other values change neither.
                            if (bean.getNum() == 0) {
                                holder.setText(R.id.bt_task, "签到").setEnabled(R.id.bt_task, true);
                                holder.setTextColorRes(R.id.bt_task, R.color.text_color_FF6C00);
                                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_ff6c00);
                            } else if (bean.getNum() == 1) {
                                holder.setText(R.id.bt_task, "已签到").setEnabled(R.id.bt_task, false);
                                holder.setTextColorRes(R.id.bt_task, R.color.text_color_CDCDCD);
                                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_bg_1590ed_no);
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                            // A task counts as done only when num equals max. For example, num 3
                            // and max 3 give a disabled "已完成" button, while num 1 and max 3 give
                            // an enabled "+50 D币" button for a payment of 50.
                            if (bean.getNum() == bean.getMax()) {
                                holder.setEnabled(R.id.bt_task, false);
                            }else {
                                holder.setEnabled(R.id.bt_task, true);
                            }
                            holder.setVisibility(R.id.tv_sign_day, View.GONE);
                            holder.setVisibility(R.id.ll_time, View.GONE);
                            holder.setVisibility(R.id.bt_task, View.VISIBLE);
                            SpanTextBuilder.create("")
                                    .setText(bean.getDesc())
                                    .setText(String.valueOf(bean.getPayment()))
                                    .setForegroundColor(getResources().getColor(R.color.red0))
                                    .setRelativeSize(1.5f)
                                    .setText("D币")
                                    .into(holder.getView(R.id.tv_task_coin));
                            if (bean.getNum() == bean.getMax()) {
                                holder.setText(R.id.bt_task, "已完成");
                                holder.setTextColorRes(R.id.bt_task, R.color.text_color_CDCDCD);
                                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_bg_1590ed_no);
                            }else {
                                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_ff6c00);
                                holder.setTextColorRes(R.id.bt_task, R.color.text_color_FF6C00);
                                holder.setText(R.id.bt_task, "+" + bean.getPayment() + " D币");
                            }
                            break;
                        case 7: // timed task: counts down to the next hour using the server time
                            holder.setVisibility(R.id.tv_sign_day, View.GONE);
                            // Status 0 hides the button and shows the countdown until the server
                            // time arrives; status 1 shows the enabled claim button right away.
                            if (bean.getStatus() == 0) {
                                holder.setVisibility(R.id.ll_time, View.VISIBLE);
                                holder.setVisibility(R.id.bt_task, View.GONE);
                                // A fresh time request is made each time a status-0 row for task 7
                                // is bound, including rebinds after scrolling or refresh.
                                ApiClient.getInstance().fetchSystemTime(new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleTime((SystemTimeBean) o);
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }

                                    private void handleTime(SystemTimeBean systemTime) {
                                        // A reply is used only when its code is 0 and it carries
                                        // data, besides the tag check.
                                        if (countdownView.getTag() == bean && systemTime.getCode() == 0 && systemTime.getData() != null) {
                                            // The server values are in seconds and are multiplied
                                            // by 1000L so the product is a long. For example, a
                                            // timestamp of 1000 and a next_hour of 1600 give a
                                            // remaining time of 600000 ms, which is ten minutes.
                                            long nextHourMillis = systemTime.getData().getNext_hour() * 1000L;
                                            long nowMillis = systemTime.getData().getTimestamp() * 1000L;
                                            long remaining = nextHourMillis - nowMillis;
                                            countdownView.start(remaining);
                                            // When the countdown ends, the row switches itself to
                                            // the enabled claim button without a reload and shows
                                            // a toast; the tag check stops a recycled holder from
                                            // being changed.
                                            countdownView.setOnCountdownEndListener(cv -> {
                                                if (cv.getTag() != bean) {
                                                    return;
                                                }
                                                UiUtil.showToast("金矿已产生接收金币，快去任务页面领取哦");
                                                holder.setVisibility(R.id.ll_time, View.GONE);
                                                holder.setVisibility(R.id.bt_task, View.VISIBLE);
                                                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_ff6c00);
                                                holder.setTextColorRes(R.id.bt_task, R.color.text_color_FF6C00);
                                                holder.setText(R.id.bt_task, "领取任务").setEnabled(R.id.bt_task, true);
                                            });
                                        }
                                    }
                                });
                            }else if (bean.getStatus() == 1) {
                                holder.setVisibility(R.id.ll_time, View.GONE);
                                holder.setVisibility(R.id.bt_task, View.VISIBLE);
                                holder.setBackgroundRes(R.id.bt_task, R.drawable.shape_ff6c00);
                                holder.setTextColorRes(R.id.bt_task, R.color.text_color_FF6C00);
                                holder.setText(R.id.bt_task, "领取任务").setEnabled(R.id.bt_task, true);
                            }
                            // Built after the status branch, so the reward text is set for task 7
                            // whatever its status.
                            SpanTextBuilder.create("")
                                    .setText(bean.getDesc())
                                    .setText(String.valueOf(bean.getPayment()))
                                    .setForegroundColor(getResources().getColor(R.color.red0))
                                    .setRelativeSize(1.5f)
                                    .setText("D币")
                                    .into(holder.getView(R.id.tv_task_coin));
                            break;
                    }
                    // Set again on every bind so the taskId, bean and position captured by the
                    // lambda belong to the row now shown.
                    holder.getView(R.id.bt_task).setOnClickListener(v -> {
                        // Task 3 asks for contact and SMS permissions first, and the Boolean that
                        // RxPermissions emits decides the next step: true reports the click, false
                        // shows a toast asking for permission.
                        if (taskId == 3) {
                            RxPermissions rxPermissions = new RxPermissions(ObtainCoinActivity.this);
                            rxPermissions.request(Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.SEND_SMS,
                                    Manifest.permission.READ_SMS).subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object t) {
                                    handleResult((Boolean) t);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                private void handleResult(Boolean allow) {
                                    if (allow) {
                                        notifyInteraction(564, taskId);
                                    }else {
                                        UiUtil.showToast("请授权相关权限");
                                    }
                                }
                            });
                        }else if (taskId == 7) {
                            // Task 7 also passes its exec link and the row position along with the
                            // id.
                            notifyInteraction(564, taskId, bean.getRel_link().getExec(), position);
                        }else {
                            notifyInteraction(564, taskId);
                        }
                    });

                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            if (adapter != null) {
                adapter.setData(list);
                adapter.notifyDataChanged();
            }
        }
    }

    @Override
    public void showSignDialog(boolean signed, int day, int coin) {
        // A true signed flag sends the cancel_red broadcast, and a false one stores isSign as true
        // in the shared preferences; the dialog is shown in both cases.
        if (signed) {
            BroadcastManager.getInstance(this).send("cancel_red");
        }else {
            SharePrefs.put(getActivity(), "isSign", true);
        }
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_sign)
                .setScreenWidthAspect(getActivity(), 0.9f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // The day label says "signed day N" when signed is true and "sign-in day
                        // N" otherwise.
                        viewHolder.setText(R.id.tv_day, signed ? "已签到" + day + "天" : "签到第" + day + "天");
                        SpanTextBuilder.create("")
                                .setText("获得：")
                                .setText(String.valueOf(coin))
                                .setForegroundColor(getActivity().getResources().getColor(R.color.text_color_C57D00))
                                .setRelativeSize(1.5f)
                                .setText("D币")
                                .into(viewHolder.getView(R.id.tv_coin));
                        // For day n from 1 to 6, day rings one to n and connecting lines two to n
                        // get the highlighted backgrounds. For example, day 3 marks one_day,
                        // two_day and three_day plus two_view and three_view; a day outside 1–6
                        // leaves the layout's defaults.
                        switch (day) {
                            case 1:
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 2:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 3:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 4:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 5:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 6:
                                viewHolder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.six_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                viewHolder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                viewHolder.getView(R.id.six_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                        }
                    }
                })
                .addOnClickListener(R.id.tv_sure)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        tDialog.dismissDialog();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void updateItem(int position) {
        if (adapter != null) {
            adapter.getData().get(position).setStatus(0);
            adapter.notifyItemChanged(position);
        }
    }
}
