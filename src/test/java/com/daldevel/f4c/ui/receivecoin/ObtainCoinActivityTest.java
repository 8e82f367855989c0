/*
 * Tests the coin task list. It lists the server's tasks in order, the sign task pays only once a
 * day, and the hourly task's countdown finishes only where it started. After a click, two tests
 * rebind a row's ViewHolder to another position. This shows the button state and countdown follow
 * the task, not whatever holder last showed them. Dialogs are found with find and awaited with
 * until, because they appear after a server reply.
 */
package com.daldevel.f4c.ui.receivecoin;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin task list and its sign task. */
@RunWith(RobolectricTestRunner.class)
public class ObtainCoinActivityTest {

    @Test
    public void listsTheServersTasks() {
        WishServer server = TestServer.start();
        login(RuntimeEnvironment.getApplication(), register(server, "Ann"));

        ObtainCoinActivity coins = Robolectric.buildActivity(ObtainCoinActivity.class).setup().get();
        RecyclerView list = coins.findViewById(R.id.recycler_view);
        // The count must equal the store's task list, and row 0's title must be tasks.get(0).name,
        // so the screen keeps the server's order and drops nothing.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == server.store.tasks.size());
        assertEquals(server.store.tasks.get(0).name, ((TextView) row(list, 0).findViewById(R.id.tv_task_title)).getText().toString());
    }

    @Test
    public void signingPaysOnceADay() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        // ann is the store's own user object, so once the server pays, ann.coin already holds the
        // new balance with no reload.
        int before = ann.coin;
        ObtainCoinActivity coins = Robolectric.buildActivity(ObtainCoinActivity.class).setup().get();
        RecyclerView list = coins.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        row(list, 0).findViewById(R.id.bt_task).performClick();
        until(() -> find(coins, TDialog.class) != null && find(coins, TDialog.class).getView() != null);
        // The first sign shows day 1, and the balance rises by exactly task(1).payment, the task
        // row 0 stands for.
        assertEquals("签到第1天", ((TextView) find(coins, TDialog.class).getView().findViewById(R.id.tv_day)).getText().toString());
        assertEquals(before + server.store.task(1).payment, ann.coin);
        // The dialog is dismissed, and the test waits until it is gone. Otherwise the next find
        // could return this old dialog instead of the one from the second click.
        find(coins, TDialog.class).dismissDialog();
        until(() -> find(coins, TDialog.class) == null);

        // Signing again the same day opens the "already signed" dialog, and the balance stays at
        // before plus one payment.
        row(list, 0).findViewById(R.id.bt_task).performClick();
        until(() -> find(coins, TDialog.class) != null && find(coins, TDialog.class).getView() != null);
        assertEquals("已签到1天", ((TextView) find(coins, TDialog.class).getView().findViewById(R.id.tv_day)).getText().toString());
        assertEquals(before + server.store.task(1).payment, ann.coin);

        // the signed row's holder, rebound to the hourly task that can be claimed, can claim it
        until(() -> !row(list, 0).findViewById(R.id.bt_task).isEnabled());
        // Position 6 is the hourly task, still claimable here, so rebinding the signed holder to
        // it must turn its button back on.
        RecyclerView.ViewHolder signed = list.getChildViewHolder(row(list, 0));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(signed, 6);
        assertTrue(signed.itemView.findViewById(R.id.bt_task).isEnabled());
    }

    @Test
    public void theHourlyCountdownEndsOnlyOnItsOwnTask() {
        WishServer server = TestServer.start();
        login(RuntimeEnvironment.getApplication(), register(server, "Ann"));
        ObtainCoinActivity coins = Robolectric.buildActivity(ObtainCoinActivity.class).setup().get();
        RecyclerView list = coins.findViewById(R.id.recycler_view);
        // At least seven rows are needed because position 6, the hourly task, is used.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 6);

        // Claiming the hourly task starts a countdown in its row. The test waits until the
        // countdown view shows text.
        row(list, 6).findViewById(R.id.bt_task).performClick();
        until(() -> !((TextView) row(list, 6).findViewById(R.id.cv_countdownView)).getText().toString().isEmpty());
        // The counting holder is rebound to position 1, a different task. If a countdown left
        // running in the holder finished, it would wrongly change this row.
        RecyclerView.ViewHolder hourly = list.getChildViewHolder(row(list, 6));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(hourly, 1);
        // Runs the main looper's scheduled work for 61 minutes, just past an hour, so any
        // countdown scheduled from the claim has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // Position 1 still shows its own reward text, "+" plus task(2).payment plus " D币", after
        // the hour. Just as row 0 pays task(1), position 1 shows task(2).
        assertEquals("+" + server.store.task(2).payment + " D币", ((TextView) hourly.itemView.findViewById(R.id.bt_task)).getText().toString());
    }
}
