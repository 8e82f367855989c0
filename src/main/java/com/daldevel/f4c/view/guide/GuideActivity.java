/*
 * Runs a full-screen guide of three swipeable pages: the pages are inflated once into a list and
 * served to a ViewPager by an inner adapter. The last page's next button sends action 13398, and
 * each earlier page's skip button sends 13399, through notifyInteraction. The SharePrefs key is
 * set to false both at start and when back is pressed.
 */
package com.daldevel.f4c.view.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序引导页 View 层
 */
public class GuideActivity extends BaseActivity implements GuideView {
    /**
     * 启动页的视图列表
     */
    private List<View> pages;

    @Override protected void initData(Bundle savedInstanceState) {
        // The no-title feature and full-screen flags come before super.initData and
        // setContentView, since Android accepts window features only before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_guide);

        pages = new ArrayList<View>();

        //创建页面
        LayoutInflater inflater = LayoutInflater.from(this);
        SharePrefs.put(this,"xhuHryDz0Q85bKbl", false);
        // Inflated without a parent; the adapter attaches each page to the pager when it is shown.
        pages.add(inflater.inflate(R.layout.view_guide_one, null));
        pages.add(inflater.inflate(R.layout.view_guide_two, null));
        pages.add(inflater.inflate(R.layout.view_guide_three, null));
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(new GuidePagerAdapter());
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the back key is handled, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            //判断是否按下返回键
            SharePrefs.put(this,"xhuHryDz0Q85bKbl", false);
            finish();
        }
        return false;
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override public int getCount() {
            return (pages == null) ? 0 : pages.size();
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            //加载控件的布局
            container.addView(pages.get(position), 0);
            // The last page gets the next handler and every other page the skip handler; the
            // lookup searches the whole container, which can also hold neighbouring pages.
            if (position == pages.size() - 1) {
                TextView tv_next = container.findViewById(R.id.tv_next);
                tv_next.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        notifyInteraction(13398);
                    }
                });
            }
            else {
                TextView skip = container.findViewById(R.id.skip);
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        notifyInteraction(13399);
                    }
                });
            }
            return pages.get(position);
        }

        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
