/*
 * Plays one video full screen, using play_url, video_name, img_url and the TRANSITION flag from
 * the launching intent. initPlayer sets up SampleVideo and its callbacks and ends by calling
 * startPlayback. That either starts playing at once or waits for the shared-element enter
 * transition to end. Pressing back first goes through the fullscreen button while getScreenType()
 * is 0. Otherwise it shows the share dialog and releases all players, and the screen closes only
 * when a dialog button calls closeScreen. Statistic 20 is reported when preparing starts, and
 * statistic 19 on a play error, which also opens the error dialog.
 */
package com.daldevel.f4c.view.newmessage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.SwitchVideoModel;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends BaseActivity implements NewMessageView {

    private SampleVideo videoPlayer;
    public static final String IMG_TRANSITION = "IMG_TRANSITION";
    public static final String TRANSITION = "TRANSITION";
    /**
     * Read from the TRANSITION extra. It picks both how playback starts in startPlayback and how
     * the screen leaves in closeScreen.
     */
    private boolean fromTransition;
    private Transition sharedTransition;
    private OrientationUtils orientationUtils;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);

        videoPlayer = findViewById(R.id.video_player);
        // Read before initPlayer because initPlayer ends in startPlayback, which checks this flag.
        fromTransition = getIntent().getBooleanExtra(TRANSITION, false);
        initPlayer(getIntent().getStringExtra("play_url"),
                getIntent().getStringExtra("video_name"),
                getIntent().getStringExtra("img_url"));
    }

    private void initPlayer(String videoUrl, String titleString, String imgUrl) {
        // Both quality entries carry the same videoUrl, so switching between "普通" and "清晰" plays
        // the same stream.
        SwitchVideoModel switchVideoModel1 = new SwitchVideoModel("普通", videoUrl);
        SwitchVideoModel switchVideoModel2 = new SwitchVideoModel("清晰", videoUrl);
        List<SwitchVideoModel> switchVideoModelList = new ArrayList<>();
        switchVideoModelList.add(switchVideoModel1);
        switchVideoModelList.add(switchVideoModel2);
        videoPlayer.setUp(switchVideoModelList, true, titleString);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(imageView);
        // The thumbnail is a fresh center-cropped ImageView. img_url is loaded into it with
        // img_error as the fallback drawable.
        ImageUtils.loadImage(this, R.drawable.img_error, imgUrl, (ImageView) videoPlayer.getThumbImageView());
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Created before the fullscreen button's listener uses it. onBackPressed and onDestroy
        // also read it, so it lives as long as the activity.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only onStartPrepared and onPlayError act; every other callback is left empty.
        videoPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                ApiClient.getInstance().reportStatistics(20, "");
            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {
                ApiClient.getInstance().reportStatistics(19, "");
                showErrorDialog();
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });

        startPlayback();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the player so playback stops while the activity is in the
        // background; onResume resumes it.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orientationUtils is assigned only inside initPlayer, so the null check covers a destroy
        // that happens before it ran.
        if (orientationUtils != null)
            orientationUtils.releaseListener();

    }


    @Override
    public void onBackPressed() {
        // While the screen type is 0, back acts like a tap on the fullscreen button, which routes
        // through orientationUtils.resolveByClick, instead of leaving.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
        } else {
            showShareDialog();
            // The callback is detached before releaseAllVideos, so events from the released player
            // no longer reach this activity's handlers.
            videoPlayer.setVideoAllCallBack(null);
            com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        }
    }

    private void startPlayback() {
        // Both this check and the one in closeScreen must agree, because shared-element
        // transitions exist only on Lollipop and later.
        if (fromTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            // The name must match the one the launching screen gives its shared view, or the
            // window has no element to animate.
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
                /*
                    You should call startPostponedEnterTransition()
                    if enter transition is postponed but the activity is
                    not going to support it.
                    check：Activity#postponeEnterTransition()
                 */
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * Playback on this path starts only in onTransitionEnd. If the window has no shared-element
     * enter transition, the method returns false and adds no listener.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        boolean setUpTransitionListener = false;
        sharedTransition = getWindow().getSharedElementEnterTransition();
        if (sharedTransition != null) {
            sharedTransition.addListener(new SimpleTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // The listener removes itself so it runs once, and later runs of the same
                    // transition object do not restart playback.
                    transition.removeListener(this);
                }
            });
            setUpTransitionListener = true;
        }
        return setUpTransitionListener;
    }

    /**
     * Every button closes the screen through closeScreen and then dismisses the dialog; tv_right
     * sends 9302 first.
     */
    public void showShareDialog() {
        // The width aspect of 0.8f makes the dialog 80% of the screen width, so on a 1080 px wide
        // screen it is 864 px.
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        SpanTextBuilder.create("")
                                .setText("看完视频了，觉得点愿还不错？\n")
                                .setText("要不一键分享给您的好友一起观看吧")
                                .into(viewHolder.getView(R.id.tv_content));
                        viewHolder.setText(R.id.tv_left, "残忍拒绝");
                        viewHolder.setText(R.id.tv_right, "一键分享");
                    }
                })
                .addOnClickListener(R.id.tv_left, R.id.tv_right, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.tv_right) {
                            notifyInteraction(9302);
                            closeScreen();
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.tv_left) {
                            closeScreen();
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.img_close) {
                            closeScreen();
                            tDialog.dismissDialog();
                        }
                    }
                }).create().show();
    }


    /**
     * Shown from onPlayError. All three buttons, including "返回下载", only close the screen through
     * closeScreen and then dismiss the dialog.
     */
    public void showErrorDialog() {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        SpanTextBuilder.create("")
                                .setText("抱歉，此视频暂时不支持在线试看，\n")
                                .setText("请下载此视频观看")
                                .into(viewHolder.getView(R.id.tv_content));
                        viewHolder.setText(R.id.tv_left, "取消");
                        viewHolder.setText(R.id.tv_right, "返回下载");
                    }
                })
                .addOnClickListener(R.id.tv_left, R.id.tv_right, R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.tv_right) {
                            closeScreen();
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.tv_left) {
                            closeScreen();
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.img_close) {
                            closeScreen();
                            tDialog.dismissDialog();
                        }
                    }
                }).create().show();
    }

    /**
     * With a transition on Lollipop or later, super.onBackPressed runs the shared-element return
     * directly and skips this class's override, which would otherwise open the share dialog again.
     */
    private void closeScreen() {
        if (fromTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {
            // On the other path the activity finishes after a 500 ms delay.
            // overridePendingTransition is called right after finish so the fade replaces the
            // default exit animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }
}
