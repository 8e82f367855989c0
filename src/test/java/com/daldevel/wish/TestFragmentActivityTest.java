/*
 * Checks that the test host activity builds the fragment named by its CLZ_NAME extra and shows it
 * with the logged-in user's data.
 */
package com.daldevel.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.ui.me.NewMeFragment;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestFragmentActivityTest {

    @Test
    public void hostsTheNamedFragment() {
        // The logged-in user is kept so the shown name can be compared with it.
        Store.User user = TestSupport.login(TestServer.start(), "13300000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestFragmentActivity.class)
                .putExtra("CLZ_NAME", NewMeFragment.class.getName())
                .putExtra("ACT_TITLE", "我的");

        TestFragmentActivity activity = Robolectric.buildActivity(TestFragmentActivity.class, intent).setup().get();

        // The host exposes its built fragment in a field, so its type can be checked directly.
        assertTrue(activity.fragment instanceof NewMeFragment);
        TextView name = activity.findViewById(com.daldevel.f4c.view.R.id.tv_user_name);
        // Seeing the username in tv_user_name shows that the hosted fragment read the logged-in
        // session.
        assertEquals(user.username, name.getText().toString());
    }
}
