/*
 * Supplies the pages of a ViewPager through FragmentStatePagerAdapter: position 0 is a
 * Posting_Select_Fragment and position 1 a Posting_Url_Fragment. A new instance is created each
 * time the pager asks for one, and the page count comes from the constructor.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalberen.herren.dalberen.Fragment.Posting_Select_Fragment;
import com.dalberen.herren.dalberen.Fragment.Posting_Url_Fragment;

public class Posting_ViewPager_Adapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported by getCount; set once in the constructor and never changed.
     */
    int mNumOftabs;

    public Posting_ViewPager_Adapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOftabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(final int position) {
        // Only positions 0 and 1 have a fragment; any other position reaches the null return
        // below.
        switch (position) {

            case 0:
                return new Posting_Select_Fragment();


            case 1:
                return new Posting_Url_Fragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumOftabs;
    }
}
