/*
 * Feeds a view pager from a list of fragments built by the caller. The page count and each page
 * come straight from that list by index, and each page's title is the season label with the index
 * plus one.
 */
package com.rendatra.kinohit;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The season pager of SerialPlayer: a page for each season's episode list, titled by its number.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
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

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from one: position 0 shows "Сезон 1" and position 2 shows "Сезон 3".
        return "Сезон " + (position + 1);
    }
}
