/*
 * Supplies the home screen's two ViewPager pages, building a new experience fragment for position
 * 0 and a new press fragment for position 1 each time the pager asks.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalberen.herren.dalberen.Fragment.Main_Home_Experience_Fragment;
import com.dalberen.herren.dalberen.Fragment.Main_Home_Press_Fragment;

public class Home_ViewPager_Adapter extends FragmentStatePagerAdapter {
    int mNumOftabs;

    public Home_ViewPager_Adapter(FragmentManager fragm, int mNumOftabs) {
        super(fragm);
        this.mNumOftabs = mNumOftabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new Main_Home_Experience_Fragment();
            case 1:
                return new Main_Home_Press_Fragment();
        }
        // Positions past 1 return null, while getCount returns whatever tab count the constructor
        // received.
        return null;
    }
    @Override
    public int getCount() {
        return mNumOftabs;
    }
}
