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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.post;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentMessageFragmentTest {

    private WishServer server;
    private Store.User ann;
    private Store.User bob;
    private Store.User cid;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        ann = register(server, "Ann");
        bob = register(server, "Bob");
        cid = register(server, "Cid");
        login(RuntimeEnvironment.getApplication(), ann);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> find(home, RecentMessageFragment.class) != null);
        list = find(home, RecentMessageFragment.class).getView().findViewById(R.id.recycler_view);
        post(server, bob, ann, "RC:TxtMsg", "{\"content\":\"hello from Bob\"}");
        until(() -> list.getAdapter() != null && rowText(0, R.id.contact_name).equals("Bob"));
        post(server, cid, ann, "RC:TxtMsg", "{\"content\":\"hi, Cid here\"}");
        until(() -> list.getAdapter().getItemCount() == 2 && rowText(0, R.id.contact_name).equals("Cid"));
    }

    @Test
    public void receivedMessagesListNewestFirstWithPreviewUnreadCountAndOpenTheChat() {
        assertEquals("hi, Cid here", rowText(0, R.id.contact_content));
        assertEquals("hello from Bob", rowText(1, R.id.contact_content));
        assertEquals("1", rowText(1, R.id.tvCount));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tvCount).getVisibility());

        row(1).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
    }

    @Test
    public void settingAConversationOnTopMovesItFirst() {
        row(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSetConversationToTop).performClick();
        until(() -> rowText(0, R.id.contact_name).equals("Bob"));
        assertEquals("hello from Bob", rowText(0, R.id.contact_content));
    }

    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String rowText(int position, int id) {
        View row = row(position);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
