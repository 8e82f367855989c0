/*
 * Shows a scrollable introduction with two buttons that send the same action codes as the guide's
 * last-page and skip buttons, 13398 and 13399, through notifyInteraction.
 */
package com.daldevel.f4c.view.guide;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;

/**
 * 程序引导页 View 层
 */
public class IntroductionActivity extends BaseActivity implements IntroductionView {

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        ScrollView scrollView = findViewById(R.id.scrollView);
        View hintView =findViewById(R.id.re);
        // On each touch the hint view is shown when the scroll view's scaleY is 0 and hidden when
        // it is above 0; returning false lets the scroll view still handle the touch itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollView.getScaleY()==0){
                    hintView.setVisibility(View.VISIBLE);
                }
                if (scrollView.getScaleY()>0){
                    hintView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        findViewById(R.id.tv_experience).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                notifyInteraction(13398);
            }
        });
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                notifyInteraction(13399);
            }
        });
    }

}
