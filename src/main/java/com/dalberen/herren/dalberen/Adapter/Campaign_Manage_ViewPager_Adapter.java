/*
 * Supplies the three campaign-management tabs to a ViewPager and builds a new fragment each time
 * the pager requests a page. Position 0 is the ready list, 1 is the in-progress list and 2 is the
 * ended list.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalberen.herren.dalberen.Fragment.Campaign_End_Fragment;
import com.dalberen.herren.dalberen.Fragment.Campaign_Ing_Fragment;
import com.dalberen.herren.dalberen.Fragment.Campaign_Ready_Fragment;

public class Campaign_Manage_ViewPager_Adapter extends FragmentStatePagerAdapter {
    int mNumOftabs;

    public Campaign_Manage_ViewPager_Adapter(FragmentManager fragm, int mNumOftabs) {
        super(fragm);
        this.mNumOftabs = mNumOftabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new Campaign_Ready_Fragment();
            case 1:
                return new Campaign_Ing_Fragment();
            case 2:
                return new Campaign_End_Fragment();
        }
        // Any position outside 0 to 2 returns null. getCount reports mNumOftabs from the
        // constructor, so the pager requests positions 0 to mNumOftabs minus 1.
        return null;
    }
    @Override
    public int getCount() {
        return mNumOftabs;
    }
}
