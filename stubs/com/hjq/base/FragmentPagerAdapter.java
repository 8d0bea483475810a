// Small replacement for the AndroidProject base library: only the members this app calls.
package com.hjq.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<F> fragments = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * No page title is taken, unlike the library's addFragment, so getPageTitle keeps the base
     * PagerAdapter's null.
     */
    public void addFragment(F fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public int getFragmentIndex(Class<?> clazz) {
        if (clazz != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getClass() == clazz) return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
