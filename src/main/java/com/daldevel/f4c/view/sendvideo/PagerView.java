/*
 * Declares how tab pages reach a view: each PagerAndTitle pairs a fragment with its tab title, and
 * setPagers receives them all in one call.
 */
package com.daldevel.f4c.view.sendvideo;

import android.support.v4.app.Fragment;

import com.daldevel.f4c.view.BaseView;

public interface PagerView extends BaseView {
    void setPagers(PagerAndTitle... pagerAndTitles);

    public class PagerAndTitle {
        public Fragment fragment;
        public String title;

        @Override
        public String toString() {
            return "PagerAndTitle{" +
                    "fragment=" + fragment +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
