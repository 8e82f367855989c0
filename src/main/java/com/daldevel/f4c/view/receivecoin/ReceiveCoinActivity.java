/*
 * Shows a screen of reward tasks, each with a coin amount, a finished/total count and an action
 * control that it turns on or off. Clicks on those controls become notifyInteraction codes; the
 * friend row first asks for contacts and SMS permissions and sends its code from
 * permissionSuccess. Callers reach the screen through TaskView. loadTask binds each TaskItem to
 * its row by type, taskLimt disables one row's control, taskFailure shows a toast, and
 * showSignDialog writes the isSign preference and opens a sign-in dialog. initData must have run
 * first, because every one of these callbacks uses view fields that are only set in findViews.
 */
package com.daldevel.f4c.view.receivecoin;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.NumberHighlighter;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import java.util.List;

public class ReceiveCoinActivity extends BaseActivity implements TaskView {


    private View backButton;
    private TextView titleText;

    /**
     * The order matters here. The layout must be set before findViews, or findViewById finds
     * nothing. setListeners must follow findViews, because it uses the found views and would throw
     * on null fields.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_receive_coin);
        findViews();
        setListeners();


    }

    private RelativeLayout signLayout, shareLayout, friendLayout, releaseLayout, helpLayout, adLayout;

    /**
     * Action control of the type-0 task row. bindTask and taskLimt always change its enabled state
     * and its background together.
     */
    private TextView signButton;
    private TextView taskSignText, tipTaskShareText, taskInviteText, taskReleaseText, taskHelpText, taskAdText,
            signDayText, shareDayText, friendDayText, releaseDayText, helpDayText, adDayText;

    /**
     * The view fields stay null until this runs, so any TaskView callback made before initData
     * would fail.
     */
    private void findViews() {

        signLayout = findViewById(R.id.rl_sign);
        shareLayout = findViewById(R.id.rl_share);
        friendLayout = findViewById(R.id.rl_friend);
        releaseLayout = findViewById(R.id.rl_release);
        helpLayout = findViewById(R.id.rl_help);
        adLayout = findViewById(R.id.rl_ad);

        signButton = findViewById(R.id.tv_sign_sign);
        signDayText = findViewById(R.id.tv_sign_day);
        shareDayText = findViewById(R.id.tv_share_day);
        friendDayText = findViewById(R.id.tv_friend_day);
        releaseDayText = findViewById(R.id.tv_release_day);
        helpDayText = findViewById(R.id.tv_help_day);
        adDayText = findViewById(R.id.tv_ad_day);


        taskAdText = findViewById(R.id.tv_task_ad);
        taskHelpText = findViewById(R.id.tv_task_help);

        tipTaskShareText = findViewById(R.id.tv_tip_task_share);

        taskInviteText = findViewById(R.id.tv_task_invite);
        taskReleaseText = findViewById(R.id.tv_task_release);
        taskSignText = findViewById(R.id.tv_task_sign);

        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.img_back);
        // The back control is made visible here, and setListeners makes it close the activity.
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("获取更多D币");

    }

    /**
     * Each control forwards its own interaction code through notifyInteraction; the codes have no
     * meaning in this class and only need to match what the receiver expects. Clicks on a row only
     * arrive while its view is enabled, and bindTask and taskLimt decide that.
     */
    private void setListeners() {

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(564);
            }
        });
        shareDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(565);
            }
        });
        friendDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend row sends no code directly. It requests three permissions with
                // request code 309, and the code is sent from permissionSuccess once they are
                // granted.
                requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS}, 309);
            }
        });
        releaseDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(567);
            }
        });
        helpDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(568);
            }
        });
        adDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(569);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * requestCode is not checked. After the base handling, a successful grant for any request made
     * by this activity sends code 566.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        //权限都给你
        notifyInteraction(566);
    }

    /**
     * Any denied request shows the same toast asking the user to grant the permissions, whatever
     * its request code.
     */
    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        Toast.makeText(getActivity(), "请授权相关权限", Toast.LENGTH_SHORT).show();

    }


    /**
     * Updates views directly and does not post to the UI thread as taskLimt and taskFailure do, so
     * it has to be called on the main thread. A null list throws when iterated, and bindTask skips
     * null entries. When two entries share a type, the later one overwrites the earlier one's row.
     */
    @Override
    public void loadTask(List<TaskItem> data) {
        for (TaskItem task : data) {
            bindTask(task);
        }
    }

    /**
     * Picks the row from getType: 0 sign, 1 share, 2 invite, 3 release, 4 help, 5 ad; any other
     * type changes nothing. The coin text fills tv_task_coin with the coin value, and the progress
     * text fills tv_task_finsh with finished first, then total.
     */
    private void bindTask(TaskItem bean) {
        if (bean != null) {
            String coinTxt = String.format(getResources().getString(R.string.tv_task_coin), bean.getCoin());
            String countText = String.format(getResources().getString(R.string.tv_task_finsh), bean.getFinished(), bean.getTotal());
            // Only exact equality counts as finished. With the TaskItem defaults of 0 finished and
            // 3 total the control stays enabled, and once finished becomes 3 it is disabled. A
            // finished count above total is also treated as unfinished.
            boolean isFinish = bean.getFinished() == bean.getTotal();

            switch (bean.getType()) {
                // Type 0 writes the highlighted coin text into taskSignText and only toggles
                // signButton; no progress count is shown for this row.
                case 0:
                    String signText = String.format(getResources().getString(R.string.tv_task_sign), bean.getCoin());
                    NumberHighlighter.highlightNumbers(coinTxt, taskSignText, getContext(), R.color.bg_color_F11616);
                    // The disabled drawable always goes with setEnabled(false) and the normal
                    // drawable with setEnabled(true), so the look matches whether clicks arrive.
                    // Because both branches set both, binding the row again can re-enable it.
                    if (isFinish) {
                        signButton.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        signButton.setEnabled(false);
                    } else {
                        signButton.setBackgroundResource(R.drawable.shape_bg_1590ed);
                        signButton.setEnabled(true);
                    }
                    break;

                // Types 1 to 5 follow one pattern: the highlighted coin text goes into the row's
                // label, the finished/total text into its day view, and that day view is enabled
                // or disabled as the row's button.
                case 1:
                    NumberHighlighter.highlightNumbers(coinTxt, tipTaskShareText, getContext(), R.color.bg_color_F11616);
                    shareDayText.setText(countText);
                    if (isFinish) {
                        shareDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        shareDayText.setEnabled(false);
                    } else {
                        shareDayText.setBackgroundResource(R.drawable.shape_bg_1590ed);
                        shareDayText.setEnabled(true);
                    }
                    break;
                case 2:
                    NumberHighlighter.highlightNumbers(coinTxt, taskInviteText, getContext(), R.color.bg_color_F11616);
                    friendDayText.setText(countText);
                    if (isFinish) {
                        friendDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        friendDayText.setEnabled(false);
                    } else {
                        friendDayText.setBackgroundResource(R.drawable.shape_bg_1590ed);
                        friendDayText.setEnabled(true);
                    }
                    break;
                case 3:
                    NumberHighlighter.highlightNumbers(coinTxt, taskReleaseText, getContext(), R.color.bg_color_F11616);
                    releaseDayText.setText(countText);
                    if (isFinish) {
                        releaseDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        releaseDayText.setEnabled(false);
                    } else {
                        releaseDayText.setBackgroundResource(R.drawable.shape_bg_1590ed);
                        releaseDayText.setEnabled(true);
                    }
                    break;
                case 4:
                    NumberHighlighter.highlightNumbers(coinTxt, taskHelpText, getContext(), R.color.bg_color_F11616);
                    helpDayText.setText(countText);
                    if (isFinish) {
                        helpDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        helpDayText.setEnabled(false);
                    } else {
                        helpDayText.setBackgroundResource(R.drawable.shape_bg_1590ed);
                        helpDayText.setEnabled(true);
                    }
                    break;
                case 5:
                    NumberHighlighter.highlightNumbers(coinTxt, taskAdText, getContext(), R.color.bg_color_F11616);
                    adDayText.setText(countText);
                    if (isFinish) {
                        adDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        adDayText.setEnabled(false);
                    } else {
                        adDayText.setBackgroundResource(R.drawable.shape_bg_1590ed);
                        adDayText.setEnabled(true);
                    }
                    break;
            }
        }
    }

    /**
     * Before showing the dialog, stores isSign as the opposite of signAll: signAll true stores
     * false, and false stores true. It then builds a centred TDialog from dialog_sign with a 0.9
     * screen-width aspect.
     */
    @Override
    public void showSignDialog(boolean signAll, int days, int coin) {
        if (signAll) {
            SharePrefs.put(getActivity(), "isSign", false);
        } else {
            SharePrefs.put(getActivity(), "isSign", true);
        }
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_sign)
                .setScreenWidthAspect(getActivity(), 0.9f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder holder) {
                        // signAll chooses between two day labels, each with days inserted. The
                        // coin line is built from three spans, and only the coin number gets the
                        // highlight colour and 1.5x size.
                        holder.setText(R.id.tv_day, signAll ? "已签到" + days + "天" : "签到第" + days + "天");
                        SpanTextBuilder.create("")
                                .setText("获得：")
                                .setText(String.valueOf(coin))
                                .setForegroundColor(getActivity().getResources().getColor(R.color.text_color_C57D00))
                                .setRelativeSize(1.5f)
                                .setText("D币")
                                .into(holder.getView(R.id.tv_coin));
                        // Marks progress for days 1 to 6. Every day view up to days gets the ring
                        // background, and the connector views from two_view up to the days-th get
                        // the line background. For example, days = 3 rings one_day, two_day and
                        // three_day and colours two_view and three_view. Any other value, such as
                        // 0 or 7, leaves the backgrounds from the layout.
                        switch (days) {
                            case 1:
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 2:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 3:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 4:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                break;
                            case 5:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);

                                break;
                            case 6:
                                holder.getView(R.id.two_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.three_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.four_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.five_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.six_view).setBackgroundResource(R.drawable.shape_line_0ba5fb);
                                holder.getView(R.id.one_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.two_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.three_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.four_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.five_day).setBackgroundResource(R.drawable.shape_ring);
                                holder.getView(R.id.six_day).setBackgroundResource(R.drawable.shape_ring);
                                break;

                        }
                    }
                })
                .addOnClickListener(new int[]{R.id.tv_sure})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // The dialog is passed along with code 570 before it is dismissed, so the
                        // receiver gets it while it is still showing.
                        notifyInteraction(570, tDialog);
                        tDialog.dismissDialog();
                    }
                })
                .create()
                .show();

    }

    /**
     * Disables one task control and shows a limit toast, posting the UI work to the main thread so
     * it can be called from any thread. The ids run from 1 to 6: 1 sign, 2 share, 3 friend, 4
     * release, 5 help, 6 ad. bindTask's types start at 0, so the same number picks different rows
     * in the two methods; for example, 1 is the sign row here and the share row there.
     */
    @Override
    public void taskLimt(String taskId) {
        // taskId must be a decimal integer. Anything else throws NumberFormatException here, before
        // anything is posted.
        final int taskType = Integer.parseInt(taskId);
        Log.e("Robin", "taskLimt: " + taskType);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // taskType is final so the anonymous Runnable can capture it. Only the disabled
                // state is set here, and a later bindTask with an unfinished count turns the
                // control back on.
                switch (taskType) {
                    case 1:
                        Log.e("Robin", "taskLimt:设置不可点击 " + taskType);
                        signButton.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        signButton.setEnabled(false);
                        break;
                    case 2:
                        Log.e("Robin", "taskLimt:设置不可点击 " + taskType);
                        shareDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        shareDayText.setEnabled(false);
                        break;
                    case 3:
                        Log.e("Robin", "taskLimt:设置不可点击 " + taskType);
                        friendDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        friendDayText.setEnabled(false);
                        break;
                    case 4:
                        Log.e("Robin", "taskLimt:设置不可点击 " + taskType);
                        releaseDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        releaseDayText.setEnabled(false);
                        break;
                    case 5:
                        Log.e("Robin", "taskLimt:设置不可点击 " + taskType);
                        helpDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        helpDayText.setEnabled(false);
                        break;
                    case 6:
                        Log.e("Robin", "taskLimt:设置不可点击 " + taskType);
                        adDayText.setBackgroundResource(R.drawable.shape_bg_1590ed_no);
                        adDayText.setEnabled(false);
                        break;
                    default:

                        break;
                }
                // Sits after the switch, so every id that parses shows the limit toast, even one
                // that matches no case and disables nothing.
                Toast.makeText(getContext(), "任务数超过最大值", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only posts a failure toast to the UI thread and leaves every control as it is.
     */
    @Override
    public void taskFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "完成任务失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
