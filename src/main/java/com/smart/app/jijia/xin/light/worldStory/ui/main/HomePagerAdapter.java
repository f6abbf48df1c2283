/*
 * Feeds a FragmentStatePagerAdapter from a list handed in by the caller: the page count and the
 * fragment for each position are read straight from that list, so the list must cover every
 * position the pager asks for.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;//数据源

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    protected HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


}
