/*
 * Checks the structure of the messages tab inside HomeActivity. Its ViewPager must hold exactly
 * two pages, recent conversations first and contacts second. The chat_friend control must switch
 * the pager to the contacts page, which then exists in the home screen. The user is logged in and
 * passed to connect before the home screen is built.
 */
package com.daldevel.f4c.ui.newmessage;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.daldevel.f4c.TestSupport.connect;
import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewMessageFragmentTest {

    @Test
    public void messagesTabPagesConversationsThenContacts() {
        WishServer server = TestServer.start();
        // The login result goes through connect before HomeActivity is created, so the tab starts
        // with an IM session in place.
        connect(login(server, "13100000002"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> find(home, NewMessageFragment.class) != null);

        NewMessageFragment tabs = find(home, NewMessageFragment.class);
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        // getItem is the adapter's page factory, so these checks confirm page types by position
        // without the pages being shown.
        assertTrue(pages.getItem(0) instanceof RecentMessageFragment);
        assertTrue(pages.getItem(1) instanceof ContactsFragment);

        // The click moves the pager synchronously, so the current item is checked without waiting;
        // the contacts fragment is then found attached to home.
        tabs.getView().findViewById(R.id.chat_friend).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(find(home, ContactsFragment.class));
    }
}
