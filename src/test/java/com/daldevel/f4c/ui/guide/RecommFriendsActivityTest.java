/*
 * Tests the recommended-friends screen against users registered on the test server. The list fills
 * asynchronously. The select-all box and the login button hand the chosen users to the login
 * screen as a serializable "friends" extra. The change button loads another batch, and the test
 * expects that batch to arrive with every row selected.
 */
package com.daldevel.f4c.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommFriendsActivityTest {

    @Test
    public void listsOtherUsersAndHandsTheChosenOnesToLogin() throws Exception {
        WishServer server = TestServer.start();
        // Two extra users make at least two rows possible, which the wait below requires.
        server.store.register("13900000101");
        server.store.register("13900000102");
        RecommFriendsActivity activity = Robolectric.buildActivity(RecommFriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is set only once the answer arrives, so the wait checks for null before
        // counting rows.
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        // Checking select-all before login marks every row, so the handed list matches the row
        // count and its first entry is selected.
        activity.findViewById(R.id.all).performClick();
        activity.findViewById(R.id.bt_login).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra is cast unchecked to the list type the screen is expected to put there.
        List<NewWishFriends.DataBean> friends = (List<NewWishFriends.DataBean>) next.getSerializableExtra("friends");
        assertEquals(list.getAdapter().getItemCount(), friends.size());
        assertTrue(friends.get(0).isSelect());
    }

    @Test
    public void aNewBatchComesWholeSelectedAsTheSelectAllBoxShows() throws Exception {
        TestServer.start().store.register("13900000103");
        RecommFriendsActivity activity = Robolectric.buildActivity(RecommFriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // Waiting for the select-all box to become checked waits for the new batch, which arrives
        // fully selected.
        activity.findViewById(R.id.change).performClick();
        TestSupport.until(() -> ((CheckBox) activity.findViewById(R.id.all)).isChecked());
        activity.findViewById(R.id.bt_login).performClick();

        List<NewWishFriends.DataBean> friends = (List<NewWishFriends.DataBean>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("friends");
        // Without any further click on select-all, login still hands over the whole new batch, one
        // entry per row.
        assertEquals(list.getAdapter().getItemCount(), friends.size());
    }
}
