package com.zennelia.news.app.activity.tabs;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Home pager over (title, fragment) pairs; the tab strip reads each title from getPageTitle.
 * Pages are kept by the fragment manager, so the fragments in the list stay the ones shown.
 */
public class ContentViewPaperAdapter extends FragmentPagerAdapter {

    private List<Pair<String, Fragment>> fragments;

    public ContentViewPaperAdapter(FragmentManager fm, Context context, List<Pair<String, Fragment>> fragments) {
        // Only the page on screen reaches RESUMED. The other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The list order is the page order. The list is held as given, so a change to it needs
        // notifyDataSetChanged.
        return fragments.get(position).second;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).first;
    }
}
