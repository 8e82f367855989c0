package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    @Test
    public void friendsAreListedUnderTheirInitialAndOpenTheChat() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        Store.User bob = register(server, "Bob");
        Store.User stranger = register(server, "Zed");
        ann.friends.add(bob.user_id);
        bob.friends.add(ann.user_id);
        login(RuntimeEnvironment.getApplication(), ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> find(home, ContactsFragment.class) != null);
        RecyclerView list = find(home, ContactsFragment.class).getView().findViewById(R.id.rvContacts);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("B", ((TextView) row.findViewById(R.id.tvIndex)).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
    }
}
