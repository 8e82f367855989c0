/*
 * Tests three screens: the user's own wishes, the users recommended for one wish, and the invite
 * code. Each test starts a fresh server, registers and logs in users, then builds the activity.
 * publish writes wishes straight into the server's store. Because screens load asynchronously,
 * until polls the adapter or view until the server's data shows before anything is asserted.
 */
package com.daldevel.f4c.ui.newwish;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldevel.f4c.ui.newmessage.SessionActivity;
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
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My wishes, the users recommended for one, and the invite code. */
@RunWith(RobolectricTestRunner.class)
public class NewWishTest {

    /**
     * Builds a wish with the store's next id, an empty description and a timestamp in seconds,
     * then adds it to the store. Fields not set here keep their defaults. The wish is returned so
     * callers can use its id and later inspect its requestedTo.
     */
    public static Store.Wish publish(WishServer server, Store.User owner, String title) {
        Store.Wish wish = new Store.Wish();
        wish.id = server.store.nextId();
        wish.owner = owner;
        wish.title = title;
        wish.desc = "";
        wish.ts = System.currentTimeMillis() / 1000;
        server.store.wishes.add(wish);
        return wish;
    }

    @Test
    public void myWishesListsAPublishedWish() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        // The wish is published before the activity is built, so the screen's first load already
        // sees it.
        publish(server, ann, "Inception");

        NewMyWishActivity wishes = Robolectric.buildActivity(NewMyWishActivity.class).setup().get();
        RecyclerView list = wishes.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The row shows the title after the fixed prefix "想要：", so "Inception" becomes
        // "想要：Inception".
        assertEquals("想要：Inception", ((TextView) row(list, 0).findViewById(R.id.user_want)).getText().toString());
    }

    @Test
    public void requestingAVideoFromARecommendedUserOpensTheChatWithTheRequest() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        register(server, "Bob");
        login(RuntimeEnvironment.getApplication(), ann);
        Store.Wish wish = publish(server, ann, "Arrival");
        // The screen gets its list URL from the intent, built from the server base and the wish
        // id, along with the wish's fields. Coin 0 and an empty description match what publish
        // stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecommendUserActivity.class)
                .putExtra("url", server.base() + "wish/rec_users?wish_id=" + wish.id)
                .putExtra("want", "Arrival").putExtra("coin", 0).putExtra("desc", "").putExtra("wishId", wish.id);
        NewRecommendUserActivity users = Robolectric.buildActivity(NewRecommendUserActivity.class, intent).setup().get();
        RecyclerView list = users.findViewById(R.id.recycler_view);
        // Waits for any row rather than a fixed count, since only row 0 is used.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        row(list, 0).findViewById(R.id.request_video).performClick();
        // The click goes through the server before the chat starts, so peekNextStartedActivity,
        // which leaves the intent in place, is polled first, and getNextStartedActivity then takes
        // it.
        until(() -> shadowOf(users).peekNextStartedActivity() != null);
        Intent chat = shadowOf(users).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's "id" extra is mapped back to a store user. The server must have added that
        // user to the wish's requestedTo.
        Store.User to = server.store.byId(chat.getStringExtra("id"));
        assertTrue(wish.requestedTo.contains(to.user_id));
    }

    @Test
    public void theInviteScreenShowsTheUsersOwnCode() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);

        InviteFriendsDownloadActivity invite = Robolectric.buildActivity(InviteFriendsDownloadActivity.class).setup().get();
        TextView code = invite.findViewById(R.id.tv_code);
        // The code is filled in after a server reply, so the test waits for non-empty text before
        // comparing it with the store's invite_code.
        until(() -> code.getText().length() > 0);
        assertEquals(ann.invite_code, code.getText().toString());
    }
}
