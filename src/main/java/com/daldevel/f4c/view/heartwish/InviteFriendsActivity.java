/*
 * Offers four share targets for inviting friends and shows an icon whose bitmap is supplied from
 * outside through loadBitmap. After layout it reports the icon's measured size as interaction 61.
 * Each share row click reports 62 followed by a code for that row, and activity results are passed
 * on to UMShareAPI.
 */
package com.daldevel.f4c.view.heartwish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener, AvatarView {

    private TextView titleView;
    private View backButton;
    private ImageView iconImage;
    private LinearLayout qqLayout, qqZoneLayout, wechatLayout, wechatFriendsLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_intite_friends);

        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.img_back);
        iconImage = findViewById(R.id.image_icon);
        qqLayout = findViewById(R.id.qq_ll);
        qqZoneLayout = findViewById(R.id.qq_zone_ll);
        wechatLayout = findViewById(R.id.wechat_ll);
        wechatFriendsLayout = findViewById(R.id.wechat_friends_ll);

        qqLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatFriendsLayout.setOnClickListener(this);

        titleView.setText("邀请好友");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendsActivity.this.finish();
            }
        });

        // Posting waits until the view has been laid out; read directly in initData, getWidth and
        // getHeight would still be 0.
        iconImage.post(new Runnable() {
            @Override
            public void run() {
                notifyInteraction(61,iconImage.getWidth(),iconImage.getHeight());
            }
        });
    }

    @Override
    public void loadBitmap(Bitmap bitmap) {
        iconImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Sent for every click before the row-specific code, so receivers see 62 and then one of
        // 57 to 60.
        notifyInteraction(62);
        if (id == R.id.qq_ll) {
            notifyInteraction(57);
        } else if (id == R.id.qq_zone_ll) {
            notifyInteraction(58);
        } else if (id == R.id.wechat_ll) {
            notifyInteraction(59);
        } else if (id == R.id.wechat_friends_ll) {
            notifyInteraction(60);
        }
    }

    /**
     * Hands each result on to UMShareAPI so the share SDK receives the results of screens it
     * opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
