/*
 * Checks the recent-conversations list in HomeActivity as IM messages arrive from the test server.
 * Rows are ordered newest first and show a preview of the last message and an unread count.
 * Long-press actions pin or delete a conversation, and a file message leaves an empty preview. A
 * list passed to showConversations replaces the rows, even when a name lookup answers late. setUp
 * leaves every test with two conversations, Cid's on top and Bob's below, each holding one text
 * message to Ann. Rows are read after a forced measure and layout.
 */
package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.post;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentMessageFragmentTest {

    /**
     * Rebuilt in setUp before every test, so no server, user or screen state carries from one test
     * to the next.
     */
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
        // Bob's message is awaited before Cid's is posted, so Cid's is strictly newer and the
        // expected order is fixed.
        post(server, bob, ann, "RC:TxtMsg", "{\"content\":\"hello from Bob\"}");
        until(() -> list.getAdapter() != null && rowText(0, R.id.contact_name).equals("Bob"));
        post(server, cid, ann, "RC:TxtMsg", "{\"content\":\"hi, Cid here\"}");
        // Cid's row taking position 0 proves the list re-sorts newest first on each arrival.
        until(() -> list.getAdapter().getItemCount() == 2 && rowText(0, R.id.contact_name).equals("Cid"));
    }

    @Test
    public void receivedMessagesListNewestFirstWithPreviewUnreadCountAndOpenTheChat() {
        assertEquals("hi, Cid here", rowText(0, R.id.contact_content));
        assertEquals("hello from Bob", rowText(1, R.id.contact_content));
        // Bob's one unread message shows as a visible count of 1.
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
        // The long-press dialog offers pin and delete; pinning moves Bob's older conversation
        // above Cid's.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSetConversationToTop).performClick();
        until(() -> rowText(0, R.id.contact_name).equals("Bob"));
        assertEquals("hello from Bob", rowText(0, R.id.contact_content));
    }

    @Test
    public void pinningAndDeletingBeforeEitherAnswersBothTakeEffect() {
        // Pin and delete are both clicked before either server reply comes back; the end state
        // must reflect both, leaving only Cid, so the later pin reply does not bring the deleted
        // row back.
        row(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSetConversationToTop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteConversation).performClick();
        until(() -> list.getAdapter().getItemCount() == 1 && rowText(0, R.id.contact_name).equals("Cid"));
    }

    @Test
    public void aFileMessageLeavesNoEarlierPreviewInItsRow() throws Exception {
        // A file message becomes Bob's latest message, which moves his row to the top.
        post(server, bob, ann, "RC:FileMsg", "{\"name\":\"a.pdf\"}");
        until(() -> data().get(0).getLatestMessage() instanceof FileMessage);
        // An empty preview for the file message shows the row was rebound, not left holding Bob's
        // earlier text.
        assertEquals("", rowText(0, R.id.contact_content));
    }

    @Test
    public void rowsFollowTheLatestListAndALateLookupNamesNoOtherRow() throws Exception {
        RecentMessageFragment fragment = find(home, RecentMessageFragment.class);
        // A reversed copy of the adapter's data puts Bob first; the click then confirms the rows
        // follow the newly passed order.
        List<Conversation> reversed = new ArrayList<>(data());
        Collections.reverse(reversed);
        fragment.showConversations(reversed);
        row(0).performClick();
        assertEquals(bob.rc_id, shadowOf(home).getNextStartedActivity().getStringExtra("id"));

        // Eve's lookup is answered only after her row shows a conversation the server doesn't know.
        Store.User eve = register(server, "Eve");
        fragment.showConversations(Collections.singletonList(conversation(eve.rc_id)));
        // Laying out binds Eve's row, which starts her lookup.
        row(0);
        // Polls for up to 15 seconds, 20 ms at a time, until the lookup's reply is queued on the
        // main looper; the loop ends as soon as the looper has work waiting.
        for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The row is rebound to an unknown target while Eve's reply is still queued.
        fragment.showConversations(Collections.singletonList(conversation("nobody")));
        row(0);
        // Running the looper now delivers Eve's reply, which must not write her name into the row
        // now showing another conversation.
        ShadowLooper.idleMainLooper();
        assertNotEquals("Eve", rowText(0, R.id.contact_name));
    }

    private static Conversation conversation(String targetId) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(Conversation.ConversationType.PRIVATE);
        conversation.setTargetId(targetId);
        return conversation;
    }

    @SuppressWarnings("unchecked")
    private List<Conversation> data() {
        return ((AdapterForRecyclerView<Conversation>) list.getAdapter()).getData();
    }

    /**
     * Returns null when no row is bound at that position, for example past the item count.
     */
    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * An empty string for a missing row lets until() conditions poll safely before rows exist.
     */
    private String rowText(int position, int id) {
        View row = row(position);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
