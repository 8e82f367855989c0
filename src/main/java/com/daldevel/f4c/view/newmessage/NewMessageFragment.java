/*
 * Shows a two-page ViewPager whose fragments arrive through showFragments, with messageTab and
 * friendTab serving as its tab headers. Both a tab tap and a swipe restyle the tabs. A tap styles
 * them directly and then calls setCurrentItem, which also reaches onPageSelected with the same
 * styling whenever the page actually changes. initViews must run before showFragments and
 * setupListeners, because both use the views found there.
 */
package com.daldevel.f4c.view.newmessage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseFragment;

import java.util.List;

public class NewMessageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, FragmentListView {

    private ViewPager viewPager;
    private TextView messageTab, friendTab;
    private View toolbarView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(View view) {
        messageTab = view.findViewById(R.id.chat_message);
        friendTab = view.findViewById(R.id.chat_friend);
        viewPager = view.findViewById(R.id.viewPager);
        toolbarView = view.findViewById(R.id.toolbar);
    }

    /**
     * The adapter reads the given list on every call, so getCount is its size and getItem indexes
     * it by page position.
     */
    @Override
    public void showFragments(final List<Fragment> fragments) {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // A limit of 2 pages on each side keeps both pages of this two-tab pager alive, so
        // switching tabs does not recreate either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void setupListeners() {
        messageTab.setOnClickListener(this);
        friendTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the message tab and position 1 the friend tab. Any other position
        // leaves the tab styling unchanged.
        if (position == 0) {
            messageTab.setTextColor(getContext().getResources().getColor(R.color.text_color_FFFFFF));
            friendTab.setTextColor(getContext().getResources().getColor(R.color.text_color_666666));
            messageTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_message));
            friendTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_friends));
        } else if (position == 1) {
            messageTab.setTextColor(getContext().getResources().getColor(R.color.text_color_666666));
            friendTab.setTextColor(getContext().getResources().getColor(R.color.text_color_FFFFFF));
            messageTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_message_off));
            friendTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_friends_on));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // These are two separate checks, but a view can equal at most one tab, so at most one
        // branch runs per click.
        if (view == messageTab) {
            messageTab.setTextColor(getContext().getResources().getColor(R.color.text_color_FFFFFF));
            friendTab.setTextColor(getContext().getResources().getColor(R.color.text_color_666666));
            messageTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_message));
            friendTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_friends));
            // This call follows the restyle. If the pager is already on page 0 no page change
            // occurs, and the direct styling above is all that applies.
            viewPager.setCurrentItem(0);

        }
        if (view == friendTab) {
            messageTab.setTextColor(getContext().getResources().getColor(R.color.text_color_666666));
            friendTab.setTextColor(getContext().getResources().getColor(R.color.text_color_FFFFFF));
            messageTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_message_off));
            friendTab.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_friends_on));
            viewPager.setCurrentItem(1);
        }
    }
}
