/*
 * Checks that the wish-request list pages and opens chats. Eleven wishes owned by Bob and
 * requested from Ann fill a first page of ten; the fab loads more. After the list is laid out, row
 * 0 must name Bob, and its chat button must start SessionActivity with Bob's rc_id as the "id"
 * extra.
 */
package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WishRequestActivityTest {

    @Test
    public void wishesPageInBelowTheFirstAndChatOpensTheirOwnersConversation() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        Store.User bob = register(server, "Bob");
        // Eleven wishes are one more than the ten-item first page, so a count above ten can only
        // come from a second load.
        for (int i = 0; i < 11; i++) {
            Store.Wish wish = new Store.Wish();
            wish.id = server.store.nextId();
            wish.owner = bob;
            wish.title = "wish " + i;
            wish.desc = "";
            wish.coin = 5;
            wish.ts = System.currentTimeMillis() / 1000;
            // Marking Ann in requestedTo is what puts these wishes in her request list.
            wish.requestedTo.add(ann.user_id);
            server.store.wishes.add(wish);
        }
        login(RuntimeEnvironment.getApplication(), ann);
        WishRequestActivity requests = Robolectric.buildActivity(WishRequestActivity.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.recycler_view);
        // until polls the condition. It waits for exactly ten, the first page, before the fab is
        // pressed.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        requests.findViewById(R.id.fab).performClick();
        // Any count above ten passes, so the test does not depend on how many items the second
        // page holds.
        until(() -> list.getAdapter().getItemCount() > 10);

        // The list has no child views until it is measured and laid out, and findViewByPosition(0)
        // would find nothing without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.bt_chat).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is read only once.
        Intent chat = shadowOf(requests).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
    }
}
