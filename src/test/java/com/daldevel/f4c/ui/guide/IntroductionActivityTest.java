/*
 * Checks two navigation steps of the guide flow. The introduction screen's experience button
 * starts the home screen. The next button on the guide pager's page at index 2 starts the
 * recommended-friends screen. Both targets are read from the shadow's next started activity.
 */
package com.daldevel.f4c.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void introductionOpensHomeAndGuidePagerOpensRecommendedFriends() {
        TestServer.start();
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        intro.findViewById(R.id.tv_experience).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The click is checked only on the page at index 2, where next is expected to leave the
        // pager.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.tv_next).performClick();
        assertEquals(RecommFriendsActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
