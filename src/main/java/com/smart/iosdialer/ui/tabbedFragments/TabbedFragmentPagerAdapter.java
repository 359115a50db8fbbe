/*
 * Creates tab fragments through createTabAt and keeps the instances returned by instantiateItem in
 * a position-keyed SparseArray, so getTabAt can hand a tab to callers. Entries are added by
 * instantiateItem, removed by destroyItem, and the whole cache is emptied at the end of every
 * finishUpdate, so it only lasts within one pager update pass. When a ViewPager is given, the
 * adapter attaches itself to it and registers a listener that tells the old tab it was deselected
 * and the new one it was selected.
 */
package com.smart.iosdialer.ui.tabbedFragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * To properly handle TabFragments - we need to utilize instantiateItem/destroyItem
 * since by default fragment included in called in getItem are deleted.
 */

public abstract class TabbedFragmentPagerAdapter<TAB_TYPE extends TabbedFragment> extends FragmentPagerAdapter {
    private SparseArray<TAB_TYPE> tabs = new SparseArray<>();
    private final ViewPager viewPager;

    @SuppressWarnings("unchecked")
    public TabbedFragmentPagerAdapter(FragmentManager fm, @Nullable ViewPager viewPager) {
        super(fm);
        // With a null pager nothing is attached, no selection events are sent, and getTabAt can
        // only return tabs cached in the current update pass.
        if (viewPager != null) {
            this.viewPager = viewPager;
            this.viewPager.setAdapter(this);
            this.viewPager.addOnPageChangeListener(new InternalTabChangeListener());
        } else {
            this.viewPager = null;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        return createTabAt(position);
    }

    public abstract TAB_TYPE createTabAt(int position);

    @Override
    @SuppressWarnings("unchecked")//TODO: Check if warning is needed
    public Object instantiateItem(ViewGroup container, int position) {
        TAB_TYPE fragment = tabs.get(position);
        if (fragment != null) {
            return fragment;
        }
        // The superclass reuses a fragment already held by the FragmentManager for this position,
        // or else calls getItem, which calls createTabAt.
        fragment = (TAB_TYPE) super.instantiateItem(container, position);
        tabs.put(position, fragment);
        return fragment;
    }

    @SuppressWarnings("unchecked")//TODO: Check if warning is needed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        tabs.remove(position);
        super.destroyItem(container, position, object);
    }

    public TAB_TYPE getTabAt(int position) {
        // On a cache miss the pager itself serves as the container, so the tab is looked up or
        // created. Without a pager the result is null.
        if (tabs.get(position) == null && viewPager != null) {
            instantiateItem(viewPager, position);
        }
        return tabs.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Clearing here means later getTabAt calls go back through instantiateItem instead of
        // holding fragments across updates.
        tabs.clear();
    }

    @SuppressWarnings("unchecked")
    private class InternalTabChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * -1 means no page has been selected yet, so the first selection sends no deselect.
         */
        int currentPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting the current page again does nothing. Selecting 0 and then 2 calls
            // onTabDeselected on tab 0 and onTabSelected on tab 2.
            if (currentPage != position) {
                if (currentPage > -1) getTabAt(currentPage).onTabDeselected();
                getTabAt(position).onTabSelected();
                currentPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
