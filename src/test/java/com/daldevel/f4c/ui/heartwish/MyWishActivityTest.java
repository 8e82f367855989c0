/*
 * Tests the screen listing the logged-in user's own wishes, using wishes published through
 * NewWishTest.publish and helps from the help helper. The first test follows paging on the
 * BGARefreshLayout: a single wish, loading more with no next page, a refresh that fills a full
 * first page, an empty second page and a page failing with 401 after the session is dropped. The
 * second test rebinds a row for another help to check that the bind resets the row.
 */
package com.daldevel.f4c.ui.heartwish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.daldevel.f4c.TestSupport.help;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static com.daldevel.f4c.ui.newwish.NewWishTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyWishActivityTest {

    /** Ann logged in; the server's login answer carries msg "ok", which the screen reads. */
    private static Store.User loginAnn(WishServer server) {
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        // The login that the helper saved is read back, changed and saved again, so the stored
        // copy carries the message.
        LoginBean saved = LoginManager.getInstance().getLogin(RuntimeEnvironment.getApplication());
        saved.setMsg("ok");
        LoginManager.getInstance().saveLogin(RuntimeEnvironment.getApplication(), saved);
        return ann;
    }

    @Test
    public void listsAPublishedWishNobodyAnsweredYet() {
        WishServer server = TestServer.start();
        Store.User ann = loginAnn(server);
        Store.Wish arrival = publish(server, ann, "Arrival");

        MyWishActivity wishes = Robolectric.buildActivity(MyWishActivity.class).setup().get();
        RecyclerView list = wishes.findViewById(R.id.recycler_view);
        // One published wish with no answers gives exactly one row.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The row title is the screen's request-prefix string followed by the wish title.
        assertEquals(wishes.getString(R.string.my_wish_request_what) + "Arrival",
                ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // with no next page, loading more only says so, and ends
        BGARefreshLayout refresh = wishes.findViewById(R.id.mywish_refresh_layout);
        refresh.beginLoadingMore();
        // 300 ms on the main looper gives the layout time to leave its loading state before the
        // check.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isLoadingMore());
        assertEquals("暂时没有更多数据", ShadowToast.getTextOfLatestToast());
        // ten more make a second page; with its wish gone that page is empty: loading ends, no error shows
        for (int i = 0; i < 10; i++) {
            // Together with the first wish these make eleven, and the refresh below then shows a
            // full first page of ten rows.
            publish(server, ann, "Film " + i);
        }
        refresh.beginRefreshing();
        until(() -> list.getAdapter().getItemCount() == 10);
        arrival.removed = true;
        refresh.beginLoadingMore();
        // The loading dialog closes when the request ends, so waiting for it to hide waits for the
        // answer.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isLoadingMore());
        // The toast count stays at 1, the earlier no-more-data toast, so the empty page adds no
        // toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        // once the login has ended, the page's failure ends loading too and shows the server's code
        server.store.sessions.values().removeIf(user -> user == ann);
        refresh.beginLoadingMore();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isLoadingMore());
        // The toast starts with the screen's error prefix and then code=401 from the server.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误信息：code=401"));
    }

    @Test
    public void aRowReusedForAnAcceptedVideoDropsTheFinishedLabel() {
        WishServer server = TestServer.start();
        Store.User ann = loginAnn(server);
        Store.User bob = register(server, "Bob");
        // Each call adds a help by the second user for the logged-in one and attaches a newly
        // published wish, so these are the last two helps in the store.
        help(server, bob, ann).wish = publish(server, ann, "Arrival");
        help(server, bob, ann).wish = publish(server, ann, "Dune");
        // The two helps get statuses 2 and 4, so their rows bind differently.
        server.store.helps.get(server.store.helps.size() - 2).status = 2;
        server.store.helps.get(server.store.helps.size() - 1).status = 4;

        MyWishActivity wishes = Robolectric.buildActivity(MyWishActivity.class).setup().get();
        RecyclerView list = wishes.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The view is kept by reference, so after rebinding the same holder the check reads that
        // same reused view.
        View downloaded = row(list, 0).findViewById(R.id.mywish_receive);
        assertEquals(View.VISIBLE, downloaded.getVisibility());
        // the list reuses the finished row for the accepted one, not downloaded yet
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row(list, 0)), 1);
        assertEquals(View.GONE, downloaded.getVisibility());
    }
}
