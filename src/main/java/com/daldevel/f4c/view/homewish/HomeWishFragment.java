/*
 * Hosts a text field with a release button, and a tab strip over a pager whose pages arrive later
 * through the WishHomeView callbacks. A tap on the button sends the trimmed text through
 * notifyInteraction with code 157840. The button then stays disabled until
 * showReleaseSuccessDialog is called. loadData sends code 157841. setupViewPager fills the pager
 * and then resizes the tabs, and the success dialog can forward the wish with code 157842.
 * setTabMargin reads the tab views by reflection to give each tab the width of its text plus a
 * fixed margin on each side.
 */
package com.daldevel.f4c.view.homewish;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.DensityUtils;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import java.lang.reflect.Field;
import java.util.List;

public class HomeWishFragment extends BaseFragment implements WishHomeView {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int wishLimit = 5;

    private EditText contentInput;
    private SuperTextView releaseButton;
    /**
     * Assigned only when the success dialog binds its views, so it is null until that dialog has
     * been shown once.
     */
    private TextView bottomText;

    private View toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_wish;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        contentInput = view.findViewById(R.id.et_release);
        toolbar = view.findViewById(R.id.toolbar);
        releaseButton = view.findViewById(R.id.tv_release);

        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled first so repeated taps cannot send the text twice. The
                // empty branch re-enables it at once, while a send leaves it disabled until
                // showReleaseSuccessDialog runs.
                releaseButton.setEnabled(false);
                // The text is trimmed before the test, so input made only of spaces counts as
                // empty and gets the toast.
                if (StringUtils.isEmpty(contentInput.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请输入您的观影心愿", Toast.LENGTH_LONG).show();
                    releaseButton.setEnabled(true);
                } else {
                    notifyInteraction(157840, contentInput.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        notifyInteraction(157841);
    }

    @Override
    public void setupViewPager(final List<Fragment> fragments, final List<String> titles) {
        // viewPager is null until initViews has run, and a call before that does nothing.
        if (viewPager != null) {
            // Uses the child fragment manager because the pages are nested inside this fragment.
            // getCount follows fragments alone, and getPageTitle indexes titles by the same
            // position, so titles needs at least as many entries as fragments.
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }
            });


            // Tabs are created from the adapter's titles here, so the adapter must be set before
            // this call and the margins applied after it.
            tabLayout.setupWithViewPager(viewPager);
            setTabMargin(tabLayout, DensityUtils.dp2px(getActivity(), 54.0f));


        }
    }

    @Override
    public void refreshWishes() {
        // Empties the input field only; the release button's enabled state is left as it is.
        contentInput.setText("");
    }


    @Override
    public void showReleaseSuccessDialog(final String content, final String senderId, final String recUrl, final int wishId) {
        // Re-enables the button that a successful send left disabled.
        releaseButton.setEnabled(true);
        new TDialog.TDialogBuilder(getChildFragmentManager())
                .setLayoutRes(R.layout.dialog_release_success)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder holder) {
                        holder.setText(R.id.tv_content, getActivity().getResources().getString(R.string.relase_dialog));
                        holder.setText(R.id.tv_release, "心愿：" + content);
                        TextView matchText = holder.getView(R.id.tv_match);
                        SpanTextBuilder.create("可能与心愿匹配的" + "TA").underline().into(matchText);
                        bottomText = holder.getView(R.id.tv_bottom);
                    }
                })
                .addOnClickListener(R.id.tv_bottom, R.id.img_close, R.id.tv_match)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View view1, TDialog dialog) {
                        // Close and the bottom text only dismiss. The match text first forwards
                        // recUrl, content, senderId, an empty string and wishId with code 157842.
                        if (view1.getId() == R.id.img_close) {
                            dialog.dismiss();
                        } else if (view1.getId() == R.id.tv_bottom) {
                            dialog.dismiss();
                        } else if (view1.getId() == R.id.tv_match) {
                            notifyInteraction(157842, recUrl, content, senderId, "", wishId);
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }

    public static void setTabMargin(final TabLayout tabLayout, final int margin) {
        // Posted so it runs after the TabLayout has laid out its tabs; run at once, the tab views
        // may not exist yet or may still have zero width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of the TabLayout is taken as the strip that holds one view
                    // per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        // The private mTextView field of each tab view is read by reflection. A
                        // missing or inaccessible field jumps to the catch below, which ends the
                        // loop, so that tab and every tab after it keep their default layout.
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // A text view not yet laid out reports width 0. Measuring with 0 specs
                            // means UNSPECIFIED mode, which gives its natural text width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Example: text 120 px wide with margin m gives a tab 120 px wide with m
                        // on each side, 120 + 2m in all. The padding was zeroed above, so nothing
                        // else adds to that.
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
