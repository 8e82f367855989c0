package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import static com.daldevel.f4c.view.newmessage.MessagesTestSupport.login;
import static com.daldevel.f4c.view.newmessage.MessagesTestSupport.post;
import static com.daldevel.f4c.view.newmessage.MessagesTestSupport.register;
import static com.daldevel.f4c.view.newmessage.MessagesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    private WishServer server;
    private Store.User ann;
    private Store.User bob;

    @Before
    public void setUp() {
        server = TestServer.start();
        ann = register(server, "Ann");
        bob = register(server, "Bob");
    }

    @Test
    public void textFromTheOtherUserIsAppendedToTheOpenChat() throws Exception {
        login(RuntimeEnvironment.getApplication(), bob);
        SessionActivity chat = open(ann);
        post(server, ann, bob, "RC:TxtMsg", "{\"content\":\"hello Bob\"}");
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("hello Bob", ((TextView) row(list, 0).findViewById(R.id.tvText)).getText().toString());
    }

    private SessionActivity open(Store.User other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("id", other.rc_id).putExtra("name", other.username);
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
