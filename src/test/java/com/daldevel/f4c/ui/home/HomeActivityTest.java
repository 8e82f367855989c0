package com.daldevel.f4c.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.ui.homewish.HomeWishFragment;
import com.daldevel.f4c.ui.me.NewMeFragment;
import com.daldevel.f4c.ui.newmessage.NewMessageFragment;
import com.daldevel.f4c.view.R;
import com.daldevel.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsThreeTabsAndSwitchesBetweenThem() {
        TestSupport.login(TestServer.start(), "13600000001");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.home_viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();

        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof HomeWishFragment);
        assertTrue(adapter.getItem(1) instanceof NewMessageFragment);
        assertTrue(adapter.getItem(2) instanceof NewMeFragment);

        activity.select(2);
        assertEquals(2, pager.getCurrentItem());
        activity.select(1);
        assertEquals(1, pager.getCurrentItem());
    }
}
