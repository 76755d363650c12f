package com.solvetor.ui.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the given intro fragments in list order. The pager shows these very instances, so the
 * activity can forward permission results to the last one.
 */
public class IntroAdapter extends FragmentPagerAdapter {
    private final List<Fragment> items;

    public IntroAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
