/*
 * Checks searching for users by name. Typing a registered user's name must list exactly that user.
 * Tapping add must make both users friends on the server, close the search screen and open a chat
 * holding one message. A name that matches nobody must show a toast. The search starts from the
 * text change alone, with no button press.
 */
package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import static com.daldevel.f4c.TestSupport.connect;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {

    @Test
    public void addingAFoundUserMakesThemFriendsAndOpensTheChat() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        // The nanoTime suffix makes the name unique, so the search can match only this user and
        // the count of 1 holds.
        Store.User bob = register(server, "Bobby" + System.nanoTime());
        login(RuntimeEnvironment.getApplication(), ann);
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);

        ((EditText) search.findViewById(R.id.et_search_content)).setText(bob.username);
        // The wait covers the server round trip that the text change starts.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(bob.username, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.add_friends).performClick();
        // The activity finishes itself after the add succeeds, having started the chat.
        until(() -> search.isFinishing());

        // One add writes the friendship into both server records.
        assertTrue(ann.friends.contains(bob.user_id) && bob.friends.contains(ann.user_id));
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).setup().get();
        // Waits for the chat's IM calls to be answered, so the single row counted below reflects
        // loaded data rather than an empty first state.
        SessionActivityTest.waitForImCalls();
        assertEquals(1, ((RecyclerView) session.findViewById(R.id.rvMsg)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchThatMatchesNobodySaysSo() {
        WishServer server = TestServer.start();
        connect(login(server, "13100000001"));
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();

        ((EditText) search.findViewById(R.id.et_search_content)).setText("nobody-by-this-name");
        // The toast text must match exactly; a poll on the latest toast covers the asynchronous
        // empty reply.
        until(() -> "暂时没有搜索到你要的好友，抱歉！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
