/*
 * Hosts a tabbed pager whose pages arrive later through setPagers. initViews creates the pager and
 * an adapter that reads pages by index from the pagers map. setPagers needs initViews to have run
 * first, as it refreshes that adapter and then binds and styles the tab strip. selectPage changes
 * the current page from outside through the static pager reference, which onDestroyView clears
 * only when it still points at this fragment's own pager.
 */
package com.daldevel.f4c.view.sendvideo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.widget.PagerSlidingTabStrip;

public class VideoFragment extends BaseFragment implements PagerView {


    private PagerSlidingTabStrip tabStrip;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Keyed by tab position, 0 to n-1, as filled by setPagers; the adapter reads count, fragments
     * and titles from here.
     */
    private SparseArray<PagerAndTitle> pagers;
    /**
     * This field is static so selectPage can reach it without an instance. It holds the pager of
     * whichever VideoFragment ran initViews last, until that fragment's view is destroyed.
     */
    private static ViewPager viewPager;

    public VideoFragment() {
        // Created in the constructor so the map exists before any view or setPagers call.
        pagers = new SparseArray<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_video;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab);
        // Pages are held by the fragment manager this fragment is attached to.
        pagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected boolean isReadyToLoad() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // A destroyed view's pager is let go, so it and its activity are not kept alive.
        if (viewPager == getView().findViewById(R.id.viewPager)) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    private void setupTabs() {
        tabStrip.setViewPager(viewPager);
        styleTabs();
        // All three callbacks are empty, so a page change triggers nothing here.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void styleTabs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 2.5dp to pixels for the screen density; at density 2.0 that is 5 pixels.
        tabStrip.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        tabStrip.setIndicatorColorResource(R.color.colorPrimary);
        tabStrip.setIndicatorinFollowerTv(false);
        tabStrip.setMsgToastPager(true);
        // The sp value is converted then truncated by the int cast; at a scaled density of 2.75 it
        // gives 41.25, so 41.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0f, dm));
        tabStrip.setSelectedTextColorResource(R.color.colorPrimary);
        tabStrip.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dm));
        tabStrip.setTabBackground(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabsScroll(false);
    }

    @Override
    public void setPagers(PagerAndTitle... pagerAndTitles) {
        // A null array adds nothing, but the adapter is still refreshed and the tabs still set up.
        if (pagerAndTitles != null) {
            // Each call writes keys 0 to length-1 into the existing map without clearing it, so a
            // second call overwrites the same keys and keeps any higher ones from before.
            for (int i = 0; i < pagerAndTitles.length; i++) {
                pagers.append(i, pagerAndTitles[i]);
            }
        }
        // Makes the pager read getCount again; pagerAdapter is null until initViews has run.
        pagerAdapter.notifyDataSetChanged();
        setupTabs();
    }

    /**
     * This does nothing while no VideoFragment's view is there.
     */
    public static void selectPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, and with keys 0 to n-1 each of
            // those has an entry.
            return pagers.get(position).fragment;
        }


        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the text the tab strip shows for this position.
            return pagers.get(position).title;
        }
    }
}
