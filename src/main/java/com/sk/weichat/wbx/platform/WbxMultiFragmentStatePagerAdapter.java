/*
 * Pager adapter with one page per fragment class passed in. For each requested position it
 * instantiates that class through its no-argument constructor, then hands the new fragment and the
 * position to a callback that returns the page actually shown. Page titles come from a second
 * callback keyed by position, and the page count is the number of classes.
 */
package com.sk.weichat.wbx.platform;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenretix.sdk.wepay.platform.function.Function;
import com.fenretix.sdk.wepay.platform.function.BiFunction;

public class WbxMultiFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Order of the classes fixes page order: page i shows mClassArray[i].
     */
    private final Class<? extends Fragment>[] mClassArray;
    private BiFunction<Fragment, Integer, ? extends Fragment> mNewInstanceCallback;
    private Function<Integer, String> mPageTitleCallback;
    private FragmentManager fm;


    @SafeVarargs
    public WbxMultiFragmentStatePagerAdapter(
            @NonNull FragmentManager fm,
            @NonNull BiFunction<Fragment, Integer, ? extends Fragment> newFragInstance,
            @NonNull Function<Integer, String> pageTitle,
            @NonNull Class<? extends Fragment>... clz) {
        super(fm);
        this.fm = fm;
        mClassArray = clz;
        mNewInstanceCallback = newFragInstance;
        mPageTitleCallback = pageTitle;
    }


    @Override
    public Fragment getItem(int position) {
        // position must be within the array. With three classes, position 3 throws
        // ArrayIndexOutOfBoundsException.
        return newInstanceFragment(mClassArray[position], position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitleCallback.apply(position);
    }

    private Fragment newInstanceFragment(Class<? extends Fragment> clz, int position) {
        try {
            Fragment fragment = clz.newInstance();
            // The callback's return value becomes the page, so the callback can set arguments on
            // the instance or substitute another fragment.
            return mNewInstanceCallback.apply(fragment, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the class cannot be instantiated or the callback throws, the stack trace is printed
        // and the pager receives null.
        return null;
    }

    @Override
    public int getCount() {
        // A varargs call always produces a non-null array, so zero pages here means no classes
        // were given or null was passed explicitly.
        return mClassArray != null ? mClassArray.length : 0;
    }
}
