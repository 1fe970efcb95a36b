/*
 * Attaches a tab descriptor to a pager page: apply puts tabTypes[position] as a parcelable under
 * TitleTabType.KEY_TITLE_TAB in a new Bundle, sets that Bundle as the fragment's arguments and
 * returns the same fragment.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sk.weichat.wbx.features.details.TitleTabType;
import com.fenretix.sdk.wepay.platform.function.BiFunction;

public final class BillDetailsTabFunction implements BiFunction {
    private final TitleTabType[] tabTypes;

    public BillDetailsTabFunction(TitleTabType[] tabTypes) {
        this.tabTypes = tabTypes;
    }

    @Override
    public final Object apply(Object page, Object position) {
        Fragment fragment = (Fragment) page;
        // page must be a Fragment and position an Integer; anything else throws
        // ClassCastException.
        Bundle args = new Bundle();
        // A position outside 0 to tabTypes.length - 1 throws ArrayIndexOutOfBoundsException.
        args.putParcelable(TitleTabType.KEY_TITLE_TAB, tabTypes[(Integer) position]);
        fragment.setArguments(args);
        return fragment;
    }
}
