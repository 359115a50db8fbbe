/*
 * Maps each of the five pager positions to a newly created tab fragment, in the order favorites,
 * last, contacts, buttons, settings. The main activity's bottom-menu buttons, click handlers and
 * contact routing index pages by this same order.
 */
package com.smart.iosdialer.ui.main;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.smart.iosdialer.tab_fragments.ButtonsFragment;
import com.smart.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.smart.iosdialer.tab_fragments.favorites.FavoritesFragment;
import com.smart.iosdialer.tab_fragments.last.LastFragment;
import com.smart.iosdialer.tab_fragments.settings.SettingsFragment;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragmentPagerAdapter;

class DialerPagerAdapter extends TabbedFragmentPagerAdapter<TabbedFragment<View>> {

    /**
     * Must equal the five positions createTabAt distinguishes and the five bottom-menu buttons the
     * activity selects by page index.
     */
    static final int NUMBER_OF_PAGES = 5;

    DialerPagerAdapter(FragmentManager fm, @Nullable ViewPager viewPager) {
        super(fm, viewPager);
    }

    @Override
    public TabbedFragment<View> createTabAt(int position) {
        // Builds a new fragment on every call, so any caching of created tabs happens in the base
        // adapter, not here.
        switch (position) {
            case 0: return new FavoritesFragment();
            case 1: return new LastFragment();
            case 2: return new ContactsFragment();
            case 3: return new ButtonsFragment();
            // Every position other than 0 to 3 falls through here, so 4 and any out-of-range value
            // both yield the settings tab.
            default: return new SettingsFragment();
        }
    }

    @Override
    public int getCount() {
        return NUMBER_OF_PAGES;
    }
}
