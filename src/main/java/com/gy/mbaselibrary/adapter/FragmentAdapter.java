/*
 * Serves a caller-owned list of fragments to a ViewPager, with page i being fragments.get(i) and
 * the page count being the list size.
 */
package com.gy.mbaselibrary.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，只有当前页会resume（LazyFragment据此懒加载）
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentAdapter(List<Fragment> fragments, FragmentManager fm) {
        // With this behavior, pages that are off screen stop at STARTED, so LazyFragment's
        // onResume and onPause follow which page is current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
