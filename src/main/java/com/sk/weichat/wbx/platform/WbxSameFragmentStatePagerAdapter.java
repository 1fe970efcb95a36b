/*
 * Pager adapter with a fixed number of pages that all use one fragment class. Each requested
 * position gets a new instance, which is recorded in an array by position and passed to the
 * onNewFragment hook. It is then handed with its position to a callback that supplies the page
 * shown. Titles come from a second callback, and the count is the size given to the constructor.
 */
package com.sk.weichat.wbx.platform;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenretix.sdk.wepay.platform.function.Function;
import com.fenretix.sdk.wepay.platform.function.BiFunction;

public class WbxSameFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final Class<? extends Fragment> cls;
    private final int totalSize;
    /**
     * One slot per page, filled lazily as the pager asks for positions.
     */
    private final Fragment[] mFragments;
    private BiFunction<Fragment, Integer, ? extends Fragment> mNewInstanceCallback;
    private Function<Integer, String> mPageTitleCallback;
    private FragmentManager fm;


    public WbxSameFragmentStatePagerAdapter(@NonNull FragmentManager fm,
                                            @NonNull BiFunction<Fragment, Integer, ? extends Fragment> newFragInstance,
                                            @NonNull Function<Integer, String> pageTitle,
                                            @NonNull Class<? extends Fragment> clz, int totalSize) {
        super(fm);
        this.fm = fm;
        this.cls = clz;
        this.totalSize = totalSize;
        mNewInstanceCallback = newFragInstance;
        mPageTitleCallback = pageTitle;

        // A negative totalSize throws NegativeArraySizeException here.
        mFragments = new Fragment[totalSize];
    }

    /**
     * Returns the live array itself. Slots stay null for positions the pager has not yet
     * requested.
     */
    public Fragment[] getFragments() {
        return mFragments;
    }

    /**
     * Empty hook for subclasses. It runs before the callback, with the raw instance.
     */
    public void onNewFragment(Fragment fragment) {

    }

    @Override
    public Fragment getItem(int position) {
        return newInstanceFragment(cls, position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitleCallback.apply(position);
    }

    private Fragment newInstanceFragment(Class<? extends Fragment> clz, int position) {
        try {
            Fragment fragment = clz.newInstance();
            // The raw instance is stored, not the callback's result, so a slot can differ from the
            // shown page when the callback substitutes a fragment. When the pager asks for a
            // position again, the slot is overwritten with the new instance.
            mFragments[position] = fragment;
            onNewFragment(fragment);
            return mNewInstanceCallback.apply(fragment, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        // The count is fixed at construction and does not depend on how many slots have been
        // filled.
        return totalSize;
    }
}
