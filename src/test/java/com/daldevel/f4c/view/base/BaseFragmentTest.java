package com.daldevel.f4c.view.base;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daldevel.f4c.presenter.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment {
        final List<String> events = new ArrayList<>();
        boolean ready = true;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            new BasePresenter<PageFragment>(this) {
                @Override
                public void onAttach(PageFragment view) {
                    events.add("attach");
                }

                @Override
                public void onDetach(PageFragment view) {
                    events.add("detach");
                }

                @Override
                public void dispatchAction(int action, PageFragment view, Object... args) {
                    events.add(action + ":" + args[0]);
                }
            };
        }

        @Override
        protected void initViews(View view) {
            events.add("views");
        }

        @Override
        protected void setupListeners() {
            events.add("listeners");
        }

        @Override
        protected boolean isReadyToLoad() {
            return ready;
        }

        @Override
        protected void loadData() {
            events.add("load");
        }
    }

    @Test
    public void presenterAttachesAfterTheViewAndPagesLoadWhenShown() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PageFragment page = new PageFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(Arrays.asList("views", "listeners", "attach", "load"), page.events);

        page.notifyInteraction(7, "x");
        page.setUserVisibleHint(false);
        page.ready = false;
        page.setUserVisibleHint(true);
        page.ready = true;
        page.setUserVisibleHint(true);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("views", "listeners", "attach", "load", "7:x", "load", "detach"), page.events);
    }
}
