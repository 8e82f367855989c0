/*
 * Checks the contacts list inside HomeActivity against a test server. Only the logged-in user's
 * friends appear, each row under an index letter, and tapping a row opens the chat keyed by the
 * friend's IM id. A friend with an empty name falls under the # index. A later, longer list passed
 * straight to showFriends is rendered in full, with repeated initials showing the index only on
 * the first row. Friendship is written into the server records before the home screen is built,
 * because the fragment loads its list on creation. Rows exist only after a manual measure and
 * layout, since Robolectric does not lay out views by itself.
 */
package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.processor.db.model.Friend;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.image.FriendComparator;
import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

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
        // Ann and Bob are friends on both sides; Zed is registered but unlinked, so the count of 1
        // below proves non-friends are left out.
        ann.friends.add(bob.user_id);
        bob.friends.add(ann.user_id);
        login(RuntimeEnvironment.getApplication(), ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> find(home, ContactsFragment.class) != null);
        RecyclerView list = find(home, ContactsFragment.class).getView().findViewById(R.id.rvContacts);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        // Without a layout pass the layout manager has no child views, so the list is measured and
        // laid out at 1080×1920 before rows are looked up by position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        // Bob's row is first and carries the index header B, taken from his name's initial.
        assertEquals("B", ((TextView) row.findViewById(R.id.tvIndex)).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the friend's rc_id, the IM id, not the app's user_id.
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
    }

    @Test
    public void aFriendWithoutANameIsListedUnderHashAndALaterLongerListIsShownWhole() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        Store.User bob = register(server, "Bob");
        Store.User blank = register(server, "");
        // Only Ann's record lists the two friends, yet both appear, so the list is built from the
        // logged-in user's friend ids alone.
        ann.friends.addAll(Arrays.asList(bob.user_id, blank.user_id));
        login(RuntimeEnvironment.getApplication(), ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> find(home, ContactsFragment.class) != null);
        ContactsFragment contacts = find(home, ContactsFragment.class);
        RecyclerView list = contacts.getView().findViewById(R.id.rvContacts);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The nameless friend sorts after Bob, at position 1, and its header reads #.
        assertEquals("#", text(list, 1, R.id.tvIndex));

        // The comparator must return 0 for two # entries, ordering neither before the other.
        Friend hash = new Friend();
        hash.setLetters("#");
        Friend other = new Friend();
        other.setLetters("#");
        assertEquals(0, new FriendComparator().compare(hash, other));

        // Four friends replace the two shown; position 3 can bind only if the adapter takes the
        // whole new list rather than keeping its old item count.
        contacts.showFriends(new ArrayList<>(Arrays.asList(friend("Cat"), friend("Cid"), friend("Dan"), friend("Eve"))));
        assertEquals("Eve", text(list, 3, R.id.tvName));
        // Cid shares Cat's initial C, so Cid's row at position 1 hides the index header that Cat's
        // row shows.
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvIndex).getVisibility());
    }

    /**
     * Builds a friend from one name, repeated in several constructor slots and upper-cased in two;
     * every other slot stays null.
     */
    private static Friend friend(String name) {
        return new Friend(name, name, null, name, null, null, null, null, name.toUpperCase(), name.toUpperCase(), null, null, null);
    }

    /**
     * Lays the list out before each read, because rows for newly shown data bind only in a layout
     * pass; a position with no row throws NullPointerException.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
