/*
 * Supplies the three tutorial pages in a fixed order: default phone, write settings, permissions.
 * TutorialActivityM relies on these positions when it jumps to pages 0, 1 and 2 and when it
 * relabels the button on page 2.
 */
package com.smart.iosdialer.newapi.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TutorialFragmentAdapter extends FragmentPagerAdapter {


    public TutorialFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentTutorialDefPhone.newInstance();
            case 1:
                return FragmentTutorialWriteSettings.newInstance();
            case 2:
                return FragmentTutorialPermissions.newInstance();
            // Never reached while getCount is 3; it falls back to the first page.
            default:
                return FragmentTutorialDefPhone.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases above; the activity compares the current page with it to
        // know when to finish.
        return 3;
    }
}
