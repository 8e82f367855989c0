/*
 * Shows the logged-in user's profile on the "me" screen and turns each tap into a numeric code
 * passed to notifyInteraction, leaving the action itself to whoever handles that call. View fields
 * are looked up once in initViews; onResume then fills them from the LoginManager login record and
 * asks the server for the sign-in state. refreshSignState decides the sign button's look from the
 * first entry of the task-coin reply. The fragment also builds three TDialog popups itself: logout
 * confirmation, storage preference and the sign-in result. inviteCode is the one value carried
 * between calls: onResume stores it and the copy tap sends it on.
 */
package com.daldevel.f4c.view.me;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.CoinBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.FileUtil;
import com.daldevel.f4c.processor.util.PrefsHelper;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

/**
 * Besides being the click listener for every item, it receives results through the overridden
 * showSignResult and showCoin, so code outside the fragment pushes sign-in and coin updates onto
 * this screen.
 */
public class NewMeFragment extends BaseFragment implements View.OnClickListener, MeView {

    private ImageView headImage, editImage;
    /**
     * signText is the sign-in button; refreshSignState sets its enabled flag, label and background
     * together, so those three always match.
     */
    private TextView userNameText, userDescText, inviteText, coinText, signText;
    private SuperTextView
            copyItem, inviteItem, wishItem, shopItem, coinTaskItem, adItem, qqItem, dwItem, fbItem, aboutItem;
    private Button logoutButton;
    /**
     * Holds null until onResume finds a logged-in user with data; a copy tap before that passes
     * null on with code 2338.
     */
    private String inviteCode;
    private View toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_me;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        headImage = view.findViewById(R.id.img_me_head);
        userNameText = view.findViewById(R.id.tv_user_name);
        userDescText = view.findViewById(R.id.tv_user_desric);
        editImage = view.findViewById(R.id.img_edit);
        inviteText = view.findViewById(R.id.tv_invite);
        coinText = view.findViewById(R.id.tv_coin);
        logoutButton = view.findViewById(R.id.bt_loginout);
        signText = view.findViewById(R.id.tv_sign);

        copyItem = view.findViewById(R.id.copy);
        inviteItem = view.findViewById(R.id.invite);
        wishItem = view.findViewById(R.id.wish);
        shopItem = view.findViewById(R.id.shop);
        coinTaskItem = view.findViewById(R.id.coid_task);
        adItem = view.findViewById(R.id.ad);
        qqItem = view.findViewById(R.id.qq);
        dwItem = view.findViewById(R.id.dw);
        fbItem = view.findViewById(R.id.fb);
        aboutItem = view.findViewById(R.id.about);
        toolbar = view.findViewById(R.id.toolbar);
        // The app's version name is shown as the right-hand text of the about row, after the "版本："
        // label.
        String version = StringUtils.getVersionName(getContext());
        aboutItem.setRightString("版本：" + version);
        setupListeners();
    }

    @Override
    protected void setupListeners() {
        // The fragment handles every tap itself; headImage, the text views other than signText,
        // and the toolbar get no listener, so tapping them does nothing here.
        editImage.setOnClickListener(this);
        signText.setOnClickListener(this);
        copyItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        wishItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        coinTaskItem.setOnClickListener(this);

        adItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        dwItem.setOnClickListener(this);
        fbItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    // Fills in the user's profile data and refreshes the sign-in state
    @Override
    public void onResume() {
        super.onResume();
        // Skipped when there is no context or nobody is logged in, but the 2351 notification
        // below still fires either way (it opens login for a logged-out user).
        LoginBean bean = getContext() == null ? null : LoginManager.getInstance().getLogin(getContext());
        // Both the login record and its data must be present; if not, the views keep whatever they
        // last showed, because nothing here clears them.
        if (bean != null && bean.getData() != null) {
            ImageUtils.loadImageNoCache(getContext(), R.drawable.ic_me_head, bean.getData().getAvatar(), headImage);
            inviteText.setText("邀请码：" + bean.getData().getInvite_code());
            // Stored separately from the label so the copy tap can send the bare code without the
            // "邀请码：" prefix.
            inviteCode = bean.getData().getInvite_code();
            userNameText.setText(bean.getData().getUsername());
            coinText.setText("" + bean.getData().getCoin());
            // An empty or missing description is replaced by the placeholder text "暂无简介" so the
            // line is never blank.
            String desc = StringUtils.isEmpty(bean.getData().getDesc()) ? "暂无简介" : bean.getData().getDesc();
            userDescText.setText(desc);
            // Sign-in state is only fetched for a logged-in user, so a logged-out screen never
            // sends the coin-task request.
            refreshSignState();
        }
        notifyInteraction(2351);

    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, not an else-if chain, so every check runs on each tap; the views
        // are distinct, so one branch fires, except for dwItem, which matches twice: it first
        // notifies code 2345 and then opens the storage dialog in the last check.
        if (v == editImage) {
            //编辑头像
            notifyInteraction(2348);
        }
        if (v == signText) {
            //签到
            notifyInteraction(2337);

        }
        if (v == copyItem) {
            //复制邀请码
            notifyInteraction(2338, inviteCode);
        }
        if (v == inviteItem) {
            notifyInteraction(2339);

        }
        if (v == wishItem) {
            //我的愿望
            notifyInteraction(2340);

        }
        if (v == shopItem) {
            notifyInteraction(2341);

        }
        if (v == coinTaskItem) {
            //D币任务
            notifyInteraction(2342);

        }
        if (v == adItem) {
            notifyInteraction(2343);

        }
        if (v == qqItem) {
            notifyInteraction(2344);

        }
        if (v == dwItem) {
            //存储位置
            notifyInteraction(2345);

        }
        if (v == fbItem) {
            notifyInteraction(2346);

        }
        if (v == aboutItem) {
            //关于APP
            notifyInteraction(2347);

        }
        if (v == logoutButton) {
            //退出登录
            showLogoutDialog();
        }
        // Runs after the 2345 notification above for the same tap, so both the notification and
        // the storage dialog happen, in that order.
        if (v == dwItem) {
            //切换Sd卡和手机存储
            showStorageDialog();
        }
    }

    public void showLogoutDialog() {
        // Centered dialog at 80% of screen width; only the three ids registered below send taps to
        // the click listener.
        new TDialog.TDialogBuilder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, "是否退出当前账号");
                        viewHolder.setText(R.id.tv_left, getResources().getString(R.string.cancel));
                        viewHolder.setText(R.id.tv_right, getResources().getString(R.string.sure));
                        viewHolder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_666666));
                        viewHolder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_333333));
                    }
                })
                .addOnClickListener(R.id.tv_left, R.id.tv_right, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                        // Only the confirm button ends the session: it closes the dialog first and
                        // then notifies 2349; cancel and the close icon just close it.
                        if (view.getId() == R.id.tv_left) {
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.tv_right) {
                            tDialog.dismissDialog();
                            notifyInteraction(2349);
                        }
                    }
                })
                .create()
                .show();
    }

    public void showStorageDialog() {

        // Bottom sheet at 80% width with the background dimmed by 0.4, letting the user choose
        // whether files go to phone storage or the SD card.
        new TDialog.TDialogBuilder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_sex)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0.4f)
                .setGravity(Gravity.BOTTOM)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_man, "优先手机存储");
                        // The second option's label and enabled flag both come from
                        // hasSdCardStorage, so the same result that picks the text also decides
                        // whether the option can be pressed.
                        if (hasSdCardStorage(getContext())) {
                            viewHolder.setText(R.id.tv_women, "优先SD卡存储");
                            viewHolder.getView(R.id.tv_women).setEnabled(true);
                        } else {
                            viewHolder.setText(R.id.tv_women, "暂无SD卡存储");
                            viewHolder.getView(R.id.tv_women).setEnabled(false);
                        }
                    }
                })
                .addOnClickListener(R.id.tv_man, R.id.tv_women, R.id.tv_cancel)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                        if (view.getId() == R.id.tv_man) {
                            // Each choice writes the "select_sd" flag (false for phone, true for
                            // SD card), shows a long toast confirming it and closes the dialog;
                            // cancel only closes.
                            PrefsHelper.getInstance(getContext()).setBoolean("select_sd", false);
                            Toast.makeText(getContext(), "设置手机存储成功", Toast.LENGTH_LONG).show();
                            tDialog.dismissDialog();
                        }
                        if (view.getId() == R.id.tv_women) {
                            PrefsHelper.getInstance(getContext()).setBoolean("select_sd", true);
                            Toast.makeText(getContext(), "设置SD卡存储成功", Toast.LENGTH_LONG).show();
                            tDialog.dismissDialog();
                        }
                        if (view.getId() == R.id.tv_cancel) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create()
                .show();
    }

    private boolean hasSdCardStorage(Context context) {
        return !isExternalStorageMounted() ||
                !TextUtils.isEmpty(FileUtil.getRemovableStoragePath(context));
    }

    // true when external storage is mounted
    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void refreshSignState() {
        // Asks the server for the task-coin list and restyles signText from the reply; it is
        // called from onResume and again after a sign-in result.
        ApiClient.getInstance().fetchTaskCoins(new ApiCallback<CoinBean>() {
            @Override
            public void onSuccess(CoinBean coinBean) {
                // A non-zero code, null data or an empty list leaves the button as it was, and so
                // do an error and a reply that comes after the fragment has left its screen.
                if (isAdded() && coinBean.getCode() == 0 && coinBean.getData() != null && coinBean.getData().size() > 0) {
                    // A first entry with num equal to 1 means already signed: the button is
                    // disabled and greyed; any other num restores the pressable "签到" style. For
                    // example num 0 re-enables it.
                    if (coinBean.getData().get(0).getNum() == 1) {
                        signText.setEnabled(false);
                        signText.setText("已签到");
                        signText.setBackground(getContext().getResources().getDrawable(R.drawable.shape_no_sign));
                    } else {
                        signText.setEnabled(true);
                        signText.setText("签到");
                        signText.setBackground(getContext().getResources().getDrawable(R.drawable.selector_sign));
                    }
                }
            }

            @Override
            public void onError(String globalError) {
            }
        });

    }

    @Override
    public void showSignResult(boolean isSigned, int day, int coin) {
        // A reply that comes after the fragment has left its screen has nothing to show on.
        if (!isAdded()) {
            return;
        }
        if (isSigned) {
            // The two branches differ only in side effects: when isSigned is true the "cancel_red"
            // broadcast goes out, otherwise the "isSign" preference is set to true; both then
            // refresh the button and show the same dialog.
            BroadcastManager.getInstance(getContext()).send("cancel_red");
        } else {
            SharePrefs.put(getContext(), "isSign", true);
        }
        // Fetching the state again lets the button change to its signed style without waiting for
        // the next onResume.
        refreshSignState();
        new TDialog.TDialogBuilder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_sign)
                .setScreenWidthAspect(getActivity(), 0.9f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // The heading depends on isSigned: for day 3 it reads "已签到3天" when true
                        // and "签到第3天" when false.
                        viewHolder.setText(R.id.tv_day, isSigned ? "已签到" + day + "天" : "签到第" + day + "天");
                        // Builds "获得：" + coin + "D币" into tv_coin; the color and 1.5x size calls
                        // come right after the coin number and before the "D币" part.
                        SpanTextBuilder.create("")
                                .setText("获得：")
                                .setText(String.valueOf(coin))
                                .setForegroundColor(getContext().getResources().getColor(R.color.text_color_C57D00))
                                .setRelativeSize(1.5f)
                                .setText("D币")
                                .into(viewHolder.getView(R.id.tv_coin));

                        // Marks progress along a six-day track: day N puts a ring on the first N
                        // day circles and colors the N−1 connecting lines from two_view on. For
                        // example day 3 rings one_day, two_day and three_day and colors two_view
                        // and three_view.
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
                            // Any day outside 1 to 6, zero or seven for example, leaves the track
                            // with no ring and no colored line.
                            default:
                                break;
                        }
                    }
                })
                .addOnClickListener(R.id.tv_sure)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                        // tv_sure is the only id registered, so any tap that reaches this listener
                        // closes the dialog.
                        tDialog.dismissDialog();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showCoin(int coin) {
        // Joining with an empty string makes this the CharSequence overload of setText; an int
        // passed alone would be taken as a string resource id, not shown as a number.
        coinText.setText("" + coin);
    }
}
