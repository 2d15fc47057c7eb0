/*
 * Supplies the pages of a ViewPager through FragmentStatePagerAdapter: position 0 is a
 * Fragment_Qna_Write and position 1 a Fragment_Qna_History. A new fragment is built on each
 * request, and the page count is fixed by the caller in the constructor.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalberen.herren.dalberen.Fragment.Fragment_Qna_History;
import com.dalberen.herren.dalberen.Fragment.Fragment_Qna_Write;

public class Qna_ViewPager_Adapter extends FragmentStatePagerAdapter {

    /**
     * Page count given by the caller and reported unchanged by getCount.
     */
    int mNumOftabs;

    public Qna_ViewPager_Adapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOftabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(final int position) {
        // Only positions 0 and 1 map to a fragment; any other position returns null.
        switch (position) {

            case 0:
                return new Fragment_Qna_Write();

            case 1:
                return new Fragment_Qna_History();

        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumOftabs;
    }
}
