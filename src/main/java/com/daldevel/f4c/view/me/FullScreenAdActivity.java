/*
 * Full-screen ad screen that shows a default background image and closes when the back control is
 * tapped. Once the image view has been laid out, it passes that view and the default drawable id
 * to notifyInteraction with code 1092.
 */
package com.daldevel.f4c.view.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;

public class FullScreenAdActivity extends BaseActivity implements FullScreenAdView {

    private ImageView adImage;
    private View closeButton;

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        setContentView(R.layout.activity_full_screen_ad);
        // Must run first, because showDefaultAd and the listener setup use the fields it assigns.
        findViews();


        showDefaultAd();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Posted to the view so that the call runs after the view is attached, queued behind the
        // pending layout, when its size is available.
        adImage.post(new Runnable() {
            @Override
            public void run() {
                notifyInteraction(1092, adImage, R.drawable.bg_878000);

            }
        });
    }


    private void showDefaultAd() {
        adImage.setBackgroundResource(R.drawable.bg_878000);
    }


    /**
     * 查找界面控件
     */
    private void findViews() {
        adImage = findViewById(R.id.full_screen_ad_img);
        closeButton = findViewById(R.id.img_back);
    }


}
