/*
 * Builds the three tabs of the send-video pager and hands them to the view on attach. Each attach
 * creates new fragments from FragmentFactory and pairs them by index with the titles from the
 * video_pager_title array resource.
 */
package com.daldevel.f4c.presenter.sendvideo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.ui.fragment.FragmentFactory;
import com.daldevel.f4c.ui.sendvideo.DownLoadVideoFragment;
import com.daldevel.f4c.ui.sendvideo.FinshVideoFragment;
import com.daldevel.f4c.ui.sendvideo.UnlockVideoFragment;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.sendvideo.PagerView;
import com.daldevel.f4c.view.sendvideo.PagerView.PagerAndTitle;

import java.util.Arrays;

public class SendVideoPagerPresenter extends BasePresenter<PagerView> {

    public SendVideoPagerPresenter(PagerView view) {
        super(view);
    }

    @Override
    public void onAttach(PagerView view) {
        super.onAttach(view);
        PagerTabs pagerTabs = new PagerTabs(view.getContext());
        view.setPagers(pagerTabs.pagerAndTitles);
    }

    private class PagerTabs {
        /**
         * Holds exactly three title and fragment pairs, in the order unlock, download, finished.
         */
        final PagerAndTitle[] pagerAndTitles;

        PagerTabs(Context context) {
            // The resource array must have at least three entries, or reading titles[2] throws
            // ArrayIndexOutOfBoundsException; its first three titles are matched to the fragments
            // by position.
            String[] titles = context.getResources().getStringArray(R.array.video_pager_title);
            Fragment[] fragments = {FragmentFactory.createFragment(context, UnlockVideoFragment.class),
                    FragmentFactory.createFragment(context, DownLoadVideoFragment.class),
                    FragmentFactory.createFragment(context, FinshVideoFragment.class)};
            pagerAndTitles = new PagerAndTitle[3];
            for (int i = 0; i < 3; i++) {
                PagerAndTitle pagerAndTitle = new PagerAndTitle();
                pagerAndTitle.title = titles[i];
                pagerAndTitle.fragment = fragments[i];
                pagerAndTitles[i] = pagerAndTitle;
            }
            Log.e("ViewData", "ViewData.pagerAndTitles=" + Arrays.toString(pagerAndTitles));
        }
    }

}
