/*
 * Supplies a fixed list of fragments to a view pager, one page per list entry, in list order.
 */
package com.pelletia.maochao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ClubLeadrIncomePageAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;

    public ClubLeadrIncomePageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list reference rather than a copy, so later edits to that list change
        // what getItem and getCount report.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }
}
