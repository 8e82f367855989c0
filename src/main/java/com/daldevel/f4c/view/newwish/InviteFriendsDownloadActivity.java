/*
 * Invite screen that shows the user's invite count, coin balance and invite code, and lets them
 * copy the code or share it to four channels. initData inflates the layout and binds the views;
 * loadData then fills the texts from the bean and wires the buttons. Copy reports code 4664 with
 * the shown code. Each share button first requests storage read and write permission. On a grant
 * it reports 4665 followed by a channel code from 4660 to 4663 with the shown code; on a denial it
 * shows a toast. Activity results are passed on to UMShareAPI.
 */
package com.daldevel.f4c.view.newwish;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.f4c.processor.bean.InviteFriendDownloadBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *  邀请其他人
 */
public class InviteFriendsDownloadActivity extends BaseActivity implements InviteFriendView {
    private TextView titleView;
    private View backButton;

    /**
     * These TextViews are bound once in bindViews and written by loadData, so loadData must not
     * run before initData.
     */
    private TextView inviteCountView;
    private TextView coinView;
    private TextView codeView;
    private TextView copyView;
    private TextView wechatView;
    private TextView friendCircleView;
    private TextView qqView;
    private TextView qqZoneView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The layout must be inflated first because bindViews looks up every view by id.
        setContentView(R.layout.activity_invite_other);
        bindViews();
    }
    /**
     * Only finds the views and sets the fixed title and back action; the data-dependent texts and
     * listeners wait for loadData.
     */
    private void bindViews() {
        titleView=findViewById(R.id.tv_title);
        titleView.setText("邀请有奖");
        backButton=findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inviteCountView=findViewById(R.id.tv_invite);
        coinView=findViewById(R.id.tv_coin);
        codeView=findViewById(R.id.tv_code);
        copyView=findViewById(R.id.tv_copy);
        wechatView=findViewById(R.id.tv_wechat);
        friendCircleView=findViewById(R.id.tv_friendcirle);
        qqView=findViewById(R.id.tv_qq);
        qqZoneView=findViewById(R.id.tv_qq_zone);
    }

    /**
     * Click listeners are attached here and not in initData. The buttons do nothing until the
     * first data arrives, and each call replaces the listeners.
     */
    @Override
    public void loadData(InviteFriendDownloadBean bean) {
        // bean and bean.getData() must be non-null, because every line below reads from getData()
        // without a check.
        TextView textView=findViewById(R.id.tv_tips);
        // The invite_coin value sits between the two fixed sentences, and the colour and relative
        // size 1.0 calls come right after it.
        SpanTextBuilder.create("")
                .setText("点愿公民通过分享您的专属邀请码参与活动，邀请新用户下载、填写邀请码注册成功。您与好友皆可获得").setText(String.valueOf(bean.getData().getInvite_coin())).setForegroundColor(getResources().getColor(R.color.red0)).setRelativeSize(1.0f).setText("D币奖励！奖励无上限，邀请越多奖励更丰富哟~")
                .into(textView);
        // Example: invite 3 and coin 50 give the texts 邀请数量：3人 and 50D币.
        inviteCountView.setText("邀请数量："+bean.getData().getInvite()+"人");
        coinView.setText(bean.getData().getCoin()+"D币");
        codeView.setText(bean.getData().getCode());
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the code from the TextView at click time, so it sends whatever the latest
                // loadData put there.
                notifyInteraction(4664,codeView.getText().toString());
            }
        });
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new RxPermissions is created on each click and asks for write and read storage
                // access in one request.
                RxPermissions permissions=new RxPermissions(InviteFriendsDownloadActivity.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // RxPermissions' request emits a single Boolean that is true only
                                // when every requested permission is granted. The raw Observer
                                // receives it as Object, hence the cast.
                                handleResult((Boolean)o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            // Called from onNext. A grant sends 4665 first and then 4660 with the
                            // code, in that order; a denial only shows a toast and sends nothing.
                            public void handleResult(Boolean granted) {
                                if (granted) {
                                    notifyInteraction(4665);
                                    // The code text is read when the permission result arrives,
                                    // not when the button was pressed.
                                    notifyInteraction(4660,codeView.getText().toString());
                                } else {
                                    // The denial toast uses the shared picture_jurisdiction
                                    // string, and no share code is sent in this branch.
                                    Toast.makeText(InviteFriendsDownloadActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            }
        });
        // Same permission flow as the previous button; only the second code differs, 4661 here.
        friendCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxPermissions permissions=new RxPermissions(InviteFriendsDownloadActivity.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((Boolean)o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleResult(Boolean granted) {
                                // As with the first channel, 4665 goes out before the channel
                                // code.
                                if (granted) {
                                    notifyInteraction(4665);
                                    notifyInteraction(4661,codeView.getText().toString());
                                } else {
                                    Toast.makeText(InviteFriendsDownloadActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


            }
        });
        // Same flow again, with 4662 as the channel code.
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxPermissions permissions=new RxPermissions(InviteFriendsDownloadActivity.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((Boolean)o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleResult(Boolean granted) {
                                if (granted) {
                                    notifyInteraction(4665);
                                    notifyInteraction(4662,codeView.getText().toString());
                                } else {
                                    Toast.makeText(InviteFriendsDownloadActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            }
        });
        // Same flow again, with 4663 as the channel code.
        qqZoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxPermissions permissions=new RxPermissions(InviteFriendsDownloadActivity.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((Boolean)o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleResult(Boolean granted) {
                                // 4665 again comes before the channel code.
                                if (granted) {
                                    notifyInteraction(4665);
                                    notifyInteraction(4663,codeView.getText().toString());
                                } else {
                                    Toast.makeText(InviteFriendsDownloadActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to UMShareAPI for this activity after the base class has seen it,
        // as the Umeng share SDK needs these results to finish its share and login callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
