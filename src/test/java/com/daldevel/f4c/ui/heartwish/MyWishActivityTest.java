package com.daldevel.f4c.ui.heartwish;

import android.support.v7.widget.RecyclerView;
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

import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static com.daldevel.f4c.ui.newwish.NewWishTest.publish;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyWishActivityTest {

    @Test
    public void listsAPublishedWishNobodyAnsweredYet() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        // the server's login answer carries msg "ok", which the screen reads
        LoginBean saved = LoginManager.getInstance().getLogin(RuntimeEnvironment.getApplication());
        saved.setMsg("ok");
        LoginManager.getInstance().saveLogin(RuntimeEnvironment.getApplication(), saved);
        publish(server, ann, "Arrival");

        MyWishActivity wishes = Robolectric.buildActivity(MyWishActivity.class).setup().get();
        RecyclerView list = wishes.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(wishes.getString(R.string.my_wish_request_what) + "Arrival",
                ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
    }
}
